/*
 * Part of the API stand-in (ApiStandIn): the routes of links, push and web pages: push registration and push statistics.
 */
package backend;

import com.google.gson.JsonArray;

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
    }
}
