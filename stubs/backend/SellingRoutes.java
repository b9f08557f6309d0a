/*
 * Part of the API stand-in (ApiStandIn): the routes of selling: listings, requests, commission, edits, withdrawal.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Registers the selling routes on an ApiStandIn through install, and answers them from the shared
 * in-memory JSON that api.data() returns: the "selling" object holds sections, photos, uploaded
 * pictures and commission rates, and the "tickets" array holds the listings and requests.
 * Commission, save and withdraw all pass the same body checks, then save and withdraw also require
 * the sent version to match the stored one and add one to it on each write. Withdrawal sets a
 * ticket to status 1, reopening accepts status 1 or 4, and each save sets status 0. Uploaded
 * photos are kept as base64 under selling.pictures and served back by their id.
 */
final class SellingRoutes {

    private static final ZoneOffset JST = ZoneOffset.ofHours(9);
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final int STATUS_ACTIVE = 0;
    private static final int STATUS_CANCELED_BY_OWNER = 1;
    private static final int STATUS_EXPIRED = 4;
    /** Shipping methods the form offers: postal, hand delivery, e-ticket only, self ticketing. */
    private static final List<Integer> SHIPPING_METHODS = Arrays.asList(10, 11, 14, 15);
    private static final int POSTAL = 10;

    private SellingRoutes() {
    }

    static void install(ApiStandIn api) {
        // The listing flow's pickers: sections of an event (its category search and events of a
        // category are BrowseRoutes' search/categories and events).
        api.route("GET", "events/(\\d+)/sections", false, c -> sections(api, c.id(1)));
        api.route("GET", "categories/lookup", false, c -> categoryLookup(api, c));
        api.route("GET", "listings/extra-payment-to-choices", true,
                c -> ApiStandIn.ok(api.data().getAsJsonObject("selling").get("extra_payment_to_choices")));

        api.route("POST", "listings/commission", true, c -> commission(api, c, "ticket"));
        api.route("POST", "requests/commission", true, c -> commission(api, c, "request"));
        api.route("POST", "photos", true, c -> photo(api, c));
        api.route("GET", "photos/(\\d+)", false, c -> picture(api, c.id(1)));

        api.route("POST", "listings", true, c -> save(api, c, "ticket", null, false));
        api.route("POST", "requests", true, c -> save(api, c, "request", null, false));
        api.route("POST", "listings/(\\d+)", true, c -> save(api, c, "ticket", c.id(1), false));
        api.route("POST", "requests/(\\d+)", true, c -> save(api, c, "request", c.id(1), false));
        api.route("POST", "listings/(\\d+)/reopen", true, c -> save(api, c, "ticket", c.id(1), true));
        api.route("POST", "requests/(\\d+)/reopen", true, c -> save(api, c, "request", c.id(1), true));
        api.route("DELETE", "listings/(\\d+)", true, c -> withdraw(api, c, "ticket"));
        api.route("DELETE", "requests/(\\d+)", true, c -> withdraw(api, c, "request"));
    }

    // ---------------------------------------------------------------- pickers

    private static ApiStandIn.Reply sections(ApiStandIn api, long eventId) {
        if (api.byId("events", eventId) == null) {
            return notFound();
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : api.data().getAsJsonObject("selling").getAsJsonArray("sections")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("event_id").getAsLong() == eventId) {
                out.add(section(s));
            }
        }
        return ApiStandIn.ok(out);
    }

    /** A section as the app reads it: zone, name and display name. */
    private static JsonObject section(JsonObject stored) {
        return ApiStandIn.obj("id", stored.get("id"), "zone", stored.get("zone"), "name", stored.get("name"),
                "display_name", stored.get("display_name"), "description", stored.get("description"),
                "image_url", null);
    }

    private static ApiStandIn.Reply categoryLookup(ApiStandIn api, ApiStandIn.Call c) {
        JsonArray out = new JsonArray();
        for (String id : String.valueOf(c.query.get("id")).split(",")) {
            JsonObject cat = id.matches("\\d+") ? api.byId("categories", Long.parseLong(id)) : null;
            if (cat != null) {
                out.add(api.category(cat));
            }
        }
        return out.size() == 0 ? notFound() : ApiStandIn.ok(out);
    }

    // ---------------------------------------------------------------- commission

    /**
     * The price breakdown of a listing (seller side) or a request (buyer side), from the rates in
     * the data: VIP members pay the lower rate; a buyer-paid postal fee is added to the order.
     */
    private static ApiStandIn.Reply commission(ApiStandIn api, ApiStandIn.Call c, String type) {
        ApiStandIn.Reply invalid = check(api, c, type);
        if (invalid != null) {
            return invalid;
        }
        return ApiStandIn.ok(breakdown(api, c.json, c.user, type));
    }

    private static JsonObject breakdown(ApiStandIn api, JsonObject body, JsonObject user, String type) {
        JsonObject rates = api.data().getAsJsonObject("selling").getAsJsonObject("commission");
        boolean vip = user.has("is_vip_member") && user.get("is_vip_member").getAsBoolean();
        int price = body.get("price").getAsInt();
        int count = body.get("count").getAsInt();
        int orderPrice = price * count;
        int shippingFee = body.get("shipping_fee").getAsInt() == 1 && methods(body).contains(POSTAL)
                ? rates.get("postal_fee").getAsInt() : 0;
        JsonObject out = ApiStandIn.obj("price", price, "count", count, "order_price", orderPrice,
                "shipping_fee", shippingFee);
        String side = "ticket".equals(type) ? "seller" : "buyer";
        JsonObject rate = rates.getAsJsonObject(side);
        double percent = rate.get(vip ? "vip_rate" : "rate").getAsDouble();
        int commission = (int) Math.floor(orderPrice * percent / 100);
        out.addProperty(side + "_commission", commission);
        out.addProperty(side + "_commission_rate_label", rate.get("label").getAsString() + " " + trim(percent) + "%");
        if (vip) {
            // The usual rate, shown struck through beside the member's rate.
            out.addProperty(side + "_nominal_commission_rate_label",
                    rate.get("label").getAsString() + " " + trim(rate.get("rate").getAsDouble()) + "%");
        }
        out.add(side + "_disclaimers", rate.get("disclaimers"));
        if ("seller".equals(side)) {
            out.addProperty("system_fee", 0);
            out.addProperty("seller_total_price", orderPrice + shippingFee - commission);
        } else {
            int systemFee = rates.get("system_fee").getAsInt();
            out.addProperty("system_fee", systemFee);
            out.addProperty("buyer_total_price", orderPrice + shippingFee + commission + systemFee);
        }
        return out;
    }

    private static String trim(double percent) {
        return percent == Math.floor(percent) ? String.valueOf((int) percent) : String.valueOf(percent);
    }

    // ---------------------------------------------------------------- photos

    /**
     * Keeps the uploaded ticket picture (the multipart part "photo") and answers its record, whose
     * id goes with the listing as photo_id; the picture is then served at its URLs.
     */
    private static ApiStandIn.Reply photo(ApiStandIn api, ApiStandIn.Call c) {
        byte[][] part = multipartPart(c.body, "photo");
        if (part == null || part[1].length == 0) {
            return ApiStandIn.error(400, null, "photo", "画像を選んでください。");
        }
        JsonArray photos = api.data().getAsJsonObject("selling").getAsJsonArray("photos");
        long id = 7000;
        for (JsonElement e : photos) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
        }
        id++;
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(part[1]));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            return ApiStandIn.error(400, null, "photo", "この形式の画像は使用できません。");
        }
        String type = new String(part[0], StandardCharsets.UTF_8);
        String url = api.getBaseUrl() + "photos/" + id;
        JsonObject photo = ApiStandIn.obj("id", id, "width", image.getWidth(), "height", image.getHeight(), "content_type", type,
                "original_url", url, "large_url", url, "medium_url", url, "small_url", url);
        photos.add(photo);
        pictures(api).addProperty(String.valueOf(id), Base64.getEncoder().encodeToString(part[1]));
        return ApiStandIn.ok(photo);
    }

    private static ApiStandIn.Reply picture(ApiStandIn api, long id) {
        JsonObject photo = findPhoto(api, id);
        String stored = photo == null ? null : ApiStandIn.str(pictures(api), String.valueOf(id));
        if (stored == null) {
            return notFound();
        }
        ApiStandIn.Reply reply = new ApiStandIn.Reply(200, null);
        reply.bytes = Base64.getDecoder().decode(stored);
        return reply.header("Content-Type", ApiStandIn.str(photo, "content_type"));
    }

    /** The uploaded pictures, base64 by photo id, beside their records in selling.photos. */
    private static JsonObject pictures(ApiStandIn api) {
        JsonObject selling = api.data().getAsJsonObject("selling");
        if (!selling.has("pictures")) {
            selling.add("pictures", new JsonObject());
        }
        return selling.getAsJsonObject("pictures");
    }

    /** The content type and the bytes of the named part of a multipart/form-data body. */
    private static byte[][] multipartPart(byte[] body, String name) {
        if (body == null) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) {
            return null;
        }
        String boundary = "\r\n" + text.substring(0, eol);
        int at = 0;
        while (at >= 0 && at < text.length()) {
            int headersEnd = text.indexOf("\r\n\r\n", at);
            if (headersEnd < 0) {
                return null;
            }
            String headers = text.substring(at, headersEnd);
            int end = text.indexOf(boundary, headersEnd);
            if (end < 0) {
                return null;
            }
            if (headers.contains("name=\"" + name + "\"")) {
                Matcher type = Pattern.compile("(?i)Content-Type:\\s*([^\r\n]+)").matcher(headers);
                return new byte[][]{(type.find() ? type.group(1).trim() : "application/octet-stream")
                        .getBytes(StandardCharsets.UTF_8), Arrays.copyOfRange(body, headersEnd + 4, end)};
            }
            at = end + boundary.length();
        }
        return null;
    }

    // ---------------------------------------------------------------- listings and requests

    /**
     * Posts a new listing or request, edits one (same version only), or reopens a withdrawn or
     * expired one. 404 when the user's phone or address is not verified (the app's meaning), 403
     * for another user's ticket, 409 for a stale version or a ticket no longer open to the change,
     * 400 for what the form should have caught.
     */
    private static ApiStandIn.Reply save(ApiStandIn api, ApiStandIn.Call c, String type, Long id, boolean reopen) {
        JsonObject stored = null;
        if (id != null) {
            stored = api.byId("tickets", id);
            if (stored == null || !type.equals(ApiStandIn.str(stored, "ticket_type"))) {
                return notFound();
            }
            if (!stored.get("owner_id").equals(c.user.get("id"))) {
                return ApiStandIn.error(403, "このチケットを変更する権限がありません。", null, null);
            }
        }
        if (!flag(c.user, "is_mobile_phone_verified") || !flag(c.user, "is_address_registered")) {
            return ApiStandIn.error(404, "モバイル認証と住所・連絡先の登録が必要です。", null, null);
        }
        ApiStandIn.Reply invalid = check(api, c, type);
        if (invalid != null) {
            return invalid;
        }
        if (stored != null) {
            int status = stored.get("status").getAsInt();
            boolean open = reopen ? status == STATUS_CANCELED_BY_OWNER || status == STATUS_EXPIRED : status == STATUS_ACTIVE;
            JsonElement version = c.json.get("version");
            if (!open || version == null || version.getAsInt() != stored.get("version").getAsInt()) {
                return ApiStandIn.error(409, "このチケットはすでに変更されています。", null, null);
            }
        } else {
            stored = new JsonObject();
            stored.addProperty("id", api.nextId("tickets"));
            stored.addProperty("ticket_type", type);
            stored.addProperty("version", 0);
            stored.add("owner_id", c.user.get("id"));
            stored.addProperty("access_count", 0);
            stored.addProperty("watcher_count", 0);
            stored.addProperty("created_at", now());
            api.data().getAsJsonArray("tickets").add(stored);
        }
        if (stored.has("created_at") && stored.get("version").getAsInt() > 0) {
            stored.addProperty("edited_at", now());
        }
        fill(api, stored, c.json, type);
        stored.addProperty("status", STATUS_ACTIVE);
        stored.addProperty("version", stored.get("version").getAsInt() + 1);
        return ApiStandIn.ok(api.ticket(stored));
    }

    /** Writes the body's fields onto the stored row, in the shape of the seeded tickets. */
    private static void fill(ApiStandIn api, JsonObject t, JsonObject b, String type) {
        JsonObject event = api.byId("events", b.get("event_id").getAsLong());
        t.add("event_id", event.get("id"));
        t.add("category_id", event.get("category_id"));
        for (String key : new String[]{"price", "count", "shipping_fee", "description"}) {
            t.add(key, b.get(key));
        }
        t.addProperty("gender", b.has("gender") ? ApiStandIn.str(b, "gender") : "");
        t.addProperty("regular_price", intOf(b, "regular_price") == 1);
        t.addProperty("separate", intOf(b, "separate"));
        t.addProperty("sequence", intOf(b, "sequence"));
        t.add("shipping_methods", b.get("shipping_methods"));
        t.addProperty("expired_at", LocalDateTime.parse(ApiStandIn.str(b, "expire_date") + "T"
                + ApiStandIn.str(b, "expire_time")).atOffset(JST).format(ISO));
        if ("ticket".equals(type)) {
            for (String key : new String[]{"on_hand", "origin", "dirty", "shipping_speed", "payment_limit",
                    "suggested_regular_price", "extra_payment_to", "extra_payment_total_price"}) {
                if (b.has(key)) {
                    t.add(key, b.get(key));
                } else {
                    t.remove(key);
                }
            }
            t.addProperty("shipping_speed_text", ApiStandIn.str(b, "shipping_speed_text"));
            t.addProperty("skip_offer", intOf(b, "skip_offer") == 1);
            t.addProperty("extra_payment", intOf(b, "extra_payment") == 1);
            JsonObject section = b.has("section_id")
                    ? findSection(api, b.get("section_id").getAsLong()) : null;
            if (section != null) {
                t.add("section", section(section));
            } else {
                t.remove("section");
            }
            if (b.has("photo_id")) {
                JsonArray photos = new JsonArray();
                photos.add(findPhoto(api, b.get("photo_id").getAsLong()));
                t.add("photos", photos);
            } else {
                t.remove("photos");
            }
        } else {
            t.addProperty("seat", intOf(b, "seat"));
            t.addProperty("seat_description", ApiStandIn.str(b, "seat_description"));
        }
    }

    /** The checks the server makes on a listing or request body; null when it passes. */
    private static ApiStandIn.Reply check(ApiStandIn api, ApiStandIn.Call c, String type) {
        JsonObject b = c.json;
        if (b == null) {
            return ApiStandIn.error(400, "入力内容をご確認ください。", null, null);
        }
        JsonObject event = b.has("event_id") ? api.byId("events", b.get("event_id").getAsLong()) : null;
        if (event == null) {
            return ApiStandIn.error(400, null, "event_id", "公演を選んでください。");
        }
        if (event.get("canceled").getAsBoolean()) {
            return ApiStandIn.error(400, null, "event_id", "この公演は中止になりました。");
        }
        if (intOf(b, "price") < 1000) {
            return ApiStandIn.error(400, null, "price", "1,000円以上の価格を入力してください。");
        }
        int count = intOf(b, "count");
        if (count < 1 || count > 4) {
            return ApiStandIn.error(400, null, "count", "枚数は1枚から4枚で選んでください。");
        }
        List<Integer> methods = methods(b);
        if (methods.isEmpty() || !SHIPPING_METHODS.containsAll(methods)) {
            return ApiStandIn.error(400, null, "shipping_methods", "受け渡し方法を選んでください。");
        }
        int fee = intOf(b, "shipping_fee");
        if (fee < 0 || fee > 2 || (methods.contains(POSTAL) && fee == 2) || (!methods.contains(POSTAL) && fee != 2)) {
            return ApiStandIn.error(400, null, "shipping_fee", "送料の負担を選んでください。");
        }
        String description = ApiStandIn.str(b, "description");
        if (description == null || description.trim().isEmpty()) {
            return ApiStandIn.error(400, null, "description", "詳細を入力してください。");
        }
        if (description.codePoints().anyMatch(Character::isSupplementaryCodePoint)) {
            return ApiStandIn.error(400, null, "description", "絵文字は使用できません。");
        }
        OffsetDateTime expire;
        try {
            expire = LocalDateTime.parse(ApiStandIn.str(b, "expire_date") + "T" + ApiStandIn.str(b, "expire_time"))
                    .atOffset(JST);
        } catch (DateTimeParseException | NullPointerException e) {
            return ApiStandIn.error(400, null, "expire_date", "掲載期限を選んでください。");
        }
        OffsetDateTime end = OffsetDateTime.parse(ApiStandIn.str(event, "end_datetime"));
        if (expire.isBefore(OffsetDateTime.now(JST)) || expire.isAfter(end)) {
            return ApiStandIn.error(400, null, "expire_date", "掲載期限は今から公演終了までの日時を選んでください。");
        }
        if ("ticket".equals(type)) {
            int origin = intOf(b, "origin");
            if (origin < 1 || origin > 4) {
                return ApiStandIn.error(400, null, "origin", "入手方法を選んでください。");
            }
            int onHand = intOf(b, "on_hand");
            if (onHand != 0 && onHand != 1) {
                return ApiStandIn.error(400, null, "on_hand", "チケットの状態を選んでください。");
            }
            if (onHand == 1 && (b.get("gender") == null || ApiStandIn.str(b, "gender").isEmpty())) {
                return ApiStandIn.error(400, null, "gender", "記名の有無を選んでください。");
            }
            if (b.has("section_id") && findSection(api, b.get("section_id").getAsLong()) == null) {
                return ApiStandIn.error(400, null, "section_id", "座席の区分を選んでください。");
            }
            if (b.has("photo_id") && findPhoto(api, b.get("photo_id").getAsLong()) == null) {
                return ApiStandIn.error(400, null, "photo_id", "写真をもう一度選んでください。");
            }
            if (intOf(b, "skip_offer") == 1 && intOf(b, "payment_limit") <= 0) {
                return ApiStandIn.error(400, null, "payment_limit", "支払い期限を選んでください。");
            }
        } else if (intOf(b, "seat") == 1 && (ApiStandIn.str(b, "seat_description") == null
                || ApiStandIn.str(b, "seat_description").trim().isEmpty())) {
            return ApiStandIn.error(400, null, "seat_description", "座席の希望を入力してください。");
        }
        return null;
    }

    /** Withdraws the user's open listing or request; the version sent must be the stored one. */
    private static ApiStandIn.Reply withdraw(ApiStandIn api, ApiStandIn.Call c, String type) {
        JsonObject stored = api.byId("tickets", c.id(1));
        if (stored == null || !type.equals(ApiStandIn.str(stored, "ticket_type"))
                || !stored.get("owner_id").equals(c.user.get("id"))) {
            return notFound();
        }
        if (!flag(c.user, "is_mobile_phone_verified") || !flag(c.user, "is_address_registered")) {
            return ApiStandIn.error(403, "モバイル認証と住所・連絡先の登録が必要です。", null, null);
        }
        String version = c.query.get("version");
        if (stored.get("status").getAsInt() != STATUS_ACTIVE
                || version == null || !version.equals(stored.get("version").getAsString())) {
            return ApiStandIn.error(409, "このチケットはすでに変更されています。", null, null);
        }
        stored.addProperty("status", STATUS_CANCELED_BY_OWNER);
        stored.addProperty("version", stored.get("version").getAsInt() + 1);
        return ApiStandIn.ok(api.ticket(stored));
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject findSection(ApiStandIn api, long id) {
        for (JsonElement e : api.data().getAsJsonObject("selling").getAsJsonArray("sections")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findPhoto(ApiStandIn api, long id) {
        for (JsonElement e : api.data().getAsJsonObject("selling").getAsJsonArray("photos")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<Integer> methods(JsonObject body) {
        List<Integer> out = new ArrayList<>();
        if (body.has("shipping_methods") && body.get("shipping_methods").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("shipping_methods")) {
                out.add(e.getAsInt());
            }
        }
        return out;
    }

    private static int intOf(JsonObject body, String key) {
        JsonElement v = body.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    private static boolean flag(JsonObject user, String key) {
        return user.has(key) && user.get(key).getAsBoolean();
    }

    private static String now() {
        return OffsetDateTime.now(JST).withNano(0).format(ISO);
    }

    private static ApiStandIn.Reply notFound() {
        return ApiStandIn.error(404, "Not found", null, null);
    }
}
