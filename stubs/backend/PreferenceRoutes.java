/*
 * Part of the API stand-in (ApiStandIn): the routes of preferences and support: notification settings, alerts, favourites, templates, blocks, contact.
 */
package backend;

final class PreferenceRoutes {

    private PreferenceRoutes() {
    }

    static void install(ApiStandIn api) {
    }
}
