package jp.pelrirel.ticketcamp.repository;

import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketEntity;

import rx.Observable;

public interface ListingRepository {

    /**
     * A new ticket needs its category id; edit and reopen need the ticket id.
     */
    Observable<TicketEntity> postTicket(Ticket ticket, long categoryId);

    Observable<TicketEntity> editTicket(Ticket ticket, long ticketId);

    Observable<TicketEntity> reopenTicket(Ticket ticket, long ticketId);

    /**
     * Deleting takes the deal method as an int code.
     */
    Observable<TicketEntity> deleteTicket(long id, int dealMethod);

    /**
     * Request calls take no id, only the Ticket.
     */
    Observable<TicketEntity> postRequest(Ticket ticket);

    Observable<TicketEntity> reopenRequest(Ticket ticket);

    Observable<TicketEntity> editRequest(Ticket ticket);

    Observable<TicketEntity> deleteRequest(long id, int dealMethod);

    /**
     * Commission for buyer and seller is computed from a Ticket.
     */
    Observable<CommissionEntity> getBuyerCommission(Ticket ticket);

    Observable<CommissionEntity> getSellerCommission(Ticket ticket);
}
