/*
 * Ticket event for watch-list additions, carrying only the id kept by BaseTicketEvent.
 */
package jp.pelrirel.ticketcamp.pubsub.event;

public class WatchListAddEvent extends BaseTicketEvent {
    public WatchListAddEvent(long ticketId) {
        super(ticketId);
    }
}
