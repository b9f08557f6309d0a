/*
 * Part of the API stand-in (ApiStandIn): the routes of buying and payment: offers, buy now, approvals, the order page, payments.
 *
 * Stored rows (seed-buying.json, and rows made by approvals and payments):
 *
 * "orders": one row per order, keyed by the TICKET id (api.md 1.8: orders/{id} uses the ticket id).
 *   {"id": ticket id, "ticket_id": ticket id, "offer_id": offer id or null, "buyer_id", "seller_id",
 *    "count": tickets bought, "price": unit price, "created_at", "payment_due_at",
 *    "payment_completed_at", "order_shipped_at", "order_completed_at", "order_canceled_at" (null until then),
 *    "payment_choices": ["credit_card", "cvs", "bank", "carrier", ...],
 *    "guarantee_plan_status": 0 none, 1 chosen (then 2.. claims), "point_amount": points put on the payment,
 *    "buyer_address" / "seller_address": the parties' addresses at the time of the order (the seller
 *    sees the buyer's in full only once paid), "buyer_read_at" / "seller_read_at"}
 *   The order's stage is the ticket's status (tickets table): 9 waiting for payment, 3 paid and
 *   waiting for shipment, 10 shipped (waiting for delivery), 5 completed, 6 canceled.
 * "order_contacts": the messages of an order, oldest first.
 *   {"id", "order_id", "user_id" (null: from the service), "subject", "subject_display", "content",
 *    "rating", "rating_display", "photo" (OrderPhoto or null), "sent_at"}
 * "payments": payments chosen for an order, newest last; the current one is the last that is not
 *   canceled. {"id", "order_id", "ticket_id" (the same), "user_id" (the buyer), "payment_id", "payment_type" (1 card, 11 stripe card, 2 cvs,
 *   3 bank/Pay-easy, 4 carrier, 9 points only), "amount", "point_amount", "guarantee_plan_fee",
 *   "status" (0 pending, 1 completed, 2 canceled), "created_at", and the method's result:
 *   "credit_card" / "cvs" / "bank" / "carrier" / "point_only"}
 * "point_history" (MyPageRoutes' ledger): the points a user holds are the sum of the rows' amounts
 *   that are not pending (history_type 10); a payment with points adds a row of history_type 11.
 * "user_addresses": {"<user id>": the address an order made now copies for that party}.
 * "offers" (seed.json's table): {"id", "ticket_id", "buyer_id", "seller_id" (the owner of a listing,
 *   the offerer on a request; missing = the ticket's owner), "status" (0 pending, 1 accepted,
 *   2 turned down), "count", "message", "created_at", "expired_at", "due_at_choices"}.
 *   A listing with a pending offer has status 8 (offered) until the owner answers.
 * Read only: "blocked_users" {"<owner id>": [user ids]} refuses those users' offers (403).
 *
 * GET orders/{id}/extended is built by extendedOrder(); other areas may add keys to it through
 * addOrderPart (e.g. TradingRoutes).
 *
 * Card and carrier payments wait for their authorization page: the app opens the web's sign-in
 * redirect (https://tickets.example/-/app/redirect/?next=ticketcamp://orders/{id}/payments/...),
 * which this server also answers (tests and the start command fetch tickets.example's pages from
 * it), and the page's form sends the browser on to the app's result URL
 * (https://shop.example/-/r/order/{id}/payment/credit-card/?success=1|0&errors=...). The card
 * processor's checks: Luhn number, expiry not past, CVV of 3 digits (4 for Amex); a number ending
 * 0002 is declined. No money moves.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

import static backend.ApiStandIn.error;
import static backend.ApiStandIn.obj;
import static backend.ApiStandIn.ok;
import static backend.ApiStandIn.str;

final class BuyingRoutes {

    /** Ticket status codes (the app's Ticket.TicketStatus order). */
    static final int STATUS_ACTIVE = 0;
    static final int STATUS_ORDER_PROCESSED = 3;
    static final int STATUS_OFFERED = 8;
    static final int STATUS_WAITING_FOR_PAYMENT = 9;

    /** Guarantee plan fee per ticket. */
    static final int GUARANTEE_PLAN_FEE = 300;
    /** Shipping fee the buyer pays when the listing says so (shipping_fee 1). */
    static final int BUYER_SHIPPING_FEE = 500;

    /** Something another area adds to the order page's data. */
    interface OrderPart {
        void add(ApiStandIn api, ApiStandIn.Call c, JsonObject storedOrder, JsonObject reply);
    }

    private static final Map<String, OrderPart> ORDER_PARTS = new LinkedHashMap<>();

    private BuyingRoutes() {
    }

    /** Adds (or replaces, by name) a part of the order page's data. */
    static synchronized void addOrderPart(String name, OrderPart part) {
        ORDER_PARTS.put(name, part);
    }

    static void install(ApiStandIn api) {
        ensureTables(api);
        // GET tickets/{id}/extended is the ticket detail area's route; it adds buying's parts
        // (the viewer's offer or order on the ticket) through addTicketParts.
        api.route("GET", "tickets/(\\d+)/commission", false, c -> commissionReply(api, c));
        api.route("POST", "tickets/(\\d+)/offers", true, c -> offer(api, c));
        api.route("POST", "tickets/(\\d+)/offers/(\\d+)", true, c -> approve(api, c));
        api.route("DELETE", "tickets/(\\d+)/offers/(\\d+)", true, c -> reject(api, c));
        // GET account/points/summary and account/credit-cards are MyPageRoutes': they read the
        // "point_history" ledger and the "payments" rows (user_id, ticket_id) kept here too.
        api.route("POST", "orders/(\\d+)/payments", true, c -> pay(api, c));
        api.route("DELETE", "orders/(\\d+)/payments", true, c -> cancelPayment(api, c));
        // The web pages of card and carrier authorization, which the app opens in PaymentActivity.
        api.route("GET", "-/app/redirect", false, c -> webRedirect(api, c));
        api.route("GET", "orders/(\\d+)/payments/(credit-cards|carriers)/([^/]+)/authorize", false,
                c -> authorizePage(api, c));
        api.route("POST", "orders/(\\d+)/payments/(credit-cards|carriers)/([^/]+)/authorize", false,
                c -> authorize(api, c));
        api.route("GET", "tickets/(\\d+)", false, c -> {
            JsonObject t = api.byId("tickets", c.id(1));
            return t == null ? notFound() : ok(ticketWithTrade(api, t, c.user));
        });
        api.route("GET", "orders/(\\d+)/extended", true, c -> {
            JsonObject order = api.byId("orders", c.id(1));
            if (order == null || role(order, c.user) == null) {
                return notFound();
            }
            return extendedOrder(api, c, order);
        });
        api.route("GET", "orders/(\\d+)/payments", true, c -> {
            JsonObject order = api.byId("orders", c.id(1));
            if (order == null || role(order, c.user) == null) {
                return notFound();
            }
            JsonArray out = new JsonArray();
            JsonObject current = currentPayment(api, order);
            if (current != null) {
                out.add(payment(api, current, order));
            }
            return ok(out);
        });
        api.route("POST", "orders/(\\d+)/contacts/read", true, c -> {
            JsonObject order = api.byId("orders", c.id(1));
            String role = order == null ? null : role(order, c.user);
            if (role == null) {
                return notFound();
            }
            String readAt = c.param("read_at");
            order.addProperty(role + "_read_at", readAt != null && !readAt.isEmpty() ? readAt : now());
            return ok(obj("buyer_read_at", order.get("buyer_read_at"), "seller_read_at", order.get("seller_read_at")));
        });
    }

    // ---------------------------------------------------------------- offers

    /** Offer status codes. */
    static final int OFFER_PENDING = 0;
    static final int OFFER_APPROVED = 1;
    static final int OFFER_REJECTED = 2;

    /** The price of count tickets of a listing, for the confirm screen. */
    static ApiStandIn.Reply commissionReply(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject t = api.byId("tickets", c.id(1));
        if (t == null) {
            return notFound();
        }
        String countError = countError(t, c.query.get("count"));
        if (countError != null) {
            return error(400, countError, "count", countError);
        }
        return ok(commission(t, Integer.parseInt(c.query.get("count")), 0, false));
    }

    /** Why count tickets can't be taken from this listing, or null when they can. */
    static String countError(JsonObject t, String countParam) {
        int count;
        try {
            count = Integer.parseInt(countParam);
        } catch (NumberFormatException e) {
            return "枚数を選択してください。";
        }
        int listed = t.get("count").getAsInt();
        if (count < 1 || count > listed) {
            return "枚数は1枚から" + listed + "枚の間で選択してください。";
        }
        if (t.get("separate").getAsInt() != 1 && count != listed) {
            return "このチケットは" + listed + "枚まとめてのお取り引きです。";
        }
        return null;
    }

    /**
     * An offer on a listing (to buy) or on a request (to sell). A listing that skips offers is
     * bought at once: the order is made and its page named in the offer's url.
     */
    static ApiStandIn.Reply offer(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject t = api.byId("tickets", c.id(1));
        if (t == null) {
            return notFound();
        }
        JsonObject user = c.user;
        if (t.get("owner_id").equals(user.get("id"))) {
            return error(403, "ご自身のチケットには申し込みできません。", null, null);
        }
        JsonElement blocked = api.data().has("blocked_users")
                ? api.data().getAsJsonObject("blocked_users").get(t.get("owner_id").getAsString()) : null;
        if (blocked != null && blocked.getAsJsonArray().contains(user.get("id"))) {
            return error(403, "このチケットには申し込みできません。", null, null);
        }
        int status = t.get("status").getAsInt();
        String version = c.param("version");
        if (status != STATUS_ACTIVE || version == null || !version.equals(t.get("version").getAsString())) {
            return error(409, "このチケットはすでに他の方とお取り引き中か、掲載が終了しています。", null, null);
        }
        for (JsonElement e : api.data().getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("ticket_id").equals(t.get("id")) && o.get("status").getAsInt() == OFFER_PENDING
                    && user.get("id").equals(o.get(offerer(t)))) {
                return error(409, "このチケットにはすでに申し込んでいます。", null, null);
            }
        }
        String countError = countError(t, c.param("count"));
        if (countError != null) {
            return error(400, countError, "count", countError);
        }
        boolean instant = t.get("skip_offer") != null && t.get("skip_offer").getAsBoolean();
        String content = c.param("content");
        if (!instant && (content == null || content.trim().isEmpty())) {
            return error(400, null, "content", "メッセージを入力してください。");
        }
        int count = Integer.parseInt(c.param("count"));
        boolean buy = "ticket".equals(str(t, "ticket_type"));
        String now = now();
        JsonObject offer = obj("id", api.nextId("offers"), "ticket_id", t.get("id"),
                "buyer_id", buy ? user.get("id") : t.get("owner_id"),
                "seller_id", buy ? t.get("owner_id") : user.get("id"),
                "status", OFFER_PENDING, "count", count, "message", content == null ? "" : content.trim(),
                "created_at", now, "expired_at", later(1, false));
        offer.add("due_at_choices", dueAtChoices());
        api.data().getAsJsonArray("offers").add(offer);
        if (instant) {
            // The listing's payment limit (minutes, chosen on its form) sets the due time; three days without one.
            JsonObject order = makeOrder(api, t, offer, isNull(t, "payment_limit") ? later(3, true) : OffsetDateTime
                    .parse(now).plusMinutes(t.get("payment_limit").getAsInt()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
            JsonObject shaped = offerShape(api, offer);
            shaped.addProperty("url", "/order/" + order.get("id").getAsLong() + "/");
            return ok(shaped);
        }
        t.addProperty("status", STATUS_OFFERED);
        return ok(offerShape(api, offer));
    }

    /** The key of the party who made offers on this ticket: buyers offer on listings, sellers on requests. */
    static String offerer(JsonObject t) {
        return "ticket".equals(str(t, "ticket_type")) ? "buyer_id" : "seller_id";
    }

    /** Why the user may not answer the offer on the ticket (404, 403 or 409); null when they may. */
    static ApiStandIn.Reply refusal(ApiStandIn.Call c, JsonObject t, JsonObject offer, String answer) {
        if (t == null || offer == null || !offer.get("ticket_id").equals(t.get("id"))) {
            return notFound();
        }
        if (!t.get("owner_id").equals(c.user.get("id"))) {
            return error(403, "この申し込みを" + answer + "できるのはチケットの掲載者のみです。", null, null);
        }
        if (offer.get("status").getAsInt() != OFFER_PENDING) {
            return error(409, "この申し込みはすでに承認またはお断り済みです。", null, null);
        }
        return null;
    }

    /** The owner accepts an offer: the ticket becomes an order waiting for payment. */
    static ApiStandIn.Reply approve(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject t = api.byId("tickets", c.id(1));
        JsonObject offer = api.byId("offers", c.id(2));
        ApiStandIn.Reply refused = refusal(c, t, offer, "承認");
        if (refused != null) {
            return refused;
        }
        String dueAt;
        if ("ticket".equals(str(t, "ticket_type"))) {
            dueAt = c.param("due_at");
            if (dueAt == null || dueAt.isEmpty()) {
                return error(400, "お支払い期限を選択してください。", "due_at", "お支払い期限を選択してください。");
            }
            String chosen = null;
            for (JsonElement e : dueAtChoicesOf(offer)) {
                if (sameTime(e.getAsString(), dueAt)) {
                    chosen = e.getAsString();
                }
            }
            if (chosen == null) {
                return error(400, "お支払い期限を選択し直してください。", "due_at", "選択できないお支払い期限です。");
            }
            dueAt = chosen;
        } else {
            dueAt = later(3, true);
        }
        JsonObject order = makeOrder(api, t, offer, dueAt);
        return task(api, 0, null, "/order/" + order.get("id").getAsLong() + "/");
    }

    /** The owner turns an offer down: the ticket is listed again. */
    static ApiStandIn.Reply reject(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject t = api.byId("tickets", c.id(1));
        JsonObject offer = api.byId("offers", c.id(2));
        ApiStandIn.Reply refused = refusal(c, t, offer, "お断り");
        if (refused != null) {
            return refused;
        }
        offer.addProperty("status", OFFER_REJECTED);
        if (t.get("status").getAsInt() == STATUS_OFFERED) {
            t.addProperty("status", STATUS_ACTIVE);
        }
        return task(api, 0, null, null);
    }

    /**
     * Turns an accepted offer into an order keyed by the ticket id. When fewer tickets than listed
     * are bought from a listing sold separately, the rest is listed again under a new id.
     */
    static JsonObject makeOrder(ApiStandIn api, JsonObject t, JsonObject offer, String dueAt) {
        int count = offer.get("count").getAsInt();
        int listed = t.get("count").getAsInt();
        if (count < listed) {
            JsonObject rest = new JsonParser().parse(t.toString()).getAsJsonObject();
            rest.addProperty("id", api.nextId("tickets"));
            rest.addProperty("count", listed - count);
            rest.addProperty("status", STATUS_ACTIVE);
            rest.addProperty("created_at", now());
            api.data().getAsJsonArray("tickets").add(rest);
            t.addProperty("count", count);
        }
        offer.addProperty("status", OFFER_APPROVED);
        for (JsonElement e : api.data().getAsJsonArray("offers")) {
            JsonObject other = e.getAsJsonObject();
            if (other != offer && other.get("ticket_id").equals(t.get("id"))
                    && other.get("status").getAsInt() == OFFER_PENDING) {
                other.addProperty("status", OFFER_REJECTED);
            }
        }
        t.addProperty("status", STATUS_WAITING_FOR_PAYMENT);
        t.addProperty("version", t.get("version").getAsInt() + 1);
        String now = now();
        JsonObject order = obj("id", t.get("id"), "ticket_id", t.get("id"), "offer_id", offer.get("id"),
                "buyer_id", offer.get("buyer_id"), "seller_id", sellerOf(t, offer),
                "count", count, "price", t.get("price"), "created_at", now, "payment_due_at", dueAt,
                "payment_completed_at", null, "payment_canceled_at", null, "order_shipped_at", null,
                "order_completed_at", null, "order_canceled_at", null,
                "guarantee_plan_status", 0, "point_amount", 0, "buyer_read_at", null, "seller_read_at", null);
        JsonArray choices = new JsonArray();
        for (String choice : new String[]{"credit_card", "cvs", "bank", "carrier"}) {
            choices.add(choice);
        }
        order.add("payment_choices", choices);
        order.add("buyer_address", userAddress(api, order.get("buyer_id")));
        order.add("seller_address", userAddress(api, order.get("seller_id")));
        JsonArray orders = api.data().getAsJsonArray("orders");
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getAsJsonObject().get("id").equals(order.get("id"))) {
                orders.remove(i);
                break;
            }
        }
        orders.add(order);
        addSystemContact(api, order, 1, "取引成立", "取引が成立しました。購入者はお支払い期限までにお支払いください。");
        return order;
    }

    static JsonElement sellerOf(JsonObject t, JsonObject offer) {
        if (offer.has("seller_id") && !offer.get("seller_id").isJsonNull()) {
            return offer.get("seller_id");
        }
        return t.get("owner_id");
    }

    static JsonObject userAddress(ApiStandIn api, JsonElement userId) {
        JsonElement a = api.data().getAsJsonObject("user_addresses").get(userId.getAsString());
        return a != null && a.isJsonObject() ? a.getAsJsonObject() : new JsonObject();
    }

    static void addSystemContact(ApiStandIn api, JsonObject order, int subject, String subjectDisplay, String content) {
        api.data().getAsJsonArray("order_contacts").add(obj("id", api.nextId("order_contacts"),
                "order_id", order.get("id"), "user_id", null, "subject", subject, "subject_display", subjectDisplay,
                "content", content, "rating", 0, "rating_display", null, "photo", null, "sent_at", now()));
    }

    /** An offer as the app reads it (OfferParser keys). */
    static JsonObject offerShape(ApiStandIn api, JsonObject offer) {
        JsonObject t = api.byId("tickets", offer.get("ticket_id").getAsLong());
        JsonObject buyer = api.byId("users", offer.get("buyer_id").getAsLong());
        JsonObject seller = api.byId("users", sellerOf(t, offer).getAsLong());
        String created = str(offer, "created_at");
        JsonObject o = obj("id", offer.get("id"), "ticket_id", offer.get("ticket_id"), "status", offer.get("status"),
                "ticket_type", t.get("ticket_type"), "count", offer.get("count"), "message", offer.get("message"),
                "buyer", api.user(buyer), "seller", api.user(seller), "created_at", created,
                "expired_at", offer.has("expired_at") ? offer.get("expired_at")
                        : new JsonPrimitive(shift(created, 1, false)),
                "buy_offer", "ticket".equals(str(t, "ticket_type")));
        o.add("due_at_choices", dueAtChoicesOf(offer));
        return o;
    }

    static JsonArray dueAtChoicesOf(JsonObject offer) {
        if (offer.has("due_at_choices")) {
            return offer.getAsJsonArray("due_at_choices");
        }
        JsonArray out = new JsonArray();
        for (int days = 1; days <= 3; days++) {
            out.add(shift(str(offer, "created_at"), days + 1, true));
        }
        return out;
    }

    /** The payment due dates an owner may choose from when accepting: the end of the next three days. */
    static JsonArray dueAtChoices() {
        JsonArray out = new JsonArray();
        for (int days = 1; days <= 3; days++) {
            out.add(later(days, true));
        }
        return out;
    }

    /** The pending offer on a ticket that the viewer made or received, or null. */
    static JsonObject currentOffer(ApiStandIn api, JsonObject t, JsonObject viewer) {
        if (viewer == null) {
            return null;
        }
        JsonObject found = null;
        boolean owner = t.get("owner_id").equals(viewer.get("id"));
        for (JsonElement e : api.data().getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("ticket_id").equals(t.get("id")) && o.get("status").getAsInt() == OFFER_PENDING
                    && (owner || viewer.get("id").equals(o.get(offerer(t))))) {
                found = o;
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- the order page

    /** "buyer" or "seller" when the user takes part in the order, else null. */
    static String role(JsonObject order, JsonObject user) {
        if (user == null) {
            return null;
        }
        if (order.get("buyer_id").equals(user.get("id"))) {
            return "buyer";
        }
        return order.get("seller_id").equals(user.get("id")) ? "seller" : null;
    }

    /**
     * The order page's data (ExtendedOrder). point_amount and guarantee_plan in the query show
     * the breakdown as it would be with them, while the buyer can still change them.
     */
    static ApiStandIn.Reply extendedOrder(ApiStandIn api, ApiStandIn.Call c, JsonObject order) {
        String role = role(order, c.user);
        boolean buyer = "buyer".equals(role);
        JsonObject stored = api.byId("tickets", order.get("ticket_id").getAsLong());
        JsonObject current = currentPayment(api, order);
        boolean canChange = buyer && current == null && isNull(order, "payment_completed_at")
                && stored.get("status").getAsInt() == STATUS_WAITING_FOR_PAYMENT;
        int balance = pointBalance(api, order.get("buyer_id").getAsLong());

        int points = order.get("point_amount").getAsInt();
        boolean guarantee = order.get("guarantee_plan_status").getAsInt() == 1;
        if (canChange) {
            String pointParam = c.query.get("point_amount");
            if (pointParam != null && !pointParam.isEmpty()) {
                try {
                    points = Integer.parseInt(pointParam);
                } catch (NumberFormatException e) {
                    return error(400, "ポイント数を正しく入力してください。", "point_amount", "数値を入力してください。");
                }
            }
            if (points < 0) {
                return error(400, "ポイント数を正しく入力してください。", "point_amount", "0以上の数値を入力してください。");
            }
            if (points > balance) {
                return error(400, "保有ポイントを超えるポイントは利用できません。", "point_amount",
                        "保有ポイントは" + balance + "ptです。");
            }
            if (c.query.containsKey("guarantee_plan")) {
                guarantee = "true".equals(c.query.get("guarantee_plan")) && canGuaranteePlan(stored);
            }
        }
        JsonObject commission = commission(stored, order.get("count").getAsInt(), points, guarantee);
        int pointCap = commission.get("order_price").getAsInt() + commission.get("shipping_fee").getAsInt();
        points = Math.min(points, pointCap);
        commission.addProperty("buyer_point_amount", points);
        boolean pointOnly = canChange && pointOnly(commission, points, guarantee);
        if (pointOnly) {
            waiveSystemFee(commission, guarantee);
        }

        JsonObject reply = orderShape(api, order, stored);
        if (buyer) {
            reply.add("buyer_commission", commission);
        } else {
            reply.add("seller_commission", commission);
        }
        JsonArray choices = order.getAsJsonArray("payment_choices");
        if (pointOnly) {
            choices = new JsonArray();
            choices.add("point_only");
        }
        reply.add("payment_choices", choices);

        JsonObject ticket = api.ticket(stored);
        reply.add("point_campaign", ticket.getAsJsonObject("event").get("point_campaign"));
        reply.add(stored.get("ticket_type").getAsString(), ticket);
        JsonObject other = api.byId("users", order.get(buyer ? "seller_id" : "buyer_id").getAsLong());
        reply.add(buyer ? "seller_profile" : "buyer_profile", api.profile(other, false));
        reply.add(buyer ? "seller_address" : "buyer_address", address(order, buyer ? "seller" : "buyer"));
        reply.add("contacts", contacts(api, order, c.user));
        JsonArray payments = new JsonArray();
        if (current != null) {
            payments.add(payment(api, current, order));
        }
        reply.add("payments", payments);
        reply.add("payment_system_problems", new JsonArray());
        reply.add("buyer_read_at", order.get("buyer_read_at"));
        reply.add("seller_read_at", order.get("seller_read_at"));
        reply.addProperty("breakdown", breakdown(commission, guarantee));
        reply.addProperty("can_buyer_change_payment_options", canChange);
        reply.addProperty("buyer_available_point_amount", buyer ? balance : 0);
        reply.addProperty("buyer_max_point_amount", buyer ? Math.min(balance, pointCap) : 0);
        reply.addProperty("buyer_pending_point_amount", order.get("point_amount").getAsInt());
        reply.addProperty("buyer_point_status", 0);
        reply.addProperty("is_point_available", buyer && balance > 0);
        reply.addProperty("point_available", buyer && balance > 0);
        reply.addProperty("guarantee_plan_status", guarantee ? 1 : order.get("guarantee_plan_status").getAsInt() > 1
                ? order.get("guarantee_plan_status").getAsInt() : 0);
        reply.addProperty("guarantee_plan_fee_by_ticket", GUARANTEE_PLAN_FEE);
        reply.addProperty("is_guarantee_plan_expired", false);
        reply.addProperty("guarantee_plan_expired", false);
        for (OrderPart part : ORDER_PARTS.values()) {
            part.add(api, c, order, reply);
        }
        return ok(reply);
    }

    /** The order as embedded in tickets and payments (OrderParser keys). */
    static JsonObject orderShape(ApiStandIn api, JsonObject order, JsonObject stored) {
        JsonObject o = obj("id", order.get("id"), "ticket_type", stored.get("ticket_type"),
                "buyer", api.user(api.byId("users", order.get("buyer_id").getAsLong())),
                "seller", api.user(api.byId("users", order.get("seller_id").getAsLong())),
                "payment_choices", order.get("payment_choices"));
        for (String key : new String[]{"created_at", "payment_due_at", "payment_completed_at", "payment_canceled_at",
                "order_shipped_at", "order_completed_at", "order_canceled_at"}) {
            o.add(key, order.has(key) ? order.get(key) : null);
        }
        o.addProperty("can_guarantee_plan", canGuaranteePlan(stored));
        o.addProperty("can_report_delivery_problem", !isNull(order, "order_shipped_at")
                && isNull(order, "order_completed_at"));
        return o;
    }

    /** A stored ticket with its trade (current offer or order) and the parties' profiles for a viewer. */
    static JsonObject ticketWithTrade(ApiStandIn api, JsonObject stored, JsonObject viewer) {
        JsonObject t = api.ticket(stored);
        JsonObject order = api.byId("orders", stored.get("id").getAsLong());
        if (order != null) {
            t.add("current_order", orderShape(api, order, stored));
            t.addProperty("ordered_at", str(order, "created_at"));
            String role = role(order, viewer);
            if (role != null) {
                boolean buyer = "buyer".equals(role);
                JsonObject other = api.byId("users", order.get(buyer ? "seller_id" : "buyer_id").getAsLong());
                t.add(buyer ? "seller_profile" : "buyer_profile", api.profile(other, false));
            }
        }
        return t;
    }

    /** The counterparty's address; the buyer's stays hidden from the seller until the payment is complete. */
    static JsonObject address(JsonObject order, String party) {
        JsonObject stored = order.has(party + "_address") && order.get(party + "_address").isJsonObject()
                ? order.getAsJsonObject(party + "_address") : new JsonObject();
        boolean shown = !isNull(order, "payment_completed_at");
        JsonObject a = new JsonObject();
        for (String key : new String[]{"id", "country_area", "postal_code", "city", "street_address_1",
                "street_address_2", "last_name", "first_name", "phone", "mobile_phone", "birth_date"}) {
            boolean always = key.equals("id") || key.equals("country_area");
            a.add(key, (always || shown) && stored.has(key) ? stored.get(key) : null);
        }
        return a;
    }

    static JsonArray contacts(ApiStandIn api, JsonObject order, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonElement e : api.data().getAsJsonArray("order_contacts")) {
            JsonObject row = e.getAsJsonObject();
            if (!row.get("order_id").equals(order.get("id"))) {
                continue;
            }
            JsonObject contact = obj("id", row.get("id"), "subject", row.get("subject"),
                    "subject_display", row.get("subject_display"), "content", row.get("content"),
                    "rating", row.has("rating") ? row.get("rating") : 0, "rating_display", row.get("rating_display"),
                    "photo", row.get("photo"), "sent_at", row.get("sent_at"));
            if (!row.has("user_id") || row.get("user_id").isJsonNull()) {
                contact.addProperty("class_name", "system");
            } else {
                contact.addProperty("class_name", row.get("user_id").equals(viewer.get("id")) ? "self" : "partner");
                contact.add("user", api.user(api.byId("users", row.get("user_id").getAsLong())));
            }
            out.add(contact);
        }
        return out;
    }

    // ---------------------------------------------------------------- money

    static boolean canGuaranteePlan(JsonObject stored) {
        return "ticket".equals(str(stored, "ticket_type"));
    }

    /**
     * The price of buying count tickets of a listing: the tickets, the shipping the buyer pays,
     * the system fee (10% of the tickets) and, when chosen, the guarantee plan and the points used.
     */
    static JsonObject commission(JsonObject stored, int count, int points, boolean guarantee) {
        int price = stored.get("price").getAsInt();
        int orderPrice = price * count;
        int shipping = stored.get("shipping_fee").getAsInt() == 1 ? BUYER_SHIPPING_FEE : 0;
        int systemFee = orderPrice / 10;
        int sellerCommission = orderPrice * 5 / 100;
        JsonObject c = obj("price", price, "count", count, "order_price", orderPrice, "shipping_fee", shipping,
                "system_fee", systemFee, "buyer_commission", systemFee, "seller_commission", sellerCommission,
                "seller_total_price", orderPrice - sellerCommission,
                "buyer_point_amount", points, "buyer_guarantee_plan_fee", guarantee ? GUARANTEE_PLAN_FEE * count : 0,
                "buyer_commission_rate_label", "システム利用料 10%", "seller_commission_rate_label", "販売手数料 5%",
                "buyer_nominal_commission_rate_label", "システム利用料 10%",
                "seller_nominal_commission_rate_label", "販売手数料 5%");
        c.addProperty("buyer_total_price", total(c, guarantee));
        return c;
    }

    /**
     * Points that pay for the tickets and the shipping in full make a points-only payment, for
     * which no system fee is charged (the guarantee plan, when chosen, is paid in points too).
     */
    static boolean pointOnly(JsonObject commission, int points, boolean guarantee) {
        return points > 0 && points >= commission.get("order_price").getAsInt() + commission.get("shipping_fee").getAsInt();
    }

    static void waiveSystemFee(JsonObject commission, boolean guarantee) {
        commission.addProperty("system_fee", 0);
        commission.addProperty("buyer_commission", 0);
        commission.addProperty("buyer_total_price", total(commission, guarantee));
    }

    /** What the buyer pays before points. */
    static int total(JsonObject commission, boolean guarantee) {
        return commission.get("order_price").getAsInt() + commission.get("shipping_fee").getAsInt()
                + commission.get("system_fee").getAsInt()
                + (guarantee ? commission.get("buyer_guarantee_plan_fee").getAsInt() : 0);
    }

    static String breakdown(JsonObject commission, boolean guarantee) {
        StringBuilder sb = new StringBuilder();
        sb.append("チケット代金 ").append(yen(commission.get("order_price").getAsInt()));
        sb.append(" + 送料 ").append(yen(commission.get("shipping_fee").getAsInt()));
        sb.append(" + システム利用料 ").append(yen(commission.get("system_fee").getAsInt()));
        if (guarantee) {
            sb.append(" + 安心プラン ").append(yen(commission.get("buyer_guarantee_plan_fee").getAsInt()));
        }
        return sb.toString();
    }

    static String yen(int amount) {
        return String.format("%,d円", amount);
    }

    static int pointBalance(ApiStandIn api, long userId) {
        int sum = 0;
        for (JsonElement e : api.data().getAsJsonArray("point_history")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("user_id").getAsLong() == userId && h.get("history_type").getAsInt() != 10) {
                sum += h.get("amount").getAsInt();
            }
        }
        return sum;
    }

    // ---------------------------------------------------------------- payments

    /** The order's payment in force: the last one not canceled. */
    static JsonObject currentPayment(ApiStandIn api, JsonObject order) {
        JsonObject current = null;
        for (JsonElement e : api.data().getAsJsonArray("payments")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("ticket_id").equals(order.get("id")) && p.get("status").getAsInt() != PAYMENT_CANCELED) {
                current = p;
            }
        }
        return current;
    }

    /** A payment as the app reads it, with its order and ticket. */
    static JsonObject payment(ApiStandIn api, JsonObject p, JsonObject order) {
        JsonObject out = new JsonParser().parse(p.toString()).getAsJsonObject();
        // The card as entered stays on the server.
        out.remove("card");
        JsonObject stored = api.byId("tickets", order.get("ticket_id").getAsLong());
        JsonObject o = orderShape(api, order, stored);
        o.add("buyer_commission", commission(stored, order.get("count").getAsInt(), p.get("point_amount").getAsInt(),
                p.get("guarantee_plan_fee").getAsInt() > 0));
        out.add("order", o);
        out.add("ticket", api.ticket(stored));
        return out;
    }

    /** The app's payment methods, by the name each body sends. */
    static final String[] CVS_STORES = {"lawson", "famima", "seicomart", "ministop", "circleksunkus", "yamazaki"};
    static final String[] CVS_STORE_NAMES = {"ローソン", "ファミリーマート", "セイコーマート", "ミニストップ",
            "サークルK・サンクス", "デイリーヤマザキ"};

    /**
     * The buyer chooses how to pay. Points only and Stripe cards are settled at once; a card
     * (3-D Secure) or carrier billing waits for its authorization page; a convenience store or
     * Pay-easy waits for the money. A payment still waiting blocks another (409).
     */
    static ApiStandIn.Reply pay(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject order = api.byId("orders", c.id(1));
        if (order == null || role(order, c.user) == null) {
            return notFound();
        }
        if (!"buyer".equals(role(order, c.user))) {
            return error(403, "お支払いできるのは購入者のみです。", null, null);
        }
        JsonObject stored = api.byId("tickets", order.get("ticket_id").getAsLong());
        if (stored.get("status").getAsInt() != STATUS_WAITING_FOR_PAYMENT) {
            return error(403, "この取引はお支払いを受け付けていません。", null, null);
        }
        if (currentPayment(api, order) != null) {
            return error(409, "お支払い手続き中の決済があります。", null, null);
        }
        JsonObject body = c.json != null ? c.json : new JsonObject();
        String method = str(body, "payment_method");
        boolean guarantee = body.has("guarantee_plan") && body.get("guarantee_plan").getAsBoolean()
                && canGuaranteePlan(stored);
        int points = body.has("point_amount") ? body.get("point_amount").getAsInt() : 0;
        int balance = pointBalance(api, c.user.get("id").getAsLong());
        if (points < 0 || points > balance) {
            return error(400, "保有ポイントを超えるポイントは利用できません。", "point_amount",
                    "保有ポイントは" + balance + "ptです。");
        }
        JsonObject commission = commission(stored, order.get("count").getAsInt(), points, guarantee);
        int total = total(commission, guarantee);
        points = Math.min(points, commission.get("order_price").getAsInt() + commission.get("shipping_fee").getAsInt());
        JsonObject p = obj("id", api.nextId("payments"), "order_id", order.get("id"), "ticket_id", order.get("id"),
                "user_id", order.get("buyer_id"), "payment_completed_at", null,
                "payment_id", "tc" + Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 12),
                "amount", total - points, "point_amount", points,
                "guarantee_plan_fee", guarantee ? commission.get("buyer_guarantee_plan_fee").getAsInt() : 0,
                "cancel_fee", false, "status", PAYMENT_PENDING, "created_at", now());
        String failure = null;
        if ("point_only_authorize".equals(method)) {
            // The whole price is paid with points; no system fee is charged.
            waiveSystemFee(commission, guarantee);
            points = total(commission, guarantee);
            if (points > balance) {
                return error(400, "ポイントが足りません。", "point_amount", "保有ポイントは" + balance + "ptです。");
            }
            p.addProperty("payment_type", 9);
            p.addProperty("amount", 0);
            p.addProperty("point_amount", points);
            p.add("point_only", new JsonObject());
        } else if ("mpi_authorize".equals(method) || "stripe_mpi_authorize".equals(method)) {
            boolean stripe = method.startsWith("stripe");
            p.addProperty("payment_type", stripe ? 11 : 1);
            p.add("card", obj("number", str(body, "number"), "year", body.get("year"), "month", body.get("month"),
                    "cvv", str(body, "cvv")));
            p.add("credit_card", cardResult(str(body, "number"), numberOfPayments(body)));
            failure = stripe ? cardError(p) : null;
        } else if ("mpi_re_authorize".equals(method)) {
            JsonObject last = body.has("last_id") ? api.byId("payments", body.get("last_id").getAsLong()) : null;
            JsonObject lastOrder = last == null ? null : api.byId("orders", last.get("ticket_id").getAsLong());
            if (last == null || !last.has("card") || lastOrder == null
                    || !lastOrder.get("buyer_id").equals(c.user.get("id"))) {
                return error(400, "前回のカード情報が見つかりません。", "last_id", "カードを入力し直してください。");
            }
            p.addProperty("payment_type", 1);
            p.add("card", last.get("card"));
            p.add("credit_card", cardResult(str(last.getAsJsonObject("card"), "number"), numberOfPayments(body)));
        } else if ("cvs_authorize".equals(method)) {
            int store = indexOf(CVS_STORES, str(body, "store"));
            if (store < 0) {
                return error(400, "コンビニを選択してください。", "store", "コンビニを選択してください。");
            }
            p.addProperty("payment_type", 2);
            p.add("cvs", obj("store", CVS_STORES[store], "store_name", CVS_STORE_NAMES[store],
                    "receipt_no", String.format("%04d-%04d-%04d", order.get("id").getAsLong() % 10000,
                            p.get("id").getAsLong() % 10000, (total - points) % 10000),
                    "tel_no", "0312345678"));
        } else if ("bank_authorize".equals(method)) {
            String kana = str(body, "payer_kana");
            if (kana == null || kana.trim().isEmpty()) {
                return error(400, "お支払い名義を入力してください。", "payer_kana", "お支払い名義を入力してください。");
            }
            if (!kana.trim().matches("[\\u30A0-\\u30FF\\u3000 ]+")) {
                return error(400, "お支払い名義は全角カタカナで入力してください。", "payer_kana",
                        "全角カタカナで入力してください。");
            }
            p.addProperty("payment_type", 3);
            p.add("bank", obj("shuno_kikan_no", "58091", "customer_no",
                    String.format("%08d", order.get("id").getAsLong() * 1000 + p.get("id").getAsLong() % 1000),
                    "confirm_no", String.format("%06d", (total - points) % 1000000), "name1", kana.trim(),
                    "kana1", kana.trim()));
        } else if ("carrier_authorize".equals(method)) {
            String carrier = str(body, "carrier");
            if (!"au".equals(carrier) && !"docomo".equals(carrier)) {
                return error(400, "キャリアを選択してください。", "carrier", "キャリアを選択してください。");
            }
            if (!order.getAsJsonArray("payment_choices").contains(new JsonPrimitive("carrier"))) {
                return error(400, "この取引ではキャリア決済をご利用いただけません。", null, null);
            }
            p.addProperty("payment_type", 4);
            p.add("carrier", obj("service_option_type", carrier, "terminal_kind", 1,
                    "name", "au".equals(carrier) ? "auかんたん決済" : "ドコモ払い"));
        } else {
            return error(400, "お支払い方法を選択してください。", "payment_method", "お支払い方法を選択してください。");
        }
        if (failure != null) {
            return task(api, 1001, CARD_ERROR_MESSAGES.get(failure), null);
        }
        order.addProperty("guarantee_plan_status", guarantee ? 1 : 0);
        order.addProperty("point_amount", points);
        api.data().getAsJsonArray("payments").add(p);
        int type = p.get("payment_type").getAsInt();
        if (type == 9 || type == 11) {
            complete(api, order, p);
        }
        return task(api, 0, null, null);
    }

    static final int PAYMENT_PENDING = 0;
    static final int PAYMENT_COMPLETED = 1;
    static final int PAYMENT_CANCELED = 2;

    /** The payment is settled: points are taken and the order waits for the seller to ship. */
    static void complete(ApiStandIn api, JsonObject order, JsonObject p) {
        p.addProperty("status", PAYMENT_COMPLETED);
        if (p.get("point_amount").getAsInt() > 0) {
            api.data().getAsJsonArray("point_history").add(obj("id", api.nextId("point_history"),
                    "user_id", order.get("buyer_id"), "amount", -p.get("point_amount").getAsInt(),
                    "history_type", 11, "settled_at", now(), "ticket_id", order.get("id")));
        }
        p.addProperty("payment_completed_at", now());
        order.addProperty("payment_completed_at", now());
        api.byId("tickets", order.get("ticket_id").getAsLong()).addProperty("status", STATUS_ORDER_PROCESSED);
        addSystemContact(api, order, 2, "支払い完了", "お支払いが完了しました。出品者はチケットを発送してください。");
    }

    /** The buyer drops a payment not yet settled, to choose another method. */
    static ApiStandIn.Reply cancelPayment(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject order = api.byId("orders", c.id(1));
        if (order == null || !"buyer".equals(role(order, c.user))) {
            return notFound();
        }
        JsonObject current = currentPayment(api, order);
        if (current == null) {
            return notFound();
        }
        if (current.get("status").getAsInt() != PAYMENT_PENDING) {
            return error(409, "お支払いが完了しているため変更できません。", null, null);
        }
        current.addProperty("status", PAYMENT_CANCELED);
        return ok(null);
    }

    static JsonObject cardResult(String number, int numberOfPayments) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        String brand = digits.startsWith("4") ? "visa" : digits.matches("^5[1-5].*") ? "master"
                : digits.matches("^3[47].*") ? "amex" : digits.startsWith("35") ? "jcb" : "other";
        String brandName = brand.equals("visa") ? "VISA" : brand.equals("master") ? "MasterCard"
                : brand.equals("amex") ? "American Express" : brand.equals("jcb") ? "JCB" : "その他";
        String last4 = digits.length() >= 4 ? digits.substring(digits.length() - 4) : digits;
        return obj("name", "", "number", "************" + last4, "brand", brand, "brand_name", brandName,
                "number_of_payments_text", numberOfPayments <= 1 ? "一括払い" : numberOfPayments + "回払い");
    }

    static int numberOfPayments(JsonObject body) {
        return body.has("number_of_payments") ? body.get("number_of_payments").getAsInt() : 1;
    }

    /**
     * What the card processor says of a card: null when it takes it, else the error codes the app
     * knows (BasePaymentFragment). Number: Luhn check; expiry: not past; CVV: 3 digits (4 for Amex).
     * A card ending 0002 is declined.
     */
    static String cardError(JsonObject p) {
        JsonObject card = p.getAsJsonObject("card");
        String number = str(card, "number");
        if (number == null || !number.matches("\\d{13,16}") || !luhn(number)) {
            return "credit_card_number_invalid";
        }
        int year = card.get("year").getAsInt();
        int month = card.get("month").getAsInt();
        OffsetDateTime now = OffsetDateTime.now(ZoneOffset.ofHours(9));
        if (month < 1 || month > 12) {
            return "credit_card_expiration_invalid";
        }
        if (year < now.getYear() || (year == now.getYear() && month < now.getMonthValue())) {
            return "credit_card_expiration_error";
        }
        String cvv = str(card, "cvv");
        int cvvLength = number.matches("^3[47].*") ? 4 : 3;
        if (cvv == null || !cvv.matches("\\d{" + cvvLength + "}")) {
            return "credit_card_cvv_invalid";
        }
        if (number.endsWith("0002")) {
            return "credit_card_unavailable";
        }
        return null;
    }

    /** The card processor's words for its error codes, as a settled-at-once (Stripe) payment reports them. */
    static final Map<String, String> CARD_ERROR_MESSAGES = new LinkedHashMap<>();

    static {
        CARD_ERROR_MESSAGES.put("credit_card_number_invalid", "カード番号が正しくありません。");
        CARD_ERROR_MESSAGES.put("credit_card_expiration_invalid", "有効期限が正しくありません。");
        CARD_ERROR_MESSAGES.put("credit_card_expiration_error", "クレジットカードの有効期限が切れています。");
        CARD_ERROR_MESSAGES.put("credit_card_cvv_invalid", "セキュリティコードが正しくありません。");
        CARD_ERROR_MESSAGES.put("credit_card_unavailable", "このカードはご利用いただけません。別のカードをお試しください。");
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    // ---------------------------------------------------------------- authorization pages

    /**
     * The web's sign-in redirect (https://tickets.example/-/app/redirect/?next=...&access_token=...):
     * a card or carrier payment's app link goes on to its authorization page.
     */
    static ApiStandIn.Reply webRedirect(ApiStandIn api, ApiStandIn.Call c) {
        String next = c.query.get("next");
        String token = c.query.get("access_token");
        java.util.regex.Matcher m = next == null ? null : java.util.regex.Pattern
                .compile("^ticketcamp://orders/(\\d+)/payments/(credit-cards|carriers)/([^/]+)/redirect$").matcher(next);
        if (next == null) {
            return html(404, "ページが見つかりません", "<p>ページが見つかりません。</p>");
        }
        if (m.matches() && token != null && !token.isEmpty()) {
            return new ApiStandIn.Reply(302, null).header("Location", api.getBaseUrl() + "orders/" + m.group(1)
                    + "/payments/" + m.group(2) + "/" + m.group(3) + "/authorize");
        }
        // Any other page of logged-in web views: a known access token goes on to the page in next
        // (an app path to that path's web page), any other to the web login, which comes back to it.
        try {
            return new ApiStandIn.Reply(302, null).header("Location", api.userForToken(token) != null
                    ? next.replaceFirst("^ticketcamp://", api.getBaseUrl())
                    : "https://app.example/account/login/?next=" + java.net.URLEncoder.encode(next, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The pending payment of an authorization page's address, or null. */
    static JsonObject pendingPayment(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject order = api.byId("orders", c.id(1));
        JsonObject p = api.find("payments", "payment_id", c.match.group(3));
        if (order == null || p == null || !p.get("ticket_id").equals(order.get("id"))
                || p.get("status").getAsInt() != PAYMENT_PENDING) {
            return null;
        }
        return p;
    }

    /** The 3-D Secure (card) or carrier confirmation page: the amount and one button. */
    static ApiStandIn.Reply authorizePage(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject p = pendingPayment(api, c);
        if (p == null) {
            return html(404, "ページが見つかりません", "<p>お支払い手続きが見つかりません。</p>");
        }
        boolean card = "credit-cards".equals(c.match.group(2));
        String title = card ? "本人認証（3-Dセキュア）" : "キャリア決済";
        return html(200, title, "<h1>" + title + "</h1><p>お支払い金額：" + yen(p.get("amount").getAsInt()) + "</p>"
                + "<form method=\"post\"><input type=\"hidden\" name=\"action\" value=\"confirm\">"
                + (card ? "<p>カード会社に登録したパスワードを入力してください。</p><input type=\"password\" name=\"password\">" : "")
                + "<button type=\"submit\">" + (card ? "認証する" : "支払う") + "</button></form>"
                + "<form method=\"post\"><input type=\"hidden\" name=\"action\" value=\"cancel\">"
                + "<button type=\"submit\">キャンセル</button></form>");
    }

    /** The page's answer: the payment is settled or fails, and the page goes on to the app's result URL. */
    static ApiStandIn.Reply authorize(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject p = pendingPayment(api, c);
        if (p == null) {
            return html(404, "ページが見つかりません", "<p>お支払い手続きが見つかりません。</p>");
        }
        JsonObject order = api.byId("orders", c.id(1));
        boolean card = "credit-cards".equals(c.match.group(2));
        String result = "https://shop.example/-/r/order/" + order.get("id").getAsLong() + "/payment/"
                + (card ? "credit-card" : "carrier") + "/?success=";
        String error = null;
        String solution = null;
        if ("cancel".equals(c.param("action"))) {
            error = card ? "mpi_failed" : "carrier_cancel";
            solution = card ? "try_other" : null;
        } else if (card) {
            error = cardError(p);
            if (error == null && "".equals(c.param("password"))) {
                error = "mpi_failed";
            }
            // A card the processor refuses: try another card; a failed 3-D Secure check: try again later.
            solution = error == null ? null : "mpi_failed".equals(error) ? "try_later" : "try_other";
        }
        if (error != null) {
            p.addProperty("status", PAYMENT_CANCELED);
            return new ApiStandIn.Reply(302, null).header("Location", result + "0&errors=" + error
                    + (solution != null ? "&error_solution=" + solution : ""));
        }
        complete(api, order, p);
        return new ApiStandIn.Reply(302, null).header("Location", result + "1");
    }

    static ApiStandIn.Reply html(int status, String title, String body) {
        ApiStandIn.Reply reply = new ApiStandIn.Reply(status, null);
        reply.bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return reply.header("Content-Type", "text/html; charset=utf-8");
    }

    // ---------------------------------------------------------------- the ticket page

    /**
     * Adds to the ticket page's data (TicketDetailRoutes' GET tickets/{id}/extended) what its page
     * shows a viewer of its trade: the pending offer the viewer made or received, the order, and
     * the other party's profile.
     */
    static void addTicketParts(ApiStandIn api, JsonObject stored, JsonObject viewer, JsonObject t) {
        JsonObject withTrade = ticketWithTrade(api, stored, viewer);
        for (String key : new String[]{"current_order", "ordered_at", "buyer_profile", "seller_profile"}) {
            if (withTrade.has(key)) {
                t.add(key, withTrade.get(key));
            }
        }
        JsonObject offer = currentOffer(api, stored, viewer);
        if (offer != null) {
            JsonObject shaped = offerShape(api, offer);
            if (stored.get("owner_id").equals(viewer.get("id"))) {
                // The owner sees who made the offer, and a buyer's area (not the full address).
                String party = "ticket".equals(str(stored, "ticket_type")) ? "buyer" : "seller";
                JsonObject offerer = api.byId("users", offer.get(party + "_id").getAsLong());
                t.add(party + "_profile", api.profile(offerer, false));
                JsonObject area = new JsonObject();
                area.add("country_area", userAddress(api, offer.get("buyer_id")).get("country_area"));
                shaped.add("buyer_address", area);
            }
            t.add("current_offer", shaped);
        }
    }

    /** A finished task, as tasks/{id} answers it: error 0 is success. */
    static ApiStandIn.Reply task(ApiStandIn api, int error, String message, String url) {
        String id = "task-" + (api.data().getAsJsonArray("tasks").size() + 5001);
        api.data().getAsJsonArray("tasks").add(obj("id", id, "complete", true, "error", error,
                "error_message", message, "url", url, "ios_url", url, "android_url", url));
        return ok(obj("task_id", id));
    }

    static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /** Days from now, at the end of that day when endOfDay. */
    static String later(int days, boolean endOfDay) {
        return shift(now(), days, endOfDay);
    }

    static String shift(String date, int days, boolean endOfDay) {
        OffsetDateTime t = OffsetDateTime.parse(date).plusDays(days);
        if (endOfDay) {
            t = t.withHour(23).withMinute(59).withSecond(0);
        }
        return t.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    /** Whether two dates name the same moment; the app sends its offset as +0900 or +09:00. */
    static boolean sameTime(String a, String b) {
        try {
            return OffsetDateTime.parse(a.replaceAll("([+-]\\d\\d)(\\d\\d)$", "$1:$2")).toInstant()
                    .equals(OffsetDateTime.parse(b.replaceAll("([+-]\\d\\d)(\\d\\d)$", "$1:$2")).toInstant());
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void ensureTables(ApiStandIn api) {
        JsonObject data = api.data();
        for (String table : new String[]{"orders", "order_contacts", "payments", "tasks", "offers",
                "point_history"}) {
            if (!data.has(table)) {
                data.add(table, new JsonArray());
            }
        }
        for (String map : new String[]{"user_addresses"}) {
            if (!data.has(map)) {
                data.add(map, new JsonObject());
            }
        }
    }

    static boolean isNull(JsonObject o, String key) {
        return !o.has(key) || o.get(key).isJsonNull();
    }

    static ApiStandIn.Reply notFound() {
        return error(404, "Not found", null, null);
    }

    /** Now, as the app's dates are written (Japan time, with offset). */
    static String now() {
        return OffsetDateTime.now(ZoneOffset.ofHours(9)).truncatedTo(ChronoUnit.SECONDS)
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }
}
