/*
 * Part of the API stand-in (ApiStandIn): the routes of ticket detail: a ticket or request, watching, comments, reports.
 * The page's other calls are answered elsewhere: blocks and category subscriptions with their alert
 * options by PreferenceRoutes, events by BrowseRoutes, a user's ratings by MyPageRoutes.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static backend.ApiStandIn.error;
import static backend.ApiStandIn.obj;
import static backend.ApiStandIn.ok;
import static backend.ApiStandIn.str;

final class TicketDetailRoutes {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final ZoneOffset JST = ZoneOffset.ofHours(9);

    /** Ticket status codes (the app's Ticket.TicketStatus order). */
    private static final int ACTIVE = 0;
    private static final int OFFERED = 8;

    /** The viewer's offer state on a ticket (the app's Ticket.OfferStatus order). */
    private static final int OFFER_OK = 0;
    private static final int OFFER_OWN_TICKET = 1;
    private static final int OFFER_BLOCKED = 3;
    private static final int OFFER_PENDING_OFFERS = 4;
    private static final int OFFER_LOGIN_REQUIRED = 5;

    /** Report types the app sends (TicketReportFragment): 1 to 5; 0 is its "not chosen" item. */
    private static final int REPORT_TYPE_MAX = 5;

    private TicketDetailRoutes() {
    }

    static void install(ApiStandIn api) {
        api.route("GET", "tickets/(\\d+)/extended", false, c -> extended(api, c));
        api.route("GET", "tickets/(\\d+)/related-tickets", false, c -> related(api, c));
        api.route("GET", "tickets/(\\d+)/comments", false, c -> {
            JsonObject ticket = api.byId("tickets", c.id(1));
            return ticket == null ? notFound() : ok(comments(api, ticket));
        });
        api.route("POST", "tickets/(\\d+)/comments", true, c -> postComment(api, c));
        api.route("DELETE", "tickets/(\\d+)/comments/(\\d+)", true, c -> deleteComment(api, c));
        api.route("POST", "tickets/(\\d+)/watchers", true, c -> watch(api, c, true));
        api.route("DELETE", "tickets/(\\d+)/watchers", true, c -> watch(api, c, false));
        api.route("POST", "tickets/(\\d+)/reports", false, c -> report(api, c));
        api.route("GET", "profiles/(\\d+)", false, c -> {
            JsonObject user = api.byId("users", c.id(1));
            return user == null ? notFound() : ok(api.profile(user, false));
        });
        api.route("GET", "categories/(\\d+)/ratings", false, c -> categoryRatings(api, c));
    }

    // ---------------------------------------------------------------- the ticket

    /**
     * The ticket as its detail screen reads it: the viewer's offer and comment state, the owner's
     * profile, the comments, and for the owner and the offering user the open offer.
     */
    private static ApiStandIn.Reply extended(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject stored = api.byId("tickets", c.id(1));
        if (stored == null) {
            return notFound();
        }
        // The viewer's history (tickets/access-history): this ticket first, once.
        JsonObject history = api.data().getAsJsonObject("access_history");
        JsonArray viewed = new JsonArray();
        viewed.add(stored.get("id"));
        if (history.has(c.viewer)) {
            history.getAsJsonArray(c.viewer).remove(stored.get("id"));
            viewed.addAll(history.getAsJsonArray(c.viewer));
        }
        history.add(c.viewer, viewed);
        JsonObject t = withPhotoUrls(api, api.ticket(stored));
        JsonObject owner = api.byId("users", stored.get("owner_id").getAsLong());
        boolean own = c.user != null && c.user.get("id").equals(owner.get("id"));
        boolean blocked = c.user != null && blocks(api, owner, c.user.get("id").getAsLong());
        JsonObject openOffer = openOffer(api, stored);
        int offerStatus = OFFER_OK;
        if (c.user == null) {
            offerStatus = OFFER_LOGIN_REQUIRED;
        } else if (own) {
            offerStatus = OFFER_OWN_TICKET;
        } else if (blocked) {
            offerStatus = OFFER_BLOCKED;
        } else if (openOffer != null && openOffer.get("buyer_id").equals(c.user.get("id"))) {
            offerStatus = OFFER_PENDING_OFFERS;
        }
        t.addProperty("offer_status", offerStatus);
        t.addProperty("comment_status", blocked ? 1 : 0);
        t.add("comments", comments(api, stored));
        t.add("owner_profile", api.profile(owner, false));
        if (stored.get("status").getAsInt() == OFFERED && openOffer != null
                && (own || openOffer.get("buyer_id").equals(c.user == null ? null : c.user.get("id")))) {
            t.add("current_offer", offer(api, stored, openOffer));
            if (own) {
                JsonObject other = api.profile(api.byId("users", openOffer.get("buyer_id").getAsLong()), false);
                t.add("ticket".equals(str(stored, "ticket_type")) ? "buyer_profile" : "seller_profile", other);
            }
        }
        if (stored.has("buyer_id")) {
            // An ordered ticket: its buyer and seller see the order and each other's profile.
            JsonObject buyer = api.byId("users", stored.get("buyer_id").getAsLong());
            boolean bought = c.user != null && c.user.get("id").equals(buyer.get("id"));
            if (own || bought) {
                t.add(own ? "buyer_profile" : "seller_profile", api.profile(own ? buyer : owner, false));
                t.add("current_order", obj("id", stored.get("id"), "ticket_type", stored.get("ticket_type"),
                        "buyer", api.user(buyer), "seller", api.user(owner), "payment_choices", new JsonArray(),
                        "created_at", stored.get("ordered_at"), "payment_due_at", stored.get("payment_due_at")));
            }
        }
        BuyingRoutes.addTicketParts(api, stored, c.user, t);
        return ok(t);
    }

    /** The offer still waiting for the owner's answer (status 0), if any. */
    private static JsonObject openOffer(ApiStandIn api, JsonObject ticket) {
        for (JsonElement e : api.data().getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("ticket_id").equals(ticket.get("id")) && o.get("status").getAsInt() == 0) {
                return o;
            }
        }
        return null;
    }

    /**
     * An offer as the app reads it. On a listing the offering user buys; on a request the owner
     * does. It lapses three days after it was made; the payment is due one to three days after
     * the answer.
     */
    private static JsonObject offer(ApiStandIn api, JsonObject ticket, JsonObject stored) {
        JsonObject owner = api.user(api.byId("users", ticket.get("owner_id").getAsLong()));
        JsonObject offering = api.user(api.byId("users", stored.get("buyer_id").getAsLong()));
        boolean listing = "ticket".equals(str(ticket, "ticket_type"));
        OffsetDateTime created = OffsetDateTime.parse(str(stored, "created_at"));
        JsonArray dueAt = new JsonArray();
        OffsetDateTime now = OffsetDateTime.now(JST).withNano(0);
        for (int days = 1; days <= 3; days++) {
            dueAt.add(DATE.format(now.plusDays(days)));
        }
        return obj("id", stored.get("id"), "status", stored.get("status"), "ticket_id", ticket.get("id"),
                "ticket_type", ticket.get("ticket_type"), "count", stored.get("count"), "message", stored.get("message"),
                "buyer", listing ? offering : owner, "seller", listing ? owner : offering, "due_at_choices", dueAt,
                "created_at", stored.get("created_at"), "expired_at", DATE.format(created.plusDays(3)));
    }

    /** Photo paths kept in the data (files the stand-in serves) made into full URLs. */
    private static JsonObject withPhotoUrls(ApiStandIn api, JsonObject t) {
        for (JsonElement e : t.getAsJsonArray("photos")) {
            JsonObject photo = e.getAsJsonObject();
            for (String key : new String[]{"original_url", "large_url", "medium_url", "small_url"}) {
                String url = str(photo, key);
                if (url != null && !url.contains("://")) {
                    photo.addProperty(key, api.getBaseUrl() + url);
                }
            }
        }
        return t;
    }

    /** Other active listings (or requests) of the same category, cheapest first. */
    private static ApiStandIn.Reply related(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject stored = api.byId("tickets", c.id(1));
        if (stored == null) {
            return notFound();
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : api.data().getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (!t.get("id").equals(stored.get("id")) && t.get("category_id").equals(stored.get("category_id"))
                    && t.get("ticket_type").equals(stored.get("ticket_type")) && t.get("status").getAsInt() == ACTIVE) {
                found.add(t);
            }
        }
        Collections.sort(found, (a, b) -> a.get("price").getAsInt() - b.get("price").getAsInt());
        JsonArray ids = new JsonArray();
        for (JsonObject t : found) {
            ids.add(t.get("id"));
        }
        return api.pageWithLinks(c, api.tickets(ids));
    }

    // ---------------------------------------------------------------- comments

    private static JsonArray comments(ApiStandIn api, JsonObject ticket) {
        JsonArray out = new JsonArray();
        for (JsonElement e : api.data().getAsJsonArray("ticket_comments")) {
            JsonObject stored = e.getAsJsonObject();
            if (stored.get("ticket_id").equals(ticket.get("id"))) {
                out.add(comment(api, stored));
            }
        }
        return out;
    }

    private static JsonObject comment(ApiStandIn api, JsonObject stored) {
        return obj("id", stored.get("id"), "user", api.user(api.byId("users", stored.get("user_id").getAsLong())),
                "content", stored.get("content"), "created_at", stored.get("created_at"));
    }

    /**
     * Stores a question or the owner's answer. Refused: an empty text, a writer the owner blocks,
     * a ticket no longer open; a word of the blacklist asks the writer first unless
     * check_blacklist_word is false.
     */
    private static ApiStandIn.Reply postComment(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject ticket = api.byId("tickets", c.id(1));
        if (ticket == null) {
            return notFound();
        }
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) {
            return error(400, null, "content", "コメントを入力してください。");
        }
        JsonObject owner = api.byId("users", ticket.get("owner_id").getAsLong());
        if (blocks(api, owner, c.user.get("id").getAsLong())) {
            return error(403, "このチケットにはコメントできません。", null, null);
        }
        int status = ticket.get("status").getAsInt();
        if (status != ACTIVE && status != OFFERED) {
            return error(403, "受付が終了したチケットにはコメントできません。", null, null);
        }
        if (!"false".equals(c.param("check_blacklist_word"))) {
            for (JsonElement word : api.data().getAsJsonArray("blacklist_words")) {
                if (content.contains(word.getAsString())) {
                    JsonObject body = obj("error_message", "確認してください。");
                    body.add("check_blacklist_word", obj("label", "送信前の確認",
                            "message", "「" + word.getAsString() + "」を含むコメントは取引のトラブルにつながることがあります。このまま送信しますか？"));
                    return new ApiStandIn.Reply(400, body);
                }
            }
        }
        JsonObject stored = obj("id", Math.max(api.nextId("ticket_comments"), 4001), "ticket_id", ticket.get("id"),
                "user_id", c.user.get("id"), "content", content, "created_at", now());
        api.data().getAsJsonArray("ticket_comments").add(stored);
        return ok(comment(api, stored));
    }

    /** The ticket's owner deletes any comment on it, others only their own. */
    private static ApiStandIn.Reply deleteComment(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject ticket = api.byId("tickets", c.id(1));
        JsonObject stored = api.byId("ticket_comments", c.id(2));
        if (ticket == null || stored == null || !stored.get("ticket_id").equals(ticket.get("id"))) {
            return notFound();
        }
        if (!c.user.get("id").equals(ticket.get("owner_id")) && !c.user.get("id").equals(stored.get("user_id"))) {
            return error(403, "このコメントは削除できません。", null, null);
        }
        api.data().getAsJsonArray("ticket_comments").remove(stored);
        return ok(comment(api, stored));
    }

    // ---------------------------------------------------------------- blocking

    /** Whether the user has blocked the other user. */
    private static boolean blocks(ApiStandIn api, JsonObject user, long otherId) {
        for (JsonElement e : api.userList("blocked_users", user)) {
            if (e.getAsJsonObject().get("user_id").getAsLong() == otherId) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- watching, reports

    /** Adds the ticket to the user's watch list or takes it off; answers the ticket's watchers. */
    private static ApiStandIn.Reply watch(ApiStandIn api, ApiStandIn.Call c, boolean add) {
        JsonObject ticket = api.byId("tickets", c.id(1));
        if (ticket == null) {
            return notFound();
        }
        JsonArray list = api.userList("watch_lists", c.user);
        boolean watching = list.contains(ticket.get("id"));
        if (add && !watching) {
            if (!"ticket".equals(str(ticket, "ticket_type"))) {
                return error(400, "リクエストはウォッチリストに追加できません。", null, null);
            }
            list.add(ticket.get("id"));
            ticket.addProperty("watcher_count", ticket.get("watcher_count").getAsInt() + 1);
        } else if (!add && watching) {
            list.remove(ticket.get("id"));
            ticket.addProperty("watcher_count", Math.max(0, ticket.get("watcher_count").getAsInt() - 1));
        }
        JsonArray watchers = new JsonArray();
        for (java.util.Map.Entry<String, JsonElement> e : api.data().getAsJsonObject("watch_lists").entrySet()) {
            if (e.getValue().getAsJsonArray().contains(ticket.get("id"))) {
                watchers.add(obj("id", ticket.get("id").getAsLong() * 1000 + Long.parseLong(e.getKey()),
                        "user_id", Long.parseLong(e.getKey()), "ticket_id", ticket.get("id"), "created_at", now()));
            }
        }
        return ok(watchers);
    }

    /** Stores a report: a type of the app's list and a description are both needed. */
    private static ApiStandIn.Reply report(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject ticket = api.byId("tickets", c.id(1));
        if (ticket == null) {
            return notFound();
        }
        String type = c.param("type");
        if (type == null || !type.matches("\\d+") || Integer.parseInt(type) < 1 || Integer.parseInt(type) > REPORT_TYPE_MAX) {
            return error(400, null, "type", "通報の理由を選択してください。");
        }
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) {
            return error(400, null, "content", "詳しい内容を入力してください。");
        }
        JsonArray reports = api.data().getAsJsonArray("ticket_reports");
        reports.add(obj("id", 4001 + reports.size(), "ticket_id", ticket.get("id"), "reporter", c.viewer,
                "type", Integer.parseInt(type), "content", content, "created_at", now()));
        return ok(null);
    }

    // ---------------------------------------------------------------- ratings

    /** Ratings of trades in the category, without names, each with its ticket, newest first. */
    private static ApiStandIn.Reply categoryRatings(ApiStandIn api, ApiStandIn.Call c) {
        if (api.byId("categories", c.id(1)) == null) {
            return notFound();
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : api.data().getAsJsonArray("ratings")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject t = r.has("ticket_id") ? api.byId("tickets", r.get("ticket_id").getAsLong()) : null;
            if (t != null && t.get("category_id").getAsLong() == c.id(1)) {
                found.add(obj("value", r.get("value"), "comment", r.get("comment"), "created_at", r.get("created_at"),
                        "ticket", api.ticket(t)));
            }
        }
        return ok(ApiStandIn.page(c, ApiStandIn.array(newestFirst(found)), 20));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        Collections.sort(list, (a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        return list;
    }

    // ---------------------------------------------------------------- helpers

    private static String now() {
        return DATE.format(OffsetDateTime.now(JST).withNano(0));
    }

    private static ApiStandIn.Reply notFound() {
        return error(404, "Not found", null, null);
    }
}
