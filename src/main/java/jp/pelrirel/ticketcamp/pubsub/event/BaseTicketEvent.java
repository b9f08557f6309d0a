/*
 * Package-private base that stores the ticket id shared by the ticket and watch-list events.
 */
package jp.pelrirel.ticketcamp.pubsub.event;

abstract class BaseTicketEvent {
    private long ticketId;

    public long getTicketId() {
        return ticketId;
    }

    BaseTicketEvent(long ticketId) {
        this.ticketId = ticketId;
    }
}
