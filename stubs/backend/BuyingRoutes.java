/*
 * Part of the API stand-in (ApiStandIn): the routes of buying and payment: offers, buy now, approvals, the order page, payments.
 */
package backend;

final class BuyingRoutes {

    private BuyingRoutes() {
    }

    static void install(ApiStandIn api) {
    }
}
