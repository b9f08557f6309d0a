/*
 * Part of the API stand-in (ApiStandIn): the routes of account settings and profile, sign-up, login and password reset.
 */
package backend;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void install(ApiStandIn api) {
    }
}
