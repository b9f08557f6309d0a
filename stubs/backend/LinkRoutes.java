/*
 * Part of the API stand-in (ApiStandIn): the routes of links, push and web pages: push registration and push statistics.
 */
package backend;

final class LinkRoutes {

    private LinkRoutes() {
    }

    static void install(ApiStandIn api) {
    }
}
