/*
 * Part of the API stand-in (ApiStandIn): the routes of search and browse: category search, results, the category tree, events, ticket lists, venues.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.ApiStandIn.array;
import static backend.ApiStandIn.error;
import static backend.ApiStandIn.obj;
import static backend.ApiStandIn.ok;
import static backend.ApiStandIn.str;

final class BrowseRoutes {

    /** Ticket status ACTIVE and OFFERED: still on sale. */
    private static final int ACTIVE = 0;
    private static final int OFFERED = 8;
    /** Places per page of GET places. */
    private static final int PLACES_PER_PAGE = 20;
    /** Face-value listings per page, which the app asks without a limit. */
    private static final int REGULAR_PRICE_PER_PAGE = 20;

    private BrowseRoutes() {
    }

    static void install(ApiStandIn api) {
        api.route("GET", "search/categories", false, c -> ok(searchCategories(api, c.query.get("query"))));
        api.route("GET", "search/entities", false, c -> api.pageWithLinks(c, searchEntities(api, c.query.get("query"))));
        api.route("GET", "categories", false, c -> ok(ApiStandIn.page(c, childCategories(api, c))));
        api.route("GET", "categories/nodes", false, c -> ok(nodeCategories(api)));
        api.route("GET", "categories/(\\d+)", false, c -> {
            JsonObject category = api.byId("categories", c.id(1));
            return category == null ? notFound() : ok(category(api, category));
        });
        api.route("GET", "categories/(\\d+)/rankings", false, c -> rankings(api, c));
        api.route("GET", "categories/(\\d+)/event-groups", false, c -> eventGroups(api, c));
        api.route("GET", "events", false, c -> ok(ApiStandIn.page(c, events(api, c))));
        api.route("GET", "events/count", false, c -> ok(obj("count", events(api, c).size())));
        api.route("GET", "events/(\\d+)", false, c -> {
            JsonObject event = api.byId("events", c.id(1));
            return event == null ? notFound() : ok(event(api, event));
        });
        api.route("GET", "tickets", false, c -> tickets(api, c));
        api.route("GET", "tickets/count", false, c -> ok(obj("count", matchingTickets(api, c).size())));
        api.route("GET", "search/section-groups", false, c -> ok(sectionGroups(api, c)));
        api.route("GET", "search/regular-price-tickets", true, c -> regularPriceTickets(api, c));
        api.route("GET", "places", false, c -> places(api, c));
        api.route("GET", "places/(\\d+)/extended", false, c -> {
            JsonObject place = api.byId("places", c.id(1));
            return place == null ? notFound() : ok(extendedPlace(api, place, null, null));
        });
        api.route("GET", "search/places", false, c -> placesNearBy(api, c));
    }

    private static ApiStandIn.Reply notFound() {
        return error(404, "Not found", null, null);
    }

    static List<JsonObject> rows(ApiStandIn api, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : api.data().getAsJsonArray(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static boolean contains(String text, String word) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    private static long longOf(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }

    static boolean onSale(JsonObject ticket) {
        int status = ticket.get("status").getAsInt();
        return status == ACTIVE || status == OFFERED;
    }

    // ---------------------------------------------------------------- categories

    /** Whether the category is this one or lies below it. */
    private static boolean within(ApiStandIn api, long categoryId, long ancestorId) {
        for (long id = categoryId; id > 0; ) {
            if (id == ancestorId) {
                return true;
            }
            JsonObject c = api.byId("categories", id);
            id = c == null ? 0 : longOf(c, "parent_id");
        }
        return false;
    }

    /** Leaf categories whose name or reading holds the words, by name. */
    private static JsonArray searchCategories(ApiStandIn api, String query) {
        List<JsonObject> found = new ArrayList<>();
        if (query != null && !query.trim().isEmpty()) {
            for (JsonObject c : rows(api, "categories")) {
                if (c.get("leaf").getAsBoolean() && (contains(str(c, "name"), query.trim()) || contains(str(c, "kana"), query.trim()))) {
                    found.add(obj("id", c.get("id"), "name", c.get("name")));
                }
            }
        }
        return array(found);
    }

    /**
     * Categories, event groups, events and venues whose name holds the keyword, in that order,
     * each with the app link that opens it.
     */
    private static JsonArray searchEntities(ApiStandIn api, String query) {
        JsonArray out = new JsonArray();
        if (query == null || query.trim().isEmpty()) {
            return out;
        }
        String word = query.trim();
        for (JsonObject c : rows(api, "categories")) {
            if (contains(str(c, "name"), word) || contains(str(c, "kana"), word)) {
                JsonArray ancestors = c.getAsJsonArray("ancestors");
                out.add(result(c.get("id"), "ticketcamp://categories/" + c.get("id"), str(c, "name"), "カテゴリ",
                        ancestors.size() == 0 ? null : str(ancestors.get(ancestors.size() - 1).getAsJsonObject(), "name")));
            }
        }
        for (JsonObject g : rows(api, "event_groups")) {
            if (contains(str(g, "name"), word)) {
                out.add(result(g.get("category_id"), "ticketcamp://categories/" + g.get("category_id") + "?event_group_id=" + g.get("id"),
                        str(g, "name"), "公演", str(g, "breadcrumbs_display")));
            }
        }
        for (JsonObject e : rows(api, "events")) {
            if (contains(str(e, "name"), word)) {
                JsonObject p = api.byId("places", longOf(e, "place_id"));
                out.add(result(e.get("id"), "ticketcamp://e" + e.get("id"), str(e, "name"), "公演日",
                        str(e, "start_datetime").substring(0, 10).replace('-', '/') + " " + str(p, "name")));
            }
        }
        for (JsonObject p : rows(api, "places")) {
            if (contains(str(p, "name"), word)) {
                out.add(result(p.get("id"), "ticketcamp://venue/" + p.get("id"), str(p, "name"), "会場", str(p, "prefecture")));
            }
        }
        return out;
    }

    private static JsonObject result(JsonElement id, String appUrl, String name, String label, String reason) {
        return obj("id", id, "web_url", appUrl.replace("ticketcamp://", "https://market.example/"), "app_url", appUrl,
                "name", name, "match_label", label, "match_reason", reason);
    }

    /** The children of parent_id by display order; filter=active keeps those with events to come. */
    private static JsonArray childCategories(ApiStandIn api, ApiStandIn.Call c) {
        long parent = Long.parseLong(c.query.containsKey("parent_id") ? c.query.get("parent_id") : "0");
        boolean activeOnly = "active".equals(c.query.get("filter"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject cat : rows(api, "categories")) {
            if (longOf(cat, "parent_id") == parent && (!activeOnly || upcomingEvents(api, longOf(cat, "id")) > 0)) {
                found.add(category(api, cat));
            }
        }
        Collections.sort(found, Comparator.comparingInt(o -> o.get("display_order").getAsInt()));
        return array(found);
    }

    /** A category with its live counts; a node's are those of the categories below it. */
    private static JsonObject category(ApiStandIn api, JsonObject stored) {
        long id = longOf(stored, "id");
        JsonObject out = stored.get("leaf").getAsBoolean() ? api.category(stored)
                : api.addLiveCounts(ApiStandIn.copy(stored), t -> within(api, longOf(t, "category_id"), id));
        out.addProperty("upcoming_event_count", upcomingEvents(api, id));
        return out;
    }

    private static int upcomingEvents(ApiStandIn api, long categoryId) {
        String today = today();
        int n = 0;
        for (JsonObject e : rows(api, "events")) {
            if (within(api, longOf(e, "category_id"), categoryId) && str(e, "start_datetime").substring(0, 10).compareTo(today) >= 0) {
                n++;
            }
        }
        return n;
    }

    private static String today() {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        day.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
        return day.format(new java.util.Date());
    }

    private static JsonArray nodeCategories(ApiStandIn api) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject cat : rows(api, "categories")) {
            if (!cat.get("leaf").getAsBoolean()) {
                found.add(category(api, cat));
            }
        }
        return array(found);
    }

    /** The leaf categories below one, by the offers made on their tickets, then by listings. */
    private static ApiStandIn.Reply rankings(ApiStandIn api, ApiStandIn.Call c) {
        long id = c.id(1);
        if (api.byId("categories", id) == null) {
            return notFound();
        }
        final Map<Long, Integer> score = new LinkedHashMap<>();
        List<JsonObject> leaves = new ArrayList<>();
        for (JsonObject cat : rows(api, "categories")) {
            if (cat.get("leaf").getAsBoolean() && longOf(cat, "id") != id && within(api, longOf(cat, "id"), id)) {
                leaves.add(api.category(cat));
                score.put(longOf(cat, "id"), 0);
            }
        }
        for (JsonObject offer : rows(api, "offers")) {
            JsonObject t = api.byId("tickets", longOf(offer, "ticket_id"));
            if (t != null && score.containsKey(longOf(t, "category_id"))) {
                score.put(longOf(t, "category_id"), score.get(longOf(t, "category_id")) + 1);
            }
        }
        Collections.sort(leaves, (a, b) -> score.get(longOf(b, "id")).equals(score.get(longOf(a, "id")))
                ? b.get("ticket_count").getAsInt() - a.get("ticket_count").getAsInt()
                : score.get(longOf(b, "id")) - score.get(longOf(a, "id")));
        JsonArray out = new JsonArray();
        for (JsonObject leaf : leaves) {
            out.add(obj("category", leaf));
        }
        return ok(out);
    }

    /** A category's event groups, by their first event, each with its listings on sale. */
    private static ApiStandIn.Reply eventGroups(ApiStandIn api, ApiStandIn.Call c) {
        final long id = c.id(1);
        JsonObject category = api.byId("categories", id);
        if (category == null) {
            return notFound();
        }
        final Map<Long, String> first = new LinkedHashMap<>();
        for (JsonObject e : rows(api, "events")) {
            long group = longOf(e, "group_id");
            String start = str(e, "start_datetime");
            if (within(api, longOf(e, "category_id"), id) && (!first.containsKey(group) || start.compareTo(first.get(group)) < 0)) {
                first.put(group, start);
            }
        }
        List<JsonObject> groups = new ArrayList<>();
        for (Long groupId : first.keySet()) {
            groups.add(eventGroup(api, api.byId("event_groups", groupId)));
        }
        Collections.sort(groups, (a, b) -> first.get(longOf(a, "id")).compareTo(first.get(longOf(b, "id"))));
        return ok(ApiStandIn.page(c, array(groups)));
    }

    private static JsonObject eventGroup(ApiStandIn api, JsonObject group) {
        JsonObject category = api.byId("categories", longOf(group, "category_id"));
        JsonArray categories = new JsonArray();
        categories.add(obj("id", category.get("id"), "name", category.get("name"), "priority", 1));
        int tickets = 0;
        for (JsonObject t : rows(api, "tickets")) {
            JsonObject e = api.byId("events", longOf(t, "event_id"));
            if (onSale(t) && "ticket".equals(str(t, "ticket_type")) && e.get("group_id").equals(group.get("id"))) {
                tickets++;
            }
        }
        return obj("id", group.get("id"), "name", group.get("name"), "categories", categories,
                "ticket_count", tickets, "breadcrumbs_display", group.get("breadcrumbs_display"));
    }

    // ---------------------------------------------------------------- events

    /**
     * Events by start: in a prefecture (country_area), from and to a date, of a category (or
     * below it), at a place; selling=True keeps those with listings on sale.
     */
    private static JsonArray events(ApiStandIn api, ApiStandIn.Call c) {
        String area = c.query.get("country_area");
        String from = c.query.get("from_date");
        String to = c.query.get("to_date");
        String category = c.query.get("category_id");
        String place = c.query.get("place_id");
        boolean selling = "true".equalsIgnoreCase(c.query.get("selling"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : rows(api, "events")) {
            JsonObject p = api.byId("places", longOf(e, "place_id"));
            String day = str(e, "start_datetime").substring(0, 10);
            if ((area == null || "all".equals(area) || area.equals(str(p, "country_area")))
                    && (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)
                    && (category == null || within(api, longOf(e, "category_id"), Long.parseLong(category)))
                    && (place == null || longOf(e, "place_id") == Long.parseLong(place))) {
                JsonObject shaped = event(api, e);
                if (!selling || shaped.get("ticket_count").getAsInt() > 0) {
                    found.add(shaped);
                }
            }
        }
        Collections.sort(found, (a, b) -> str(a, "start_datetime").compareTo(str(b, "start_datetime")));
        return array(found);
    }

    /** An event as the stand-in shapes it, with the lowest and highest prices on sale. */
    private static JsonObject event(ApiStandIn api, JsonObject stored) {
        JsonObject e = api.event(stored);
        int[] ticket = {0, 0};
        int[] request = {0, 0};
        for (JsonObject t : rows(api, "tickets")) {
            if (onSale(t) && t.get("event_id").equals(stored.get("id"))) {
                int[] range = "ticket".equals(str(t, "ticket_type")) ? ticket : request;
                int price = t.get("price").getAsInt();
                range[0] = range[0] == 0 ? price : Math.min(range[0], price);
                range[1] = Math.max(range[1], price);
            }
        }
        e.addProperty("ticket_min_price", ticket[0]);
        e.addProperty("ticket_max_price", ticket[1]);
        e.addProperty("request_min_price", request[0]);
        e.addProperty("request_max_price", request[1]);
        JsonObject group = api.byId("event_groups", longOf(stored, "group_id"));
        e.add("group", eventGroup(api, group));
        return e;
    }

    // ---------------------------------------------------------------- tickets

    /** The stored tickets that every condition of the query (TicketListQuery) lets through. */
    private static List<JsonObject> matchingTickets(ApiStandIn api, ApiStandIn.Call c) {
        Map<String, String> q = c.query;
        String type = q.containsKey("ticket_type") ? q.get("ticket_type") : "ticket";
        String filter = q.containsKey("filter") ? q.get("filter") : "active";
        List<String> sections = q.containsKey("section_id") ? Arrays.asList(q.get("section_id").split(",")) : null;
        List<String> places = q.containsKey("place_id") ? Arrays.asList(q.get("place_id").split(",")) : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : rows(api, "tickets")) {
            JsonObject e = api.byId("events", longOf(t, "event_id"));
            JsonObject p = api.byId("places", longOf(e, "place_id"));
            int status = t.get("status").getAsInt();
            boolean statusOk = "all".equals(filter)
                    || ("active-only".equals(filter) && status == ACTIVE)
                    || ("active".equals(filter) && onSale(t))
                    || ("ordered".equals(filter) && (status == 3 || status == 9 || status == 10));
            if (!type.equals(str(t, "ticket_type")) || !statusOk) {
                continue;
            }
            if (q.containsKey("category_id") && !within(api, longOf(t, "category_id"), Long.parseLong(q.get("category_id")))) {
                continue;
            }
            if (q.containsKey("event_id") && longOf(t, "event_id") != Long.parseLong(q.get("event_id"))) {
                continue;
            }
            if (q.containsKey("event_group_id") && longOf(e, "group_id") != Long.parseLong(q.get("event_group_id"))) {
                continue;
            }
            if (q.containsKey("country_area") && !"all".equals(q.get("country_area"))
                    && !q.get("country_area").equals(str(p, "country_area"))) {
                continue;
            }
            if (q.containsKey("count") && !"all".equals(q.get("count"))) {
                // n tickets can be had from a listing of exactly n, or from a larger one sold separately.
                int n = Integer.parseInt(q.get("count"));
                int count = t.get("count").getAsInt();
                if (count != n && !(count > n && t.get("separate").getAsInt() == 1)) {
                    continue;
                }
            }
            if (q.containsKey("origin") && (!t.has("origin") || t.get("origin").getAsInt() != Integer.parseInt(q.get("origin")))) {
                continue;
            }
            if (sections != null && (!t.has("section_id") || !sections.contains(t.get("section_id").getAsString()))) {
                continue;
            }
            if (places != null && !places.contains(e.get("place_id").getAsString())) {
                continue;
            }
            int price = t.get("price").getAsInt();
            if ((q.containsKey("price_lower_limit") && price < Integer.parseInt(q.get("price_lower_limit")))
                    || (q.containsKey("price_upper_limit") && price > Integer.parseInt(q.get("price_upper_limit")))) {
                continue;
            }
            if (q.containsKey("query") && !matchesWords(api, t, e, q.get("query"))) {
                continue;
            }
            String extra = q.get("extra_payment");
            boolean hasExtra = t.has("extra_payment") && t.get("extra_payment").getAsBoolean();
            if (("true".equals(extra) && !hasExtra) || ("false".equals(extra) && hasExtra)) {
                continue;
            }
            if ("1".equals(q.get("regular_price")) && !t.get("regular_price").getAsBoolean()) {
                continue;
            }
            found.add(t);
        }
        sort(api, found, q.get("sort"));
        return found;
    }

    /** Every word of the keyword appears in the description, the event or the section. */
    private static boolean matchesWords(ApiStandIn api, JsonObject t, JsonObject e, String query) {
        JsonObject section = t.has("section_id") ? api.byId("sections", longOf(t, "section_id")) : null;
        String text = str(t, "description") + " " + str(e, "name") + " " + (section == null ? "" : str(section, "display_name"));
        for (String word : query.trim().split("[\\s\u3000]+")) {
            if (!word.isEmpty() && !contains(text, word)) {
                return false;
            }
        }
        return true;
    }

    /** price: cheapest first; high-price: dearest first; event-date: soonest show; new: newest listing. */
    private static void sort(ApiStandIn api, List<JsonObject> tickets, String sort) {
        Comparator<JsonObject> byPrice = Comparator.comparingInt(t -> t.get("price").getAsInt());
        Comparator<JsonObject> byNew = (a, b) -> str(b, "created_at").compareTo(str(a, "created_at"));
        Comparator<JsonObject> order;
        if ("high-price".equals(sort)) {
            order = byPrice.reversed();
        } else if ("event-date".equals(sort)) {
            order = Comparator.comparing(t -> str(api.byId("events", longOf(t, "event_id")), "start_datetime"));
            order = order.thenComparing(byPrice);
        } else if ("new".equals(sort)) {
            order = byNew;
        } else {
            order = byPrice;
        }
        Collections.sort(tickets, order);
    }

    /** A stored ticket as the lists show it, with its section when it has one. */
    private static JsonObject ticket(ApiStandIn api, JsonObject stored) {
        JsonObject t = api.ticket(stored);
        JsonElement sectionId = t.remove("section_id");
        if (sectionId != null) {
            JsonObject section = api.byId("sections", sectionId.getAsLong());
            t.add("section", obj("id", section.get("id"), "name", section.get("name"),
                    "display_name", section.get("display_name"), "zone", section.get("zone")));
        }
        return t;
    }

    private static JsonArray shaped(ApiStandIn api, List<JsonObject> stored) {
        JsonArray out = new JsonArray();
        for (JsonObject t : stored) {
            out.add(ticket(api, t));
        }
        return out;
    }

    private static ApiStandIn.Reply tickets(ApiStandIn api, ApiStandIn.Call c) {
        if (c.query.containsKey("category_id") && api.byId("categories", Long.parseLong(c.query.get("category_id"))) == null) {
            return notFound();
        }
        if (c.query.containsKey("event_id") && api.byId("events", Long.parseLong(c.query.get("event_id"))) == null) {
            return notFound();
        }
        return api.pageWithLinks(c, shaped(api, matchingTickets(api, c)));
    }

    /** Listings at face value or below, in a category and prefecture, with the count asked for. */
    private static ApiStandIn.Reply regularPriceTickets(ApiStandIn api, ApiStandIn.Call c) {
        Map<String, String> query = new LinkedHashMap<>(c.query);
        query.put("ticket_type", "ticket");
        query.put("regular_price", "1");
        if (!query.containsKey("sort")) {
            query.put("sort", "new");
        }
        ApiStandIn.Call regular = new ApiStandIn.Call(c.method, c.path, query, c.form, c.json, c.match, c.user, c.viewer);
        return ok(ApiStandIn.page(regular, shaped(api, matchingTickets(api, regular)), REGULAR_PRICE_PER_PAGE));
    }

    /**
     * The seat areas of the places where a category's or group's events are held (in a
     * prefecture), or of one event's place: per zone, each section name with its ids and places.
     */
    private static JsonArray sectionGroups(ApiStandIn api, ApiStandIn.Call c) {
        Map<String, String> q = c.query;
        List<Long> placeIds = new ArrayList<>();
        for (JsonObject e : rows(api, "events")) {
            JsonObject p = api.byId("places", longOf(e, "place_id"));
            boolean chosen = q.containsKey("event_id") ? longOf(e, "id") == Long.parseLong(q.get("event_id"))
                    : q.containsKey("event_group_id") ? longOf(e, "group_id") == Long.parseLong(q.get("event_group_id"))
                    : q.containsKey("category_id") && within(api, longOf(e, "category_id"), Long.parseLong(q.get("category_id")));
            String area = q.get("country_area");
            if (chosen && (area == null || "all".equals(area) || area.equals(str(p, "country_area")))
                    && !placeIds.contains(longOf(e, "place_id"))) {
                placeIds.add(longOf(e, "place_id"));
            }
        }
        Map<String, Map<String, JsonObject>> zones = new LinkedHashMap<>();
        for (JsonObject s : rows(api, "sections")) {
            if (!placeIds.contains(longOf(s, "place_id"))) {
                continue;
            }
            String zone = str(s.getAsJsonObject("zone"), "name");
            if (!zones.containsKey(zone)) {
                zones.put(zone, new LinkedHashMap<>());
            }
            JsonObject group = zones.get(zone).get(str(s, "name"));
            if (group == null) {
                group = obj("name", s.get("name"), "ids", new JsonArray(), "place_ids", new JsonArray());
                zones.get(zone).put(str(s, "name"), group);
            }
            group.getAsJsonArray("ids").add(s.get("id"));
            if (!group.getAsJsonArray("place_ids").contains(s.get("place_id"))) {
                group.getAsJsonArray("place_ids").add(s.get("place_id"));
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Map<String, JsonObject>> zone : zones.entrySet()) {
            out.add(obj("group_name", zone.getKey(), "sections", array(new ArrayList<>(zone.getValue().values()))));
        }
        return out;
    }

    // ---------------------------------------------------------------- places

    private static ApiStandIn.Reply places(ApiStandIn api, ApiStandIn.Call c) {
        String area = c.query.get("country_area");
        if (area == null || area.isEmpty()) {
            return error(400, null, "country_area", "都道府県を指定してください。");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : rows(api, "places")) {
            if (area.equals(str(p, "country_area"))) {
                found.add(obj("id", p.get("id"), "name", p.get("name"), "country_area", p.get("country_area"),
                        "prefecture", p.get("prefecture"), "short_prefecture", p.get("short_prefecture")));
            }
        }
        Collections.sort(found, Comparator.comparingLong(p -> longOf(p, "id")));
        int page = c.query.containsKey("page") ? Integer.parseInt(c.query.get("page")) : 1;
        List<JsonObject> onPage = found.subList(Math.min(found.size(), (page - 1) * PLACES_PER_PAGE),
                Math.min(found.size(), page * PLACES_PER_PAGE));
        return ok(array(onPage));
    }

    /** A place with its address, access and position (from place_details for the older rows). */
    private static JsonObject extendedPlace(ApiStandIn api, JsonObject stored, Double lat, Double lng) {
        JsonObject p = new JsonParser().parse(stored.toString()).getAsJsonObject();
        JsonObject details = api.data().getAsJsonObject("place_details");
        if (details != null && details.has(p.get("id").getAsString())) {
            for (Map.Entry<String, JsonElement> e : details.getAsJsonObject(p.get("id").getAsString()).entrySet()) {
                p.add(e.getKey(), e.getValue());
            }
        }
        if (lat != null && p.has("latitude")) {
            double km = distanceKm(lat, lng, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble());
            p.addProperty("distance", km);
            p.addProperty("distance_display", km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km));
        }
        return p;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Venues by distance from latitude/longitude, within the size of a geohash cell of the given
     * precision (4: about 39 km), each with its next event groups (of a category, when one is
     * given); venues without such events are left out.
     */
    private static ApiStandIn.Reply placesNearBy(ApiStandIn api, ApiStandIn.Call c) {
        if (!c.query.containsKey("latitude") || !c.query.containsKey("longitude")) {
            return error(400, null, "latitude", "現在地を指定してください。");
        }
        double lat = Double.parseDouble(c.query.get("latitude"));
        double lng = Double.parseDouble(c.query.get("longitude"));
        String category = c.query.get("category_id");
        int precision = c.query.containsKey("precision") ? Integer.parseInt(c.query.get("precision")) : 4;
        double radiusKm = 40075.0 / Math.pow(2, (5 * precision) / 2);
        int groupLimit = c.query.containsKey("event_group_limit") ? Integer.parseInt(c.query.get("event_group_limit")) : 3;
        String today = today();
        List<JsonObject> venues = new ArrayList<>();
        for (JsonObject p : rows(api, "places")) {
            JsonObject place = extendedPlace(api, p, lat, lng);
            if (!place.has("distance") || place.get("distance").getAsDouble() > radiusKm) {
                continue;
            }
            List<Long> groupIds = new ArrayList<>();
            for (JsonObject e : rows(api, "events")) {
                if (e.get("place_id").equals(p.get("id")) && str(e, "start_datetime").substring(0, 10).compareTo(today) >= 0
                        && (category == null || "0".equals(category) || within(api, longOf(e, "category_id"), Long.parseLong(category)))
                        && !groupIds.contains(longOf(e, "group_id"))) {
                    groupIds.add(longOf(e, "group_id"));
                }
            }
            if (groupIds.isEmpty()) {
                continue;
            }
            JsonArray groups = new JsonArray();
            for (Long id : groupIds.subList(0, Math.min(groupLimit, groupIds.size()))) {
                groups.add(eventGroup(api, api.byId("event_groups", id)));
            }
            venues.add(obj("place", place, "event_groups", groups));
        }
        Collections.sort(venues, Comparator.comparingDouble(v -> v.getAsJsonObject("place").get("distance").getAsDouble()));
        return ok(ApiStandIn.page(c, array(venues)));
    }
}
