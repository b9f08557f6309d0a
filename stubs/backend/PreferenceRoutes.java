/*
 * Part of the API stand-in (ApiStandIn): the routes of preferences and support: notification settings, alerts, favourites, templates, blocks, contact.
 *
 * It also stands in for the outside hosts of the music import, which can't be had here: Spotify's
 * sign-in (accounts.spotify.com, implicit grant) and Web API (api.spotify.com/v1, the listener's
 * followed and top artists), and the music match file (downloads.example/data). listenTls answers
 * them over https on 127.0.0.1:443 with the same routes.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static backend.ApiStandIn.error;
import static backend.ApiStandIn.obj;
import static backend.ApiStandIn.ok;
import static backend.ApiStandIn.str;

public final class PreferenceRoutes {

    /** The option keys the app sends (NotificationOption), each 0 or 1. */
    private static final Pattern OPTION_KEY = Pattern.compile(
            "(mobile_push_)?(matching|recommendation|last_ticket|marketing_category)"
                    + "|marketing_category_(morning|afternoon|evening|night)|marketing_(category|otoku)_area_[a-z]+");
    /** ContactFormFragment's subjects: sign-up, payment, trade, points, opinion, other. */
    private static final Set<String> SUBJECTS = new LinkedHashSet<>(Arrays.asList("21", "11", "12", "15", "25", "26"));
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private PreferenceRoutes() {
    }

    static void install(ApiStandIn api) {
        api.route("GET", "account/notification-options", true, c -> ok(notificationOptions(api, c.user)));
        api.route("POST", "account/notification-options", true, c -> postNotificationOptions(api, c));
        api.route("POST", "categories/(\\d+)/subscribers", true, c -> subscribe(api, c, true));
        api.route("DELETE", "categories/(\\d+)/subscribers", true, c -> subscribe(api, c, false));
        api.route("POST", "account/category-subscriptions/(\\d+)/options", true, c -> saveOptions(api, c));
        api.route("DELETE", "account/category-subscriptions/(\\d+)/options", true, c -> clearOptions(api, c));
        api.route("GET", "recommendations/category-groups", false, c -> categoryGroups(api));
        api.route("GET", "recommendations/categories", false, c -> recommendedCategories(api, c));
        api.route("GET", "account/message-templates", true, c -> ok(templates(api, c.user)));
        api.route("POST", "account/message-templates", true, c -> saveTemplate(api, c, null));
        api.route("POST", "account/message-templates/(\\d+)", true, c -> saveTemplate(api, c, c.id(1)));
        api.route("DELETE", "account/message-templates/(\\d+)", true, c -> deleteTemplate(api, c));
        api.route("GET", "account/blocked-users", true, c -> ok(ApiStandIn.page(c, blockedUsers(api, c.user))));
        api.route("POST", "account/blocked-users", true, c -> blockUser(api, c));
        api.route("GET", "account/blocked-users/(\\d+)", true, c -> ok(obj("blocked", blockRow(api, c.user, c.id(1)) != null)));
        api.route("DELETE", "account/blocked-users/(\\d+)", true, c -> unblockUser(api, c));
        api.route("POST", "contact/general", false, c -> contact(api, c));
        api.route("POST", "contact/event", false, c -> eventRequest(api, c));
        // Hosts outside the app's API, reached over https through listenTls: Spotify's sign-in
        // (accounts.spotify.com), its Web API (api.spotify.com/v1) and the music match file
        // (downloads.example/data).
        api.route("GET", "authorize", false, c -> spotifyAuthorize(api, c));
        api.route("GET", "v1/me/following", false, c -> spotifyFollowing(api, c));
        api.route("GET", "v1/me/top/artists", false, c -> spotifyTopArtists(api, c));
        api.route("GET", "data/music_match_categories\\.json\\.gz", false, c -> musicMatchCategories(api));
    }

    // ------------------------------------------------------------ music import

    /** The Authorization header of the https request being answered (Spotify's Bearer token). */
    private static final ThreadLocal<String> AUTHORIZATION = new ThreadLocal<>();
    private static HttpsServer tls;
    private static SSLContext tlsContext;
    private static volatile ApiStandIn tlsApi;

    /**
     * Answers the https hosts that the app names (api.spotify.com, accounts.spotify.com,
     * downloads.example, mapped to 127.0.0.1 by the test hosts file) on 127.0.0.1:443 with this
     * stand-in's routes. The certificate is made here with the JDK's keytool and the JVM trusts it
     * through its trust-store setting (javax.net.ssl.trustStore). One listener per JVM; it waits
     * while another JVM holds the port.
     */
    public static synchronized void listenTls(ApiStandIn api) throws Exception {
        tlsApi = api;
        if (tlsContext == null) {
            Path dir = Files.createTempDirectory("standin-tls");
            String keys = dir.resolve("keys.p12").toString();
            String trust = dir.resolve("trust.p12").toString();
            String cert = dir.resolve("standin.cer").toString();
            keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "7",
                    "-dname", "CN=api.spotify.com",
                    "-ext", "SAN=dns:api.spotify.com,dns:accounts.spotify.com,dns:downloads.example",
                    "-keystore", keys, "-storetype", "PKCS12", "-storepass", "standin");
            keytool("-exportcert", "-alias", "standin", "-keystore", keys, "-storepass", "standin", "-file", cert);
            keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert,
                    "-keystore", trust, "-storetype", "PKCS12", "-storepass", "standin");
            System.setProperty("javax.net.ssl.trustStore", trust);
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

            KeyStore store = KeyStore.getInstance("PKCS12");
            try (java.io.InputStream in = Files.newInputStream(Paths.get(keys))) {
                store.load(in, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, "standin".toCharArray());
            tlsContext = SSLContext.getInstance("TLS");
            tlsContext.init(kmf.getKeyManagers(), null, null);
        }
        for (int tries = 0; tls == null; tries++) {
            try {
                tls = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
            } catch (java.net.BindException e) {
                // Port 443 needs root (or a low ip_unprivileged_port_start); only a busy port is waited for.
                if (tries > 60 || String.valueOf(e.getMessage()).contains("denied")) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext));
        tls.createContext("/", ex -> {
            AUTHORIZATION.set(ex.getRequestHeaders().getFirst("Authorization"));
            try {
                tlsApi.serve(ex);
            } finally {
                AUTHORIZATION.remove();
            }
        });
        tls.start();
    }

    /** Frees port 443 again. */
    public static synchronized void stopTls() {
        if (tls != null) {
            tls.stop(0);
            tls = null;
        }
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        Collections.addAll(command, args);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] out = readAll(p.getInputStream());
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool: " + new String(out, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Spotify's sign-in (implicit grant): signs the seeded listener in and sends the browser back
     * to the app's redirect address with a new token in the fragment.
     */
    private static ApiStandIn.Reply spotifyAuthorize(ApiStandIn api, ApiStandIn.Call c) {
        String redirect = c.query.get("redirect_uri");
        if (redirect == null || !"token".equals(c.query.get("response_type")) || c.query.get("client_id") == null) {
            return error(400, "INVALID_CLIENT: Invalid redirect URI or response type", null, null);
        }
        String scope = c.query.get("scope");
        if (scope == null || !scope.contains("user-follow-read") || !scope.contains("user-top-read")) {
            return new ApiStandIn.Reply(302, null).header("Location", redirect + "#error=invalid_scope");
        }
        JsonObject listener = api.data().getAsJsonArray("spotify_listeners").get(0).getAsJsonObject();
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        api.data().getAsJsonObject("spotify_tokens").addProperty(token, str(listener, "id"));
        // The state parameter is dropped and the client_id is not checked, whereas Spotify's
        // implicit grant checks the client and echoes a given state back in the fragment; the
        // stored token also never expires here, although expires_in says 3600.
        return new ApiStandIn.Reply(302, null).header("Location",
                redirect + "#access_token=" + token + "&token_type=Bearer&expires_in=3600");
    }

    /** The listener whose Bearer token came with the request; null when it is unknown. */
    private static JsonObject spotifyListener(ApiStandIn api) {
        String auth = AUTHORIZATION.get();
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        JsonElement id = api.data().getAsJsonObject("spotify_tokens").get(auth.substring("Bearer ".length()));
        return id == null ? null : api.find("spotify_listeners", "id", id.getAsString());
    }

    private static ApiStandIn.Reply spotifyError() {
        JsonObject body = obj("error", obj("status", 401, "message", "Invalid access token"));
        return new ApiStandIn.Reply(401, body);
    }

    /** The listener's artists of one list, up to the limit (Spotify's default 20, at most 50). */
    private static JsonArray spotifyArtists(ApiStandIn api, JsonObject listener, String list, ApiStandIn.Call c) {
        // Only limit is read: the after cursor of followed artists and the offset and time_range
        // of top artists are ignored, so every call starts at the listener's first artist in seed
        // order, whereas Spotify pages with them and ranks top artists over the chosen time range.
        int limit = Math.min(50, c.query.containsKey("limit") ? Integer.parseInt(c.query.get("limit")) : 20);
        JsonArray out = new JsonArray();
        for (JsonElement id : listener.getAsJsonArray(list)) {
            JsonObject artist = api.find("spotify_artists", "id", id.getAsString());
            if (artist != null && out.size() < limit) {
                String uri = "spotify:artist:" + str(artist, "id");
                out.add(obj("id", artist.get("id"), "name", artist.get("name"), "type", "artist", "uri", uri,
                        "href", "https://api.spotify.com/v1/artists/" + str(artist, "id"),
                        "external_urls", obj("spotify", "https://open.spotify.com/artist/" + str(artist, "id"))));
            }
        }
        return out;
    }

    private static ApiStandIn.Reply spotifyFollowing(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject listener = spotifyListener(api);
        if (listener == null) {
            return spotifyError();
        }
        if (!"artist".equals(c.query.get("type"))) {
            return new ApiStandIn.Reply(400, obj("error", obj("status", 400, "message", "Only valid type is 'artist'")));
        }
        JsonArray items = spotifyArtists(api, listener, "followed", c);
        // Spotify echoes the requested limit and fills next and cursors.after when more artists
        // follow; here limit is the count actually returned and both are always null, so a client
        // that pages on next stops after one page even when total is larger.
        return ok(obj("artists", obj("href", "https://api.spotify.com/v1/me/following?type=artist", "items", items,
                "limit", items.size(), "next", null, "cursors", obj("after", null),
                "total", listener.getAsJsonArray("followed").size())));
    }

    private static ApiStandIn.Reply spotifyTopArtists(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject listener = spotifyListener(api);
        if (listener == null) {
            return spotifyError();
        }
        JsonArray items = spotifyArtists(api, listener, "top", c);
        // offset is always 0 and next always null, unlike Spotify, which reports the requested
        // offset and links the following page when total exceeds what was returned.
        return ok(obj("href", "https://api.spotify.com/v1/me/top/artists", "items", items, "limit", items.size(),
                "next", null, "offset", 0, "previous", null, "total", listener.getAsJsonArray("top").size()));
    }

    /**
     * The music match file: every leaf category with its name and a score (its subscribers),
     * gzipped, sent as plain bytes as the file host does (no Content-Encoding).
     */
    private static ApiStandIn.Reply musicMatchCategories(ApiStandIn api) {
        JsonArray out = new JsonArray();
        for (JsonElement e : api.data().getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            if (category.get("leaf").getAsBoolean()) {
                out.add(obj("category_id", category.get("id"), "name", category.get("name"),
                        "score", category.get("subscriber_count")));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ApiStandIn.Reply reply = ok(null);
        reply.bytes = bytes.toByteArray();
        return reply;
    }

    // ------------------------------------------------------------ notification settings

    /** The user's stored options; keys never set are off. */
    static JsonObject notificationOptions(ApiStandIn api, JsonObject user) {
        JsonObject all = api.data().getAsJsonObject("notification_options");
        String key = user.get("id").getAsString();
        if (!all.has(key)) {
            all.add(key, new JsonObject());
        }
        return all.getAsJsonObject(key);
    }

    private static ApiStandIn.Reply postNotificationOptions(ApiStandIn api, ApiStandIn.Call c) {
        if (c.form.isEmpty()) {
            return error(400, "設定する項目がありません。", null, null);
        }
        for (Map.Entry<String, String> e : c.form.entrySet()) {
            if (!OPTION_KEY.matcher(e.getKey()).matches()) {
                return error(400, "不明な設定項目です。", e.getKey(), "不明な設定項目です。");
            }
            if (!"0".equals(e.getValue()) && !"1".equals(e.getValue())) {
                return error(400, "設定値が正しくありません。", e.getKey(), "0 または 1 を指定してください。");
            }
        }
        JsonObject options = notificationOptions(api, c.user);
        for (Map.Entry<String, String> e : c.form.entrySet()) {
            options.addProperty(e.getKey(), Integer.parseInt(e.getValue()));
        }
        return ok(null);
    }

    // ------------------------------------------------------------ subscriptions

    /** Adds or removes the user's subscription; answers the category's subscribers. */
    private static ApiStandIn.Reply subscribe(ApiStandIn api, ApiStandIn.Call c, boolean add) {
        long categoryId = c.id(1);
        JsonObject category = api.byId("categories", categoryId);
        if (category == null) {
            return error(404, "カテゴリが見つかりません。", null, null);
        }
        if (add && !category.get("leaf").getAsBoolean()) {
            return error(400, "このカテゴリは登録できません。", null, null);
        }
        JsonArray subs = api.userList("subscriptions", c.user);
        JsonObject sub = subscription(api, c.user, categoryId);
        int count = category.has("subscriber_count") ? category.get("subscriber_count").getAsInt() : 0;
        if (add && sub == null) {
            subs.add(obj("category_id", categoryId, "options", null));
            category.addProperty("subscriber_count", count + 1);
        } else if (!add) {
            if (sub == null) {
                return error(404, "このカテゴリは登録されていません。", null, null);
            }
            subs.remove(sub);
            category.addProperty("subscriber_count", Math.max(0, count - 1));
        }
        JsonArray subscribers = new JsonArray();
        for (Map.Entry<String, JsonElement> e : api.data().getAsJsonObject("subscriptions").entrySet()) {
            for (JsonElement s : e.getValue().getAsJsonArray()) {
                if (s.getAsJsonObject().get("category_id").getAsLong() == categoryId) {
                    subscribers.add(obj("user_id", Long.parseLong(e.getKey()), "category_id", categoryId));
                }
            }
        }
        return ok(subscribers);
    }

    private static JsonObject subscription(ApiStandIn api, JsonObject user, long categoryId) {
        for (JsonElement e : api.userList("subscriptions", user)) {
            if (e.getAsJsonObject().get("category_id").getAsLong() == categoryId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A stored subscription's options as the app reads them (CategorySubscriptionOption): the
     * chosen events in full; null when none are set.
     */
    static JsonElement options(ApiStandIn api, JsonObject sub) {
        JsonElement stored = sub.get("options");
        if (stored == null || !stored.isJsonObject()) {
            return JsonNull.INSTANCE;
        }
        JsonObject out = new JsonObject();
        JsonArray events = new JsonArray();
        for (Map.Entry<String, JsonElement> e : stored.getAsJsonObject().entrySet()) {
            if (e.getKey().equals("event_ids")) {
                for (JsonElement id : e.getValue().getAsJsonArray()) {
                    JsonObject event = api.byId("events", id.getAsLong());
                    if (event != null) {
                        events.add(api.event(event));
                    }
                }
            } else {
                out.add(e.getKey(), e.getValue());
            }
        }
        out.add("events", events);
        return out;
    }

    /** Stores the new-ticket alert options (CompactCategorySubscriptionOption) of a subscribed category. */
    private static ApiStandIn.Reply saveOptions(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject sub = subscription(api, c.user, c.id(1));
        if (sub == null) {
            return error(404, "このカテゴリは登録されていません。", null, null);
        }
        // The "all events" row stands for the whole category and comes as id 0; it names no event.
        JsonArray eventIds = new JsonArray();
        if (c.json != null && c.json.has("event_ids")) {
            for (JsonElement id : c.json.getAsJsonArray("event_ids")) {
                if (id.getAsLong() == 0) {
                    continue;
                }
                JsonObject event = api.byId("events", id.getAsLong());
                if (event == null || event.get("category_id").getAsLong() != c.id(1)) {
                    return error(400, "このカテゴリの公演ではありません。", "event_ids", "このカテゴリの公演ではありません。");
                }
                eventIds.add(id);
            }
        }
        if (eventIds.size() == 0) {
            return error(400, "公演を選択してください。", "event_ids", "公演を選択してください。");
        }
        JsonObject stored = new JsonObject();
        for (String key : new String[]{"price_lower_limit", "price_upper_limit", "count", "origin", "query"}) {
            if (c.json.has(key)) {
                stored.add(key, c.json.get(key));
            }
        }
        stored.add("event_ids", eventIds);
        sub.add("options", stored);
        return ok(options(api, sub));
    }

    private static ApiStandIn.Reply clearOptions(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject sub = subscription(api, c.user, c.id(1));
        if (sub == null) {
            return error(404, "このカテゴリは登録されていません。", null, null);
        }
        sub.add("options", JsonNull.INSTANCE);
        JsonObject category = api.category(api.byId("categories", c.id(1)));
        category.add("options", JsonNull.INSTANCE);
        return ok(category);
    }

    // ------------------------------------------------------------ favourite categories

    /** The seeded recommendation groups, each with its categories' ids and names. */
    private static ApiStandIn.Reply categoryGroups(ApiStandIn api) {
        JsonArray out = new JsonArray();
        for (JsonElement e : api.data().getAsJsonArray("recommendation_groups")) {
            JsonObject group = e.getAsJsonObject();
            JsonArray categories = new JsonArray();
            for (JsonElement id : group.getAsJsonArray("category_ids")) {
                JsonObject category = api.byId("categories", id.getAsLong());
                if (category != null) {
                    categories.add(obj("id", category.get("id"), "name", category.get("name")));
                }
            }
            out.add(obj("id", group.get("id"), "name", group.get("name"), "categories", categories));
        }
        return ok(out);
    }

    /**
     * Leaf categories related to the given ones: those under the same parents, not given
     * themselves, most subscribed first, up to the limit.
     */
    private static ApiStandIn.Reply recommendedCategories(ApiStandIn api, ApiStandIn.Call c) {
        String ids = c.query.get("id");
        if (ids == null || ids.isEmpty()) {
            return error(400, "カテゴリを指定してください。", "id", "カテゴリを指定してください。");
        }
        Set<Long> given = new LinkedHashSet<>();
        Set<Long> parents = new LinkedHashSet<>();
        for (String id : ids.split(",")) {
            JsonObject category;
            try {
                category = api.byId("categories", Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                return error(400, "カテゴリの指定が正しくありません。", "id", "カテゴリの指定が正しくありません。");
            }
            if (category != null) {
                given.add(category.get("id").getAsLong());
                parents.add(category.get("parent_id").getAsLong());
            }
        }
        int limit = c.query.containsKey("limit") ? Integer.parseInt(c.query.get("limit")) : 50;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : api.data().getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            if (category.get("leaf").getAsBoolean() && parents.contains(category.get("parent_id").getAsLong())
                    && !given.contains(category.get("id").getAsLong())) {
                found.add(category);
            }
        }
        Collections.sort(found, (a, b) -> b.get("subscriber_count").getAsInt() - a.get("subscriber_count").getAsInt());
        JsonArray out = new JsonArray();
        for (JsonObject category : found.subList(0, Math.min(limit, found.size()))) {
            out.add(obj("id", category.get("id"), "name", category.get("name")));
        }
        return ok(out);
    }

    // ------------------------------------------------------------ message templates

    private static JsonArray templates(ApiStandIn api, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : api.data().getAsJsonArray("message_templates")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("owner_id").isJsonNull() || t.get("owner_id").equals(user.get("id"))) {
                out.add(obj("id", t.get("id"), "title", t.get("title"), "content", t.get("content"),
                        "default_template", t.get("owner_id").isJsonNull()));
            }
        }
        return out;
    }

    /** Creates a template, or edits one of the user's own; the site's default ones can't change. */
    private static ApiStandIn.Reply saveTemplate(ApiStandIn api, ApiStandIn.Call c, Long id) {
        String title = c.param("title");
        String content = c.param("content");
        if (title == null || title.trim().isEmpty()) {
            return error(400, "タイトルを入力してください。", "title", "タイトルを入力してください。");
        }
        if (content == null || content.trim().isEmpty()) {
            return error(400, "本文を入力してください。", "content", "本文を入力してください。");
        }
        JsonObject t;
        if (id == null) {
            t = obj("id", Math.max(10000, api.nextId("message_templates")), "owner_id", c.user.get("id"));
            api.data().getAsJsonArray("message_templates").add(t);
        } else {
            t = api.byId("message_templates", id);
            if (t == null || !t.get("owner_id").isJsonNull() && !t.get("owner_id").equals(c.user.get("id"))) {
                return error(404, "定型文が見つかりません。", null, null);
            }
            if (t.get("owner_id").isJsonNull()) {
                return error(403, "この定型文は変更できません。", null, null);
            }
        }
        t.addProperty("title", title);
        t.addProperty("content", content);
        return ok(obj("id", t.get("id"), "title", title, "content", content, "default_template", false));
    }

    private static ApiStandIn.Reply deleteTemplate(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject t = api.byId("message_templates", c.id(1));
        if (t == null || !t.get("owner_id").isJsonNull() && !t.get("owner_id").equals(c.user.get("id"))) {
            return error(404, "定型文が見つかりません。", null, null);
        }
        if (t.get("owner_id").isJsonNull()) {
            return error(403, "この定型文は削除できません。", null, null);
        }
        api.data().getAsJsonArray("message_templates").remove(t);
        return ok(null);
    }

    // ------------------------------------------------------------ blocked users

    /** The users the user blocked, latest first. */
    private static JsonArray blockedUsers(ApiStandIn api, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : api.userList("blocked_users", user)) {
            rows.add(e.getAsJsonObject());
        }
        Collections.sort(rows, (a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject blocked = api.byId("users", row.get("user_id").getAsLong());
            if (blocked != null) {
                out.add(obj("id", row.get("id"), "created_at", row.get("created_at"), "user", api.user(blocked)));
            }
        }
        return out;
    }

    private static JsonObject blockRow(ApiStandIn api, JsonObject user, long userId) {
        for (JsonElement e : api.userList("blocked_users", user)) {
            if (e.getAsJsonObject().get("user_id").getAsLong() == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static ApiStandIn.Reply blockUser(ApiStandIn api, ApiStandIn.Call c) {
        String param = c.param("user_id");
        JsonObject target = param == null || !param.matches("\\d+") ? null : api.byId("users", Long.parseLong(param));
        if (target == null) {
            return error(404, "ユーザーが見つかりません。", null, null);
        }
        if (target.get("id").equals(c.user.get("id"))) {
            return error(400, "自分をブロックすることはできません。", null, null);
        }
        if (blockRow(api, c.user, target.get("id").getAsLong()) == null) {
            long id = 10000;
            for (Map.Entry<String, JsonElement> e : api.data().getAsJsonObject("blocked_users").entrySet()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    id = Math.max(id, row.getAsJsonObject().get("id").getAsLong() + 1);
                }
            }
            api.userList("blocked_users", c.user).add(obj("id", id, "user_id", target.get("id"),
                    "created_at", java.time.OffsetDateTime.now(java.time.ZoneOffset.ofHours(9))
                            .withNano(0).toString()));
        }
        return ok(null);
    }

    private static ApiStandIn.Reply unblockUser(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject row = blockRow(api, c.user, c.id(1));
        if (row == null) {
            return error(404, "ブロックしているユーザーではありません。", null, null);
        }
        api.userList("blocked_users", c.user).remove(row);
        return ok(null);
    }

    // ------------------------------------------------------------ contact

    private static ApiStandIn.Reply contact(ApiStandIn api, ApiStandIn.Call c) {
        String subject = c.param("subject");
        String content = c.param("content");
        String email = c.param("email");
        String ticketId = c.form.get("ticket_id");
        if (subject == null || !SUBJECTS.contains(subject)) {
            return error(400, null, "subject", "お問い合わせ種別を選択してください。");
        }
        if (content == null || content.trim().isEmpty()) {
            return error(400, null, "content", "お問い合わせ内容を入力してください。");
        }
        if (email == null || !EMAIL.matcher(email).matches()) {
            return error(400, null, "email", "正しくメールアドレスを入力してください。");
        }
        if (ticketId != null && (!ticketId.matches("\\d+") || api.byId("tickets", Long.parseLong(ticketId)) == null)) {
            return error(400, "チケットIDが正しくありません。", null, null);
        }
        JsonArray contacts = api.data().getAsJsonArray("contacts");
        contacts.add(obj("id", 10000 + contacts.size(), "subject", Integer.parseInt(subject), "content", content,
                "email", email, "ticket_id", ticketId == null ? null : Long.parseLong(ticketId),
                "user_id", c.user == null ? null : c.user.get("id")));
        return ok(null);
    }

    private static ApiStandIn.Reply eventRequest(ApiStandIn api, ApiStandIn.Call c) {
        String name = c.param("name");
        String email = c.form.get("email");
        if (name == null || name.trim().isEmpty()) {
            return error(400, null, "name", "公演名を入力してください。");
        }
        String content = c.form.get("content");
        if (content == null || content.trim().isEmpty()) {
            return error(400, null, "content", "公演の詳細を入力してください。");
        }
        if (email != null && !EMAIL.matcher(email).matches()) {
            return error(400, null, "email", "正しくメールアドレスを入力してください。");
        }
        JsonArray requests = api.data().getAsJsonArray("event_requests");
        JsonObject row = obj("id", 10000 + requests.size(), "name", name,
                "user_id", c.user == null ? null : c.user.get("id"));
        for (String key : new String[]{"content", "email", "start_date", "place", "url"}) {
            if (c.form.containsKey(key)) {
                row.addProperty(key, c.form.get(key));
            }
        }
        requests.add(row);
        return ok(null);
    }
}
