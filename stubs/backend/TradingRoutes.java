/*
 * Part of the API stand-in (ApiStandIn): the routes of trading on an order: messages and photos, shipping, ratings, cancel, problem reports.
 */
package backend;

final class TradingRoutes {

    private TradingRoutes() {
    }

    static void install(ApiStandIn api) {
    }
}
