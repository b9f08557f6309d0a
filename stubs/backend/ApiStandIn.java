/*
 * Stand-in for the app's own REST backend, which can't be had here. A small working server on
 * 127.0.0.1: it keeps its data in memory, is seeded from stubs/backend/seed.json, and does the
 * work of each route the app calls (snake_case JSON, ISO-8601 dates with offset, bare JSON arrays
 * paged by page/limit, error bodies {"error_message", "<field>": {"label","message"}}, HTTP 440 for
 * an unknown token on routes that need one).
 *
 * The app reaches it through its API base URL setting (AppConfig, system property
 * ticketcamp.api.base.url = http://api.app.example:<port>/) with api.app.example mapped to
 * 127.0.0.1 by the JVM's hosts file. Started alone: java ... backend.ApiStandIn [port] [seed.json]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiStandIn {

    /** Seed file used when none is given. */
    public static final String DEFAULT_SEED = "stubs/backend/seed.json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int STATUS_ACTIVE = 0;

    /** One request as the handlers see it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final JsonObject json;
        public final Matcher match;
        public final JsonObject user;
        /** Whose per-viewer data this is: the user, or the install (X-TICKETCAMP-UUID) of a guest. */
        public final String viewer;
        /** The raw request body (multipart uploads). */
        public byte[] body;

        Call(String method, String path, Map<String, String> query, Map<String, String> form,
             JsonObject json, Matcher match, JsonObject user, String viewer) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.json = json;
            this.match = match;
            this.user = user;
            this.viewer = viewer;
        }

        public long id(int group) {
            return Long.parseLong(match.group(group));
        }

        public String param(String name) {
            String v = form.get(name);
            if (v == null && json != null && json.has(name) && !json.get(name).isJsonNull()) {
                v = json.get(name).getAsString();
            }
            return v != null ? v : query.get(name);
        }
    }

    /** A reply: status, JSON body, extra headers. */
    public static final class Reply {
        final int status;
        final JsonElement body;
        byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public interface Handler {
        Reply handle(Call call);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path);
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final JsonObject data;
    /** The folder of the seed file, where the files the stand-in serves lie. */
    private final String seedDir;
    private final Map<String, Long> tokens = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    /** Every request that reached the stand-in, as "METHOD path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** How many of those have been answered. */
    public final AtomicInteger answered = new AtomicInteger();
    private HttpServer server;

    public ApiStandIn(String seedFile) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        seedDir = Paths.get(seedFile).toAbsolutePath().getParent().toString();
        // Each area's rows lie in a seed-<area>.json beside the seed file, merged into it by name order.
        List<Path> parts = new ArrayList<>();
        try (DirectoryStream<Path> found = Files.newDirectoryStream(Paths.get(seedDir), "seed-*.json")) {
            found.forEach(parts::add);
        }
        Collections.sort(parts);
        for (Path part : parts) {
            try (Reader r = Files.newBufferedReader(part, StandardCharsets.UTF_8)) {
                merge(data, new JsonParser().parse(r).getAsJsonObject());
            }
        }
        registerRoutes();
    }

    /** Adds a part's rows to the tables and per-user lists of the same name; other keys are set. */
    private static void merge(JsonObject into, JsonObject part) {
        for (Map.Entry<String, JsonElement> e : part.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
                old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
            } else if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("ticketcamp.standin.port", 8080);
        ApiStandIn standIn = new ApiStandIn(args.length > 1 ? args[1] : DEFAULT_SEED);
        standIn.start(port);
        System.out.println("API stand-in on http://api.app.example:" + standIn.getPort() + "/");
    }

    /** Listens on 127.0.0.1:port (0 = any free port). */
    public ApiStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://api.app.example:" + getPort() + "/";
    }

    /** The user an access token was given to, or null. */
    public JsonObject userForToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : byId("users", id);
    }

    /** The in-memory data, for the routes and for checks of what reached the stand-in. */
    public JsonObject data() {
        return data;
    }

    // ---------------------------------------------------------------- routes

    private void registerRoutes() {
        route("POST", "auth/login", false, c -> login(c));
        route("POST", "auth/logout", true, c -> logout(c));
        route("POST", "account/signup", false, c -> signup(c));
        route("GET", "account", true, c -> ok(profile(c.user, true)));
        route("GET", "account/notification-count", false, c -> ok(obj("notification_count",
                c.user == null ? 0 : userList("notifications", c.user).size())));
        route("GET", "account/notifications", false, c -> ok(page(c, c.user == null
                ? data.getAsJsonObject("notifications").getAsJsonArray("guest") : userList("notifications", c.user))));
        route("GET", "account/watch-lists", false, c -> ok(page(c, c.user == null ? new JsonArray() : watchList(c))));
        route("GET", "recommendations/new-tickets", true, c -> newTickets(c.user));
        route("GET", "tickets/lookup", false, c -> ticketLookup(c));
        route("GET", "tickets/access-history", false, c -> pageWithLinks(c, accessHistory(c)));
        route("GET", "account/experiments", false, c -> ok(data.get("experiments")));
        route("DELETE", "tickets/access-history", false, c -> {
            data.getAsJsonObject("access_history").remove(c.viewer);
            return ok(null);
        });
        route("DELETE", "account/notifications/([^/]+)", true, c -> deleteNotification(c));
        route("POST", "account/email-activation-resend", true, c -> AccountRoutes.resendActivation(this, c.user));
        route("GET", "account/invitation-code", true, c -> ok(obj("invitation_code", str(c.user, "invitation_code"),
                "point", data.get("invitation_point"))));
        route("GET", "account/watch-list-count", true, c -> watchListCount(c));
        route("GET", "account/ticket-counts", true, c -> ticketCounts(c.user));
        route("GET", "account/category-subscriptions", true, c -> categorySubscriptions(c.user));
        route("POST", "account/device-tokens", true, c -> {
            userList("device_tokens", c.user).add(obj("platform", c.param("platform"), "token", c.param("token")));
            return ok(null);
        });
        route("GET", "account/watch-list-ids", true, c -> ok(userList("watch_lists", c.user)));
        route("GET", "site/android-app-version", false, c -> ok(data.get("app_version")));
        route("GET", "site/android-launch-messages", false, c -> ok(data.get("launch_messages")));
        route("GET", "site/notifications", false, c -> {
            List<JsonObject> notices = BrowseRoutes.rows(this, "site_notifications");
            notices.sort((a, b) -> str(b, "published_at").compareTo(str(a, "published_at")));
            return ok(array(notices));
        });
        route("GET", "site/stats", false, c -> siteStats());
        route("GET", "site/banners", false, c -> banners(c));
        route("GET", "rankings/offers", false, c -> offerRankings());
        route("GET", "tasks/([^/]+)", false, c -> task(c.match.group(1)));
        route("GET", "(banners/[\\w-]+\\.png)", false, c -> file(c.match.group(1)));
        BrowseRoutes.install(this);
        TicketDetailRoutes.install(this);
        BuyingRoutes.install(this);
        TradingRoutes.install(this);
        SellingRoutes.install(this);
        AccountRoutes.install(this);
        MyPageRoutes.install(this);
        PreferenceRoutes.install(this);
        LinkRoutes.install(this);
    }

    /** Adds a route; path is a regex relative to the base URL, without a leading slash. */
    public void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    private Reply login(Call c) {
        JsonObject user = find("users", "email", c.param("email"));
        if (user == null || !str(user, "password").equals(c.param("password"))) {
            return error(400, "メールアドレスまたはパスワードが正しくありません。", null, null);
        }
        return ok(loginAs(user));
    }

    /** Starts a session for the user: the app's Authentication shape. */
    public JsonObject loginAs(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsLong());
        return obj("access_token", token, "user_id", user.get("id").getAsLong());
    }

    private Reply logout(Call c) {
        long id = c.user.get("id").getAsLong();
        tokens.values().removeIf(user -> user == id);
        return ok(null);
    }

    private Reply signup(Call c) {
        String email = c.param("email");
        String username = c.param("username");
        String password = c.param("password");
        if (email == null || !email.contains("@")) {
            return error(400, null, "email", "メールアドレスを正しく入力してください。");
        }
        if (find("users", "email", email) != null) {
            return error(400, null, "email", "このメールアドレスは既に登録されています。");
        }
        if (username == null || username.isEmpty() || find("users", "username", username) != null) {
            return error(400, null, "username", "このニックネームは使用できません。");
        }
        if (password == null || password.length() < 6) {
            return error(400, null, "password", "パスワードは6文字以上で入力してください。");
        }
        String invitation = c.param("invitation_code");
        if (invitation != null && !invitation.isEmpty() && find("users", "invitation_code", invitation) == null) {
            return error(400, null, "invitation_code", "招待コードが正しくありません。");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId("users"));
        user.addProperty("username", username);
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("account_type", 0);
        user.addProperty("verification_status", 2);
        data.getAsJsonArray("users").add(user);
        // A valid invitation code earns its points for both: the new user and the one who invited them.
        JsonObject inviter = find("users", "invitation_code", invitation);
        for (JsonObject invited : inviter == null ? new JsonObject[0] : new JsonObject[]{user, inviter}) {
            data.getAsJsonArray("point_history").add(obj("id", nextId("point_history"), "user_id", invited.get("id"),
                    "amount", data.get("invitation_point"), "history_type", 1, "settled_at", BuyingRoutes.now(),
                    "expired_at", BuyingRoutes.later(365, true), "campaign_name", "お友だち招待キャンペーン"));
        }
        AccountRoutes.issueActivation(this, user, email);
        return ok(obj("id", user.get("id").getAsLong(), "username", username));
    }

    private Reply deleteNotification(Call c) {
        JsonArray list = userList("notifications", c.user);
        for (int i = 0; i < list.size(); i++) {
            if (c.match.group(1).equals(str(list.get(i).getAsJsonObject(), "delete_token"))) {
                list.remove(i);
                return ok(null);
            }
        }
        return error(404, "Not found", null, null);
    }

    /** The watched tickets, active ones only unless status=all, by event date or by category. */
    private JsonArray watchList(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement t : tickets(userList("watch_lists", c.user))) {
            if ("all".equals(c.query.get("status")) || t.getAsJsonObject().get("status").getAsInt() == STATUS_ACTIVE) {
                list.add(t.getAsJsonObject());
            }
        }
        final boolean byCategory = "category".equals(c.query.get("sort"));
        Collections.sort(list, (a, b) -> byCategory
                ? Long.compare(a.getAsJsonObject("category").get("id").getAsLong(), b.getAsJsonObject("category").get("id").getAsLong())
                : str(a.getAsJsonObject("event"), "start_datetime").compareTo(str(b.getAsJsonObject("event"), "start_datetime")));
        JsonArray out = new JsonArray();
        for (JsonObject t : list) {
            out.add(t);
        }
        return out;
    }

    /**
     * The areas of the category alerts (notification options marketing_category_area_*), as the app
     * names them, with the codes of their prefectures.
     */
    private static final String[][] ALERT_AREAS = {{"hokkaido", "北海道", "hokkaido"},
            {"tohoku", "東北", "aomori iwate miyagi akita yamagata fukushima"},
            {"shutoken", "首都圏", "ibaraki tochigi gunma saitama chiba tokyo kanagawa"},
            {"hokuriku", "北陸・甲信越", "niigata toyama ishikawa fukui yamanashi nagano"},
            {"chubu", "中部", "gifu shizuoka aichi mie"}, {"kansai", "関西", "shiga kyoto osaka hyogo nara wakayama"},
            {"chugoku", "中国", "tottori shimane okayama hiroshima yamaguchi"},
            {"shikoku", "四国", "tokushima kagawa ehime kochi"},
            {"kyushu", "九州", "fukuoka saga nagasaki kumamoto oita miyazaki kagoshima"}, {"okinawa", "沖縄", "okinawa"}};

    /**
     * Per subscribed category, its active listings at venues in the alerts' areas, newest first,
     * with the cheapest one named and the areas (全国 when none or all are chosen).
     */
    private Reply newTickets(JsonObject user) {
        List<String> areas = new ArrayList<>();
        List<String> prefectures = new ArrayList<>();
        for (String[] area : ALERT_AREAS) {
            JsonElement on = PreferenceRoutes.notificationOptions(this, user).get("marketing_category_area_" + area[0]);
            if (on != null && on.getAsInt() == 1) {
                areas.add(area[1]);
                prefectures.addAll(Arrays.asList(area[2].split(" ")));
            }
        }
        boolean all = areas.isEmpty() || areas.size() == ALERT_AREAS.length;
        String region = all ? "全国" : String.join("、", areas);
        JsonArray out = new JsonArray();
        for (JsonElement e : userList("subscriptions", user)) {
            JsonElement categoryId = e.getAsJsonObject().get("category_id");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement el : data.getAsJsonArray("tickets")) {
                JsonObject t = el.getAsJsonObject();
                if (!t.get("category_id").equals(categoryId) || t.get("status").getAsInt() != STATUS_ACTIVE
                        || !"ticket".equals(str(t, "ticket_type"))) {
                    continue;
                }
                JsonObject place = byId("places", byId("events", t.get("event_id").getAsLong()).get("place_id").getAsLong());
                if (all || prefectures.contains(str(place, "country_area"))) {
                    found.add(t);
                }
            }
            if (found.isEmpty()) {
                continue;
            }
            Collections.sort(found, (a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
            JsonArray ids = new JsonArray();
            JsonObject cheapest = found.get(0);
            for (JsonObject t : found) {
                ids.add(t.get("id"));
                cheapest = t.get("price").getAsInt() < cheapest.get("price").getAsInt() ? t : cheapest;
            }
            out.add(obj("category", category(byId("categories", categoryId.getAsLong())), "region_text", region,
                    "tickets", tickets(ids), "ticket_count", found.size(), "lowest_price_ticket_id", cheapest.get("id")));
        }
        return ok(out);
    }

    private Reply ticketLookup(Call c) {
        JsonArray ids = new JsonArray();
        for (String id : c.query.get("id").split(",")) {
            if (!id.isEmpty()) {
                ids.add(Long.parseLong(id));
            }
        }
        return ok(tickets(ids));
    }

    /** The viewer's recently viewed tickets of one type, newest first. */
    private JsonArray accessHistory(Call c) {
        JsonObject history = data.getAsJsonObject("access_history");
        JsonArray out = new JsonArray();
        if (history.has(c.viewer)) {
            for (JsonElement t : tickets(history.getAsJsonArray(c.viewer))) {
                if (t.getAsJsonObject().get("ticket_type").getAsString().equals(c.query.get("ticket_type"))) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    /** The user's listings and requests by side and stage: active, ordered (trading) or closed. */
    private Reply ticketCounts(JsonObject user) {
        JsonObject counts = obj("buying", obj("active", 0, "ordered", 0, "closed", 0),
                "selling", obj("active", 0, "ordered", 0, "closed", 0));
        for (JsonElement e : data.getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            String side = sideOf(t, user);
            if (side != null) {
                JsonObject bySide = counts.getAsJsonObject(side);
                String stage = stage(t.get("status").getAsInt());
                bySide.addProperty(stage, bySide.get(stage).getAsInt() + 1);
            }
        }
        return ok(counts);
    }

    /**
     * The user's side of a ticket: own listings are selling, own requests and listings the user
     * made an offer on or bought are buying; null for any other.
     */
    String sideOf(JsonObject t, JsonObject user) {
        if (t.get("owner_id").equals(user.get("id"))) {
            return "ticket".equals(str(t, "ticket_type")) ? "selling" : "buying";
        }
        JsonObject order = byId("orders", t.get("id").getAsLong());
        boolean bought = order != null && order.get("buyer_id").equals(user.get("id"));
        return "ticket".equals(str(t, "ticket_type")) && (bought || offeredBy(t, user)) ? "buying" : null;
    }

    private boolean offeredBy(JsonObject ticket, JsonObject user) {
        for (JsonElement e : data.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("ticket_id").equals(ticket.get("id")) && o.get("buyer_id").equals(user.get("id"))) {
                return true;
            }
        }
        return false;
    }

    /** Ticket status codes (the app's Ticket.TicketStatus order) grouped as the account pages show them. */
    static String stage(int status) {
        switch (status) {
            case 0: // ACTIVE
            case 8: // OFFERED
                return "active";
            case 3: // ORDER_PROCESSED
            case 9: // WAITING_FOR_PAYMENT
            case 10: // WAITING_FOR_DELIVERY
                return "ordered";
            default:
                return "closed";
        }
    }

    /** The categories the user subscribes to, each with its notification options. */
    private Reply categorySubscriptions(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : userList("subscriptions", user)) {
            JsonObject sub = e.getAsJsonObject();
            JsonObject c = category(byId("categories", sub.get("category_id").getAsLong()));
            c.add("options", PreferenceRoutes.options(this, sub));
            out.add(c);
        }
        return ok(out);
    }

    private Reply watchListCount(Call c) {
        JsonArray ids = userList("watch_lists", c.user);
        int decreased = 0;
        for (JsonElement id : ids) {
            JsonObject t = byId("tickets", id.getAsLong());
            if (t != null && t.has("previous_price") && t.get("previous_price").getAsInt() > t.get("price").getAsInt()) {
                decreased++;
            }
        }
        return ok(obj("watch_list_count", ids.size(), "ticket_price_decrease_count", decreased));
    }

    private Reply siteStats() {
        int tickets = 0;
        int requests = 0;
        int regular = 0;
        for (JsonElement e : data.getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            // Face-value listings as their list counts them: on sale, offered ones too.
            if ("ticket".equals(str(t, "ticket_type")) && t.get("regular_price").getAsBoolean() && BrowseRoutes.onSale(t)) {
                regular++;
            }
            if (t.get("status").getAsInt() != STATUS_ACTIVE) {
                continue;
            }
            if ("ticket".equals(str(t, "ticket_type"))) {
                tickets++;
            } else {
                requests++;
            }
        }
        return ok(obj("ticket_count", tickets, "request_count", requests, "regular_price_ticket_count", regular));
    }

    /** The banners of a region; their images are served by the stand-in itself. */
    private Reply banners(Call c) {
        JsonArray out = new JsonArray();
        String region = c.query.get("region");
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (region == null || region.equals(str(b, "region"))) {
                out.add(obj("image_url", getBaseUrl() + str(b, "image"), "url", b.get("url"), "text", b.get("text")));
            }
        }
        return ok(out);
    }

    private Reply file(String name) {
        try {
            Reply reply = new Reply(200, null);
            reply.bytes = Files.readAllBytes(Paths.get(seedDir, name));
            return reply.header("Content-Type", "image/png");
        } catch (IOException e) {
            return error(404, "Not found", null, null);
        }
    }

    /** Leaf categories ordered by the number of offers made on their tickets. */
    private Reply offerRankings() {
        final Map<Long, Integer> offers = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("offers")) {
            JsonObject t = byId("tickets", e.getAsJsonObject().get("ticket_id").getAsLong());
            if (t != null) {
                long category = t.get("category_id").getAsLong();
                Integer n = offers.get(category);
                offers.put(category, n == null ? 1 : n + 1);
            }
        }
        List<Long> ids = new ArrayList<>(offers.keySet());
        Collections.sort(ids, (a, b) -> offers.get(b) - offers.get(a));
        JsonArray out = new JsonArray();
        for (Long id : ids) {
            out.add(category(byId("categories", id)));
        }
        return ok(out);
    }

    private Reply task(String id) {
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) {
                return ok(e);
            }
        }
        return error(404, "Not found", null, null);
    }

    // ---------------------------------------------------------------- shapes

    /** A user's profile as the app reads it (ProfileParser keys); the own profile adds email and phone. */
    public JsonObject profile(JsonObject user, boolean own) {
        JsonObject p = new JsonObject();
        for (String key : new String[]{"id", "username", "account_type", "self_introduction", "tokusho",
                "reputation", "last_login", "verification_status", "username_status"}) {
            p.add(key, user.has(key) ? user.get(key) : JsonNull.INSTANCE);
        }
        if (own) {
            p.add("email", user.get("email"));
            p.add("mobile_phone", user.has("mobile_phone") ? user.get("mobile_phone") : JsonNull.INSTANCE);
        }
        for (String flag : new String[]{"email_verified", "account_verified", "mobile_phone_verified",
                "address_registered", "birth_date_registered", "premium_member", "vip_member", "corporate"}) {
            boolean v = user.has("is_" + flag) && user.get("is_" + flag).getAsBoolean();
            p.addProperty("is_" + flag, v);
            p.addProperty(flag, v);
        }
        JsonArray ratings = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("ratings")) {
            if (e.getAsJsonObject().getAsJsonObject("to_user").get("id").equals(user.get("id"))) {
                ratings.add(e);
            }
        }
        p.add("ratings", ratings);
        if (!p.get("reputation").isJsonObject()) {
            p.add("reputation", obj("overall", 0, "good", 0, "normal", 0, "bad", 0));
        }
        return p;
    }

    /** The stored tickets with these ids, in this order, as the app reads them. */
    public JsonArray tickets(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject t = byId("tickets", id.getAsLong());
            if (t != null) {
                out.add(ticket(t));
            }
        }
        return out;
    }

    /**
     * A ticket with its owner, event, place, category and labels filled in: every key that the
     * app's ticket parser requires is present.
     */
    public JsonObject ticket(JsonObject stored) {
        JsonObject t = copy(stored);
        JsonObject owner = byId("users", t.remove("owner_id").getAsLong());
        t.add("owner", user(owner));
        t.add("event", event(byId("events", t.remove("event_id").getAsLong())));
        JsonObject category = byId("categories", t.remove("category_id").getAsLong());
        t.add("category", obj("id", category.get("id"), "name", category.get("name")));
        for (String flag : new String[]{"extra_payment", "skip_offer", "is_official", "can_guarantee_plan"}) {
            if (!t.has(flag)) {
                t.addProperty(flag, false);
            }
        }
        for (String number : new String[]{"on_hand", "origin", "dirty"}) {
            if (!t.has(number)) {
                t.addProperty(number, 0);
            }
        }
        if (!t.has("photos")) {
            t.add("photos", new JsonArray());
        }
        JsonArray labels = new JsonArray();
        if (t.get("regular_price").getAsBoolean()) {
            labels.add(obj("important", true, "text", "定価以下", "display_class", "regular_price"));
        }
        if (t.get("sequence").getAsInt() == 1) {
            labels.add(obj("important", false, "text", "連番", "display_class", "sequence"));
        }
        if (t.get("separate").getAsInt() == 1) {
            labels.add(obj("important", false, "text", "バラ売り可", "display_class", "separate"));
        }
        t.add("labels", labels);
        return t;
    }

    /** A user as embedded in tickets, offers and ratings. */
    public JsonObject user(JsonObject stored) {
        return obj("id", stored.get("id"), "username", stored.get("username"),
                "account_type", stored.get("account_type"), "reputation", profile(stored, false).get("reputation"));
    }

    /** An event with its place, group and categories, and live ticket and request counts. */
    public JsonObject event(JsonObject stored) {
        JsonObject e = copy(stored);
        e.add("place", byId("places", e.remove("place_id").getAsLong()));
        JsonObject group = byId("event_groups", e.remove("group_id").getAsLong());
        e.add("group", obj("id", group.get("id"), "name", group.get("name"),
                "breadcrumbs_display", group.get("breadcrumbs_display")));
        JsonObject category = byId("categories", e.remove("category_id").getAsLong());
        JsonArray categories = new JsonArray();
        categories.add(obj("id", category.get("id"), "name", category.get("name"), "priority", 1));
        e.add("categories", categories);
        return addLiveCounts(e, t -> t.get("event_id").equals(stored.get("id")));
    }

    /** A category with its live ticket and request counts. */
    public JsonObject category(JsonObject stored) {
        return addLiveCounts(copy(stored), t -> t.get("category_id").equals(stored.get("id")));
    }

    /** Adds the counts of the active listings and requests that the test picks. */
    JsonObject addLiveCounts(JsonObject out, Predicate<JsonObject> picked) {
        int tickets = 0;
        int requests = 0;
        for (JsonElement e : data.getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("status").getAsInt() == STATUS_ACTIVE && picked.test(t)) {
                if ("ticket".equals(str(t, "ticket_type"))) {
                    tickets++;
                } else {
                    requests++;
                }
            }
        }
        out.addProperty("ticket_count", tickets);
        out.addProperty("request_count", requests);
        return out;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o);
        }
        return out;
    }

    /** A copy to shape for a reply, leaving the stored object as it is. */
    static JsonObject copy(JsonObject stored) {
        return new JsonParser().parse(stored.toString()).getAsJsonObject();
    }

    // ---------------------------------------------------------------- helpers

    public JsonObject byId(String table, long id) {
        return find(table, "id", id);
    }

    public JsonObject find(String table, String key, Object value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public long nextId(String table) {
        long max = 0;
        for (JsonElement e : data.getAsJsonArray(table)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        }
        return max + 1;
    }

    /** A per-user list kept in a map of user id to array (notifications, watch lists). */
    public JsonArray userList(String table, JsonObject user) {
        JsonObject byUser = data.getAsJsonObject(table);
        String key = user.get("id").getAsString();
        if (!byUser.has(key)) {
            byUser.add(key, new JsonArray());
        }
        return byUser.getAsJsonArray(key);
    }

    /** One page of a list, by the 1-based page and the limit in the query (all when no limit). */
    public static JsonArray page(Call c, JsonArray all) {
        return c.query.containsKey("limit") ? page(c, all, 0) : all;
    }

    /** One page by ?page (1-based) and ?limit, of the given size when the app sends no limit. */
    static JsonArray page(Call c, JsonArray all, int limitIfNone) {
        int limit = c.query.containsKey("limit") ? Integer.parseInt(c.query.get("limit")) : limitIfNone;
        int page = c.query.containsKey("page") ? Integer.parseInt(c.query.get("page")) : 1;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /**
     * One page of a list with the headers the app reads on cursor lists: X-Total-Count, and a
     * Link to the next page whose cursor is that page's number.
     */
    public Reply pageWithLinks(Call c, JsonArray all) {
        Call paged = c;
        if (c.query.containsKey("cursor")) {
            Map<String, String> query = new LinkedHashMap<>(c.query);
            query.put("page", c.query.get("cursor"));
            paged = new Call(c.method, c.path, query, c.form, c.json, c.match, c.user, c.viewer);
        }
        JsonArray items = page(paged, all);
        Reply reply = ok(items).header("X-Total-Count", String.valueOf(all.size()));
        int pageNo = paged.query.containsKey("page") ? Integer.parseInt(paged.query.get("page")) : 1;
        if (paged.query.containsKey("limit") && pageNo * Integer.parseInt(paged.query.get("limit")) < all.size()) {
            reply.header("Link", "<" + getBaseUrl() + c.path + "?cursor=" + (pageNo + 1) + ">; rel=\"next\"");
        }
        return reply;
    }

    public static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v
                    : v == null ? JsonNull.INSTANCE
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    public static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    /** The app's error body: a general message and/or one field error. */
    public static Reply error(int status, String message, String field, String fieldMessage) {
        JsonObject body = new JsonObject();
        if (message != null) {
            body.addProperty("error_message", message);
        }
        if (field != null) {
            body.add(field, obj("label", field, "message", fieldMessage));
        }
        return new Reply(status, body);
    }

    // ---------------------------------------------------------------- HTTP

    public void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e), null, null);
        }
        byte[] body = reply.bytes != null ? reply.bytes
                : reply.body == null ? new byte[0] : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        answered.incrementAndGet();
    }

    private synchronized Reply dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
        String rawQuery = ex.getRequestURI().getRawQuery();
        requests.add(method + " " + path + (rawQuery != null ? "?" + rawQuery : ""));
        Map<String, String> query = parseForm(rawQuery);
        byte[] raw = readAll(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? parseForm(body) : new LinkedHashMap<String, String>();
        JsonObject json = type != null && type.startsWith("application/json") && !body.isEmpty()
                ? new JsonParser().parse(body).getAsJsonObject() : null;
        JsonObject user = null;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        boolean tokenSent = auth != null && auth.startsWith("token ");
        if (tokenSent) {
            user = userForToken(auth.substring("token ".length()));
        }
        JsonElement maintenance = data.get("maintenance");
        if (maintenance != null && !maintenance.isJsonNull()) {
            // Maintenance mode: every call is refused with the notice the app shows.
            return new Reply(503, maintenance);
        }
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!r.method.equals(method)) {
                continue;
            }
            if (r.auth && user == null) {
                return tokenSent ? error(440, "ログインの有効期限が切れました。", null, null)
                        : error(401, "ログインが必要です。", null, null);
            }
            String viewer = user != null ? user.get("id").getAsString()
                    : "uuid:" + ex.getRequestHeaders().getFirst("X-TICKETCAMP-UUID");
            Call call = new Call(method, path, query, form, json, m, user, viewer);
            call.body = raw;
            return r.handler.handle(call);
        }
        return pathKnown ? error(405, "Method not allowed", null, null) : error(404, "Not found", null, null);
    }

    private static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            out.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
