/*
 * Part of the API stand-in (ApiStandIn): the routes of ticket detail: a ticket or request, watching, comments, reports, category subscriptions.
 */
package backend;

final class TicketDetailRoutes {

    private TicketDetailRoutes() {
    }

    static void install(ApiStandIn api) {
    }
}
