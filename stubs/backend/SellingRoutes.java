/*
 * Part of the API stand-in (ApiStandIn): the routes of selling: listings, requests, commission, edits, withdrawal.
 */
package backend;

final class SellingRoutes {

    private SellingRoutes() {
    }

    static void install(ApiStandIn api) {
    }
}
