/*
 * Part of the API stand-in (ApiStandIn): the routes of links, push and web pages: push statistics,
 * and the web site's pages that the in-app web views load (seed-links.json), with the token redirect.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class LinkRoutes {

    private LinkRoutes() {
    }

    static void install(ApiStandIn api) {
        // An opened push message's link carries ?pid=, which the app reports here; each open is kept.
        api.route("POST", "stats/push-notifications", false, c -> {
            if (!api.data().has("push_notification_opens")) {
                api.data().add("push_notification_opens", new JsonArray());
            }
            api.data().getAsJsonArray("push_notification_opens").add(ApiStandIn.obj("pid", c.param("pid"),
                    "viewer", c.viewer));
            return ApiStandIn.ok(null);
        });
        // A page of the web site (help, guides, terms, campaigns): plain HTML whose links lead back
        // into the app through /-/r/... paths.
        api.route("GET", "((?:info|help|guide|campaigns)/.+)", false, c -> {
            JsonObject page = api.data().getAsJsonObject("web_pages").getAsJsonObject(c.match.group(1));
            if (page == null) {
                return ApiStandIn.error(404, "Not found", null, null);
            }
            ApiStandIn.Reply reply = new ApiStandIn.Reply(200, null);
            reply.bytes = ("<html><head><title>" + ApiStandIn.str(page, "title") + "</title></head><body><h1>"
                    + ApiStandIn.str(page, "title") + "</h1>" + ApiStandIn.str(page, "body") + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            return reply.header("Content-Type", "text/html; charset=utf-8");
        });
        // The token redirect of logged-in web views (GET -/app/redirect) is BuyingRoutes.webRedirect.
    }
}
