/*
 * Ticket event carrying only the ticket id kept by BaseTicketEvent.
 */
package jp.pelrirel.ticketcamp.pubsub.event;

public class TicketChangeEvent extends BaseTicketEvent {
    public TicketChangeEvent(long ticketId) {
        super(ticketId);
    }
}
