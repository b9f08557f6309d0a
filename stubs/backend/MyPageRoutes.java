/*
 * Part of the API stand-in (ApiStandIn): the routes of my page lists: sales and payouts, bank account, points, payments, cards, my tickets, ratings.
 */
package backend;

final class MyPageRoutes {

    private MyPageRoutes() {
    }

    static void install(ApiStandIn api) {
    }
}
