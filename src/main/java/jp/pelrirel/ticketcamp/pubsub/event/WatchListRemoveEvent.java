package jp.pelrirel.ticketcamp.pubsub.event;

/**
 * Ticket event for watch-list removals, carrying only the id kept by BaseTicketEvent.
 */
public class WatchListRemoveEvent extends BaseTicketEvent {
    public WatchListRemoveEvent(long ticketId) {
        super(ticketId);
    }
}
