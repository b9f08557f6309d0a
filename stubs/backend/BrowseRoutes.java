/*
 * Part of the API stand-in (ApiStandIn): the routes of search and browse: category search, results, the category tree, events, ticket lists, venues.
 */
package backend;

final class BrowseRoutes {

    private BrowseRoutes() {
    }

    static void install(ApiStandIn api) {
    }
}
