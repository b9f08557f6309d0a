/*
 * Part of the API stand-in (ApiStandIn): the routes of trading on an order: messages and photos, shipping, ratings, cancel, problem reports,
 * the guarantee-plan claim page.
 *
 * Orders are keyed by their ticket's id (orders/{id} takes the ticket id). The order rows and the
 * messages ("orders", "order_contacts") are BuyingRoutes' tables, as its comment describes; the
 * trading state lives on the order row (order_shipped_at, order_completed_at, order_canceled_at,
 * delivery_problem_*, cancellation_*) and in the ticket's status. Sent photos and documents are
 * kept here in "order_files" and served at order-files/{id}/{name}; a message's photo holds that
 * path, made absolute when the order page is read.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static backend.ApiStandIn.error;
import static backend.ApiStandIn.obj;
import static backend.ApiStandIn.ok;
import static backend.ApiStandIn.str;

final class TradingRoutes {

    /** Ticket status codes (the app's Ticket.TicketStatus order). */
    static final int ORDER_PROCESSED = 3;
    static final int ORDER_COMPLETED = 5;
    static final int ORDER_CANCELED = 6;
    static final int WAITING_FOR_DELIVERY = 10;

    /** Contact subjects (OrderContactSubject): a message, the shipment, a rating, a photo, completion, cancel. */
    static final int SUBJECT_MESSAGE = 0;
    static final int SUBJECT_SHIPPED = 21;
    static final int SUBJECT_RATING = 31;
    static final int SUBJECT_PHOTO = 41;
    static final int SUBJECT_COMPLETED = 51;
    static final int SUBJECT_CANCELED = 61;
    static final int SUBJECT_GUARANTEE_PLAN_CLAIMED = 63;

    /** The photo types the app sends (UploadImageHelper's supported types). */
    private static final List<String> IMAGE_TYPES = Arrays.asList("image/jpeg", "image/pjpeg", "image/png", "image/gif");

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    private TradingRoutes() {
    }

    static void install(ApiStandIn api) {
        BuyingRoutes.addOrderPart("trading", TradingRoutes::addToOrderPage);
        api.route("POST", "orders/(\\d+)/contacts", true, c -> postContact(api, c));
        api.route("GET", "orders/(\\d+)/contacts", true, c -> withOrder(api, c, o -> ok(contacts(api, o, c.user))));
        api.route("POST", "orders/(\\d+)/photos", true, c -> postPhoto(api, c));
        api.route("GET", "order-files/(\\d+)/[\\w.-]+", false, c -> file(api, c.id(1)));
        api.route("POST", "orders/(\\d+)/ship", true, c -> ship(api, c));
        api.route("POST", "orders/(\\d+)/rating", true, c -> postRating(api, c));
        api.route("GET", "orders/(\\d+)/rating", true, c -> getRating(api, c));
        api.route("POST", "orders/(\\d+)/cancel", true, c -> cancel(api, c));
        api.route("GET", "orders/(\\d+)/cancellation-fee", true, c -> cancellationFee(api, c));
        api.route("POST", "orders/(\\d+)/delivery-problems", true, c -> reportDeliveryProblem(api, c));
        api.route("GET", "tickets/(\\d+)/related-categories", true, c -> relatedCategories(api, c));
        api.route("GET", "order/(\\d+)/guarantee-plan-claim", false, c -> claimGuaranteePlan(api, c));
        api.route("POST", "order/(\\d+)/guarantee-plan-claim", false, c -> claimGuaranteePlan(api, c));
        // The category subscribe call and the template list the order page uses are the preferences'
        // routes: PreferenceRoutes / TicketDetailRoutes answer them.
    }

    // ---------------------------------------------------------------- the order and its parties

    /** The order of a ticket (BuyingRoutes keys its rows by the ticket id), or null. */
    static JsonObject order(ApiStandIn api, long ticketId) {
        return api.byId("orders", ticketId);
    }

    static long buyerId(JsonObject order) {
        return order.get("buyer_id").getAsLong();
    }

    static long sellerId(JsonObject order) {
        return order.get("seller_id").getAsLong();
    }

    interface OrderHandler {
        ApiStandIn.Reply handle(JsonObject order);
    }

    /** Runs the handler on the order if the caller is one of its parties; 404 otherwise. */
    private static ApiStandIn.Reply withOrder(ApiStandIn api, ApiStandIn.Call c, OrderHandler handler) {
        JsonObject order = order(api, c.id(1));
        JsonObject ticket = api.byId("tickets", c.id(1));
        long me = c.user.get("id").getAsLong();
        if (order == null || ticket == null || (me != buyerId(order) && me != sellerId(order))) {
            return error(404, "取引が見つかりません。", null, null);
        }
        return handler.handle(order);
    }

    private static JsonObject ticket(ApiStandIn api, ApiStandIn.Call c) {
        return api.byId("tickets", c.id(1));
    }

    private static int status(JsonObject ticket) {
        return ticket.get("status").getAsInt();
    }

    private static boolean isBuyer(JsonObject order, ApiStandIn.Call c) {
        return buyerId(order) == c.user.get("id").getAsLong();
    }

    static String now() {
        return ZonedDateTime.now(ZoneId.of("Asia/Tokyo")).withNano(0).format(DATE);
    }

    // ---------------------------------------------------------------- messages

    /** The order's messages as the viewer sees them, photo paths made absolute. */
    static JsonArray contacts(ApiStandIn api, JsonObject order, JsonObject viewer) {
        JsonArray contacts = BuyingRoutes.contacts(api, order, viewer);
        for (JsonElement e : contacts) {
            JsonElement photo = e.getAsJsonObject().get("photo");
            if (photo != null && photo.isJsonObject()) {
                JsonObject absolute = obj();
                for (Map.Entry<String, JsonElement> kv : photo.getAsJsonObject().entrySet()) {
                    boolean path = kv.getKey().endsWith("_url") && kv.getValue().isJsonPrimitive()
                            && !kv.getValue().getAsString().contains("://");
                    absolute.add(kv.getKey(), path ? new JsonPrimitive(api.getBaseUrl() + kv.getValue().getAsString())
                            : kv.getValue());
                }
                e.getAsJsonObject().add("photo", absolute);
            }
        }
        return contacts;
    }

    /**
     * The trading keys of the order page (BuyingRoutes' order part): its messages with their photos,
     * a delivery problem reported, a cancellation.
     */
    static void addToOrderPage(ApiStandIn api, ApiStandIn.Call c, JsonObject order, JsonObject reply) {
        reply.add("contacts", contacts(api, order, c.user));
        for (String key : new String[]{"delivery_problem_content", "delivery_problem_reported_at",
                "cancel_payment_status", "cancel_payment_completed_at"}) {
            reply.add(key, order.has(key) ? order.get(key) : null);
        }
        if (order.has("delivery_problem_reported_at")) {
            reply.addProperty("can_report_delivery_problem", false);
        }
    }

    /** One message as the sender sees it. */
    private static JsonObject contact(ApiStandIn api, JsonObject order, JsonObject stored, JsonObject viewer) {
        for (JsonElement e : contacts(api, order, viewer)) {
            if (e.getAsJsonObject().get("id").equals(stored.get("id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String ratingDisplay(int rating) {
        switch (rating) {
            case 3:
                return "良い";
            case 2:
                return "普通";
            case 1:
                return "悪い";
            default:
                return "";
        }
    }

    /** Stores a message; a user's own messages carry their id, the service's have none. */
    static JsonObject addContact(ApiStandIn api, JsonObject order, Long userId, int subject, String subjectDisplay,
                                 String content, JsonObject photo) {
        JsonObject stored = obj("id", api.nextId("order_contacts"), "order_id", order.get("id"), "user_id", userId,
                "subject", subject, "subject_display", subjectDisplay, "content", content, "rating", 0,
                "rating_display", "", "photo", photo, "sent_at", now());
        api.data().getAsJsonArray("order_contacts").add(stored);
        return stored;
    }

    /** Messages go both ways once the order is paid (shipping, delivery, completed). */
    private static boolean canMessage(JsonObject ticket) {
        int status = status(ticket);
        return status == ORDER_PROCESSED || status == WAITING_FOR_DELIVERY || status == ORDER_COMPLETED;
    }

    private static ApiStandIn.Reply postContact(ApiStandIn api, ApiStandIn.Call c) {
        return withOrder(api, c, order -> {
            if (!canMessage(ticket(api, c))) {
                return error(403, "この取引ではメッセージを送れません。", null, null);
            }
            String content = c.param("content");
            if (content == null || content.trim().isEmpty()) {
                return error(400, null, "content", "メッセージを入力してください。");
            }
            JsonObject stored = addContact(api, order, c.user.get("id").getAsLong(), SUBJECT_MESSAGE, "メッセージ",
                    content, null);
            return ok(contact(api, order, stored, c.user));
        });
    }

    /** A photo sent as the multipart part "photo": stored, served back, and posted as a message. */
    private static ApiStandIn.Reply postPhoto(ApiStandIn api, ApiStandIn.Call c) {
        return withOrder(api, c, order -> {
            if (!canMessage(ticket(api, c))) {
                return error(403, "この取引では写真を送れません。", null, null);
            }
            Part part = Part.find(c.body, "photo");
            if (part == null || part.bytes.length == 0) {
                return error(400, null, "photo", "写真を選んでください。");
            }
            if (!IMAGE_TYPES.contains(part.contentType.toLowerCase())) {
                return error(400, null, "photo", "この形式のファイルは送信できません。");
            }
            BufferedImage image;
            try {
                image = ImageIO.read(new ByteArrayInputStream(part.bytes));
            } catch (IOException e) {
                image = null;
            }
            if (image == null) {
                return error(400, null, "photo", "画像を読み込めませんでした。");
            }
            String path = addFile(api, part.filename, part.contentType, part.bytes);
            JsonObject photo = obj("content_type", part.contentType, "width", image.getWidth(), "height", image.getHeight(),
                    "original_url", path, "thumbnail_width", image.getWidth(), "thumbnail_height", image.getHeight(),
                    "thumbnail_url", path);
            JsonObject stored = addContact(api, order, c.user.get("id").getAsLong(), SUBJECT_PHOTO, "写真", "", photo);
            return ok(contact(api, order, stored, c.user));
        });
    }

    /** Keeps a sent file; its path under the stand-in's base URL. */
    private static String addFile(ApiStandIn api, String name, String contentType, byte[] bytes) {
        if (!api.data().has("order_files")) {
            api.data().add("order_files", new JsonArray());
        }
        long id = api.nextId("order_files");
        String safeName = name == null ? "photo" : name.replaceAll("[^\\w.-]", "_");
        api.data().getAsJsonArray("order_files").add(obj("id", id, "name", safeName, "content_type", contentType,
                "data", Base64.getEncoder().encodeToString(bytes)));
        return "order-files/" + id + "/" + safeName;
    }

    /** The bytes of a sent photo or document. */
    private static ApiStandIn.Reply file(ApiStandIn api, long id) {
        JsonObject file = api.data().has("order_files") ? api.byId("order_files", id) : null;
        if (file == null) {
            return error(404, "Not found", null, null);
        }
        ApiStandIn.Reply reply = new ApiStandIn.Reply(200, null);
        reply.bytes = Base64.getDecoder().decode(str(file, "data"));
        return reply.header("Content-Type", str(file, "content_type"));
    }

    /** One part of a multipart/form-data body; the boundary is the body's first line. */
    static final class Part {
        String filename;
        String contentType = "application/octet-stream";
        byte[] bytes;

        static Part find(byte[] body, String name) {
            if (body == null || body.length < 4) {
                return null;
            }
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int lineEnd = text.indexOf("\r\n");
            if (!text.startsWith("--") || lineEnd < 0) {
                return null;
            }
            String boundary = text.substring(0, lineEnd);
            int at = 0;
            while ((at = text.indexOf(boundary, at)) >= 0) {
                int headersStart = at + boundary.length() + 2;
                int headersEnd = text.indexOf("\r\n\r\n", headersStart);
                if (headersEnd < 0) {
                    return null;
                }
                int next = text.indexOf("\r\n" + boundary, headersEnd);
                if (next < 0) {
                    return null;
                }
                String headers = text.substring(headersStart, headersEnd);
                if (headers.contains("name=\"" + name + "\"")) {
                    Part part = new Part();
                    for (String line : headers.split("\r\n")) {
                        String lower = line.toLowerCase();
                        if (lower.startsWith("content-type:")) {
                            part.contentType = line.substring("content-type:".length()).trim();
                        }
                        int f = line.indexOf("filename=\"");
                        if (f >= 0) {
                            String raw = line.substring(f + 10, line.indexOf('"', f + 10));
                            part.filename = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                        }
                    }
                    part.bytes = Arrays.copyOfRange(body, headersEnd + 4, next);
                    return part;
                }
                at = next + 2;
            }
            return null;
        }
    }

    // ---------------------------------------------------------------- shipping and ratings

    /** Checks a rating and its comment; null when both are fine. */
    private static ApiStandIn.Reply checkRating(String rating, String comment) {
        if (rating == null || !rating.matches("[123]")) {
            return error(400, null, "rating", "評価を選んでください。");
        }
        if (comment == null || comment.trim().isEmpty()) {
            return error(400, null, "rating_comment", "評価コメントを入力してください。");
        }
        if (comment.length() > 1000) {
            return error(400, null, "rating_comment", "評価コメントは1000文字以内で入力してください。");
        }
        return null;
    }

    /** The seller reports the shipment with a message and rates the buyer: the order waits for delivery. */
    private static ApiStandIn.Reply ship(ApiStandIn api, ApiStandIn.Call c) {
        return withOrder(api, c, order -> {
            JsonObject ticket = ticket(api, c);
            if (isBuyer(order, c)) {
                return error(403, "発送の連絡は出品者のみできます。", null, null);
            }
            if (status(ticket) != ORDER_PROCESSED) {
                return error(409, "この取引はすでに発送済みです。", null, null);
            }
            String content = c.param("content");
            if (content == null || content.trim().isEmpty()) {
                return error(400, null, "content", "発送メッセージを入力してください。");
            }
            ApiStandIn.Reply invalid = checkRating(c.param("rating"), c.param("rating_comment"));
            if (invalid != null) {
                return invalid;
            }
            long me = c.user.get("id").getAsLong();
            addContact(api, order, me, SUBJECT_SHIPPED, "発送しました", content, null);
            rate(api, ticket, me, buyerId(order), Integer.parseInt(c.param("rating")), c.param("rating_comment"));
            ticket.addProperty("status", WAITING_FOR_DELIVERY);
            order.addProperty("order_shipped_at", now());
            order.addProperty("can_report_delivery_problem", true);
            return ok(null);
        });
    }

    /**
     * A rating: the buyer's first one confirms receipt and completes the order; later ones (and the
     * seller's, once shipped) change the rating already given.
     */
    private static ApiStandIn.Reply postRating(ApiStandIn api, ApiStandIn.Call c) {
        return withOrder(api, c, order -> {
            JsonObject ticket = ticket(api, c);
            ApiStandIn.Reply invalid = checkRating(c.param("rating"), c.param("rating_comment"));
            if (invalid != null) {
                return invalid;
            }
            long me = c.user.get("id").getAsLong();
            boolean buyer = isBuyer(order, c);
            JsonObject given = givenRating(api, c.id(1), me);
            if (given == null) {
                if (!buyer || status(ticket) != WAITING_FOR_DELIVERY) {
                    return error(409, "この取引はまだ評価できません。", null, null);
                }
                JsonElement plan = order.get("guarantee_plan_status");
                if (plan != null && !plan.isJsonNull() && plan.getAsInt() >= 2) {
                    return error(409, "安心プランの申請中は受取評価できません。", null, null);
                }
            }
            int value = Integer.parseInt(c.param("rating"));
            String comment = c.param("rating_comment");
            long other = buyer ? sellerId(order) : buyerId(order);
            rate(api, ticket, me, other, value, comment);
            if (given == null) {
                ticket.addProperty("status", ORDER_COMPLETED);
                order.addProperty("order_completed_at", now());
                order.addProperty("can_report_delivery_problem", false);
                addContact(api, order, null, SUBJECT_COMPLETED, "取引完了",
                        "購入者が受け取りを確認し、取引が完了しました。", null);
            }
            return ok(null);
        });
    }

    /** The caller's rating of the other party as an OrderContact (rating and comment); 404 when none. */
    private static ApiStandIn.Reply getRating(ApiStandIn api, ApiStandIn.Call c) {
        return withOrder(api, c, order -> {
            JsonObject given = givenRating(api, c.id(1), c.user.get("id").getAsLong());
            if (given == null) {
                return error(404, "評価がありません。", null, null);
            }
            int value = given.get("value").getAsInt();
            return ok(obj("id", c.id(1), "class_name", "self", "subject", SUBJECT_RATING, "subject_display", "評価",
                    "content", given.get("comment"), "rating", value, "rating_display", ratingDisplay(value),
                    "user", api.user(c.user), "sent_at", given.get("created_at")));
        });
    }

    private static JsonObject givenRating(ApiStandIn api, long ticketId, long fromUser) {
        for (JsonElement e : api.data().getAsJsonArray("ratings")) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("ticket_id") && r.get("ticket_id").getAsLong() == ticketId
                    && r.getAsJsonObject("from_user").get("id").getAsLong() == fromUser) {
                return r;
            }
        }
        return null;
    }

    /** Stores or changes a rating in the ratings table and keeps the rated user's reputation counts. */
    private static void rate(ApiStandIn api, JsonObject ticket, long from, long to, int value, String comment) {
        JsonObject toUser = api.byId("users", to);
        JsonObject rating = givenRating(api, ticket.get("id").getAsLong(), from);
        boolean first = rating == null;
        if (first) {
            rating = obj("ticket_id", ticket.get("id").getAsLong());
        } else {
            count(toUser, rating.get("value").getAsInt(), -1);
        }
        count(toUser, value, 1);
        rating.addProperty("value", value);
        rating.addProperty("comment", comment);
        rating.add("from_user", api.user(api.byId("users", from)));
        rating.add("to_user", api.user(toUser));
        rating.addProperty("created_at", now());
        if (first) {
            api.data().getAsJsonArray("ratings").add(rating);
        }
    }

    private static void count(JsonObject user, int value, int delta) {
        if (!user.has("reputation") || !user.get("reputation").isJsonObject()) {
            user.add("reputation", obj("overall", 0, "good", 0, "normal", 0, "bad", 0));
        }
        JsonObject rep = user.getAsJsonObject("reputation");
        String key = value == 3 ? "good" : value == 2 ? "normal" : "bad";
        rep.addProperty(key, rep.get(key).getAsInt() + delta);
        rep.addProperty("overall", rep.get("good").getAsInt() - rep.get("bad").getAsInt());
    }

    // ---------------------------------------------------------------- cancel

    /**
     * The seller cancels a paid order before it completes: the ticket's version must match, and a
     * reason is needed. The order is canceled at once; the answer is a finished task to poll.
     */
    private static ApiStandIn.Reply cancel(ApiStandIn api, ApiStandIn.Call c) {
        return withOrder(api, c, order -> {
            JsonObject ticket = ticket(api, c);
            if (isBuyer(order, c)) {
                return error(403, "取引のキャンセルは出品者のみできます。", null, null);
            }
            if (status(ticket) != ORDER_PROCESSED && status(ticket) != WAITING_FOR_DELIVERY) {
                return error(409, "この取引はキャンセルできません。", null, null);
            }
            String reason = c.param("reason");
            if (reason == null || reason.trim().isEmpty()) {
                return error(400, null, "reason", "キャンセル理由を入力してください。");
            }
            String version = c.param("version");
            if (version == null || !version.equals(ticket.get("version").getAsString())) {
                return error(409, "取引の内容が更新されています。画面を更新してください。", null, null);
            }
            boolean skipOffer = ticket.has("skip_offer") && ticket.get("skip_offer").getAsBoolean();
            int price = ticket.get("price").getAsInt() * (order.has("count") ? order.get("count").getAsInt()
                    : ticket.get("count").getAsInt());
            // The fee table the cancel screen shows: 10% of the price, at least 800 yen; a listing
            // bought at once (skip offer) 20%, sent with no rate.
            double rate = skipOffer ? 0 : 0.1;
            int fee = skipOffer ? price * 20 / 100 : Math.max(800, (int) Math.round(price * rate));
            ticket.addProperty("status", ORDER_CANCELED);
            ticket.addProperty("version", ticket.get("version").getAsInt() + 1);
            order.addProperty("order_canceled_at", now());
            order.addProperty("cancel_reason", reason.trim());
            order.addProperty("cancellation_fee", fee);
            order.addProperty("cancellation_rate", rate);
            order.addProperty("cancel_payment_status", 0);
            order.addProperty("cancel_payment_due_at",
                    ZonedDateTime.now(ZoneId.of("Asia/Tokyo")).withNano(0).plusDays(7).format(DATE));
            addContact(api, order, null, SUBJECT_CANCELED, "取引キャンセル",
                    "出品者により取引がキャンセルされました。理由: " + reason.trim(), null);
            String taskId = UUID.randomUUID().toString();
            api.data().getAsJsonArray("tasks").add(obj("id", taskId, "complete", true, "error", 0));
            return ok(obj("task_id", taskId));
        });
    }

    /** The fee the seller owes for a canceled order, with its due date and the bank account to pay. */
    private static ApiStandIn.Reply cancellationFee(ApiStandIn api, ApiStandIn.Call c) {
        return withOrder(api, c, order -> {
            if (isBuyer(order, c) || !order.has("cancellation_fee")) {
                return error(404, "キャンセル料はありません。", null, null);
            }
            return ok(obj("id", c.id(1), "cancellation_fee", order.get("cancellation_fee"),
                    "cancellation_rate", order.get("cancellation_rate"),
                    "cancel_payment_status", order.get("cancel_payment_status"),
                    "payment_due_at", order.get("cancel_payment_due_at"),
                    "bank_account", api.data().get("cancellation_fee_bank_account")));
        });
    }

    // ---------------------------------------------------------------- delivery problems

    /** The buyer reports that the tickets did not arrive (subjects 1 to 5; 5 "other" needs details). */
    private static ApiStandIn.Reply reportDeliveryProblem(ApiStandIn api, ApiStandIn.Call c) {
        return withOrder(api, c, order -> {
            if (!isBuyer(order, c)) {
                return error(403, "配送トラブルの報告は購入者のみできます。", null, null);
            }
            if (status(ticket(api, c)) != WAITING_FOR_DELIVERY || order.has("delivery_problem_reported_at")) {
                return error(409, "この取引では配送トラブルを報告できません。", null, null);
            }
            String subject = c.param("subject");
            if (subject == null || !subject.matches("[1-5]")) {
                return error(400, null, "subject", "報告内容を選んでください。");
            }
            String content = c.param("content");
            if ("5".equals(subject) && (content == null || content.trim().isEmpty())) {
                return error(400, null, "content", "詳細を入力してください。");
            }
            order.addProperty("delivery_problem_subject", Integer.parseInt(subject));
            order.addProperty("delivery_problem_content", content == null ? "" : content.trim());
            order.addProperty("delivery_problem_reported_at", now());
            order.addProperty("can_report_delivery_problem", false);
            return ok(null);
        });
    }

    /**
     * The web's guarantee-plan claim page (tickets.example/order/{id}/guarantee-plan-claim/) of a
     * shipped order with the plan: its form sends what happened; the claim is kept on the order
     * (plan status 2) and the page goes back to the order in the app.
     */
    private static ApiStandIn.Reply claimGuaranteePlan(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject order = order(api, c.id(1));
        if (order == null || order.get("guarantee_plan_status").getAsInt() != 1
                || status(ticket(api, c)) != WAITING_FOR_DELIVERY) {
            return BuyingRoutes.html(404, "ページが見つかりません", "<p>補償を申請できる取引が見つかりません。</p>");
        }
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) {
            return BuyingRoutes.html(200, "あんしんプランの補償申請", "<h1>あんしんプランの補償申請</h1>"
                    + (content == null ? "" : "<p>状況を入力してください。</p>") + "<form method=\"post\">"
                    + "<textarea name=\"content\"></textarea><button type=\"submit\">申請する</button></form>");
        }
        order.addProperty("guarantee_plan_status", 2);
        addContact(api, order, null, SUBJECT_GUARANTEE_PLAN_CLAIMED, "あんしんプラン申請", content.trim(), null);
        return new ApiStandIn.Reply(302, null).header("Location", "ticketcamp://orders/" + c.id(1));
    }

    // ---------------------------------------------------------------- related categories

    /** The leaf categories beside the ticket's own (same parent), its own first. */
    private static ApiStandIn.Reply relatedCategories(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject ticket = ticket(api, c);
        if (ticket == null) {
            return error(404, "Not found", null, null);
        }
        JsonObject own = api.byId("categories", ticket.get("category_id").getAsLong());
        JsonArray out = new JsonArray();
        out.add(api.category(own));
        for (JsonElement e : api.data().getAsJsonArray("categories")) {
            JsonObject cat = e.getAsJsonObject();
            if (cat.get("leaf").getAsBoolean() && cat.get("parent_id").equals(own.get("parent_id"))
                    && !cat.get("id").equals(own.get("id"))) {
                out.add(api.category(cat));
            }
        }
        return ok(out);
    }
}
