package jp.pelrirel.ticketcamp.repository;

import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketEntity;

import rx.Observable;

public interface ListingRepository {

    /**
     * photoId is the id of the uploaded photo that goes into the listing data.
     */
    Observable<TicketEntity> postTicket(Ticket ticket, long photoId);

    Observable<TicketEntity> editTicket(Ticket ticket, long photoId);

    Observable<TicketEntity> reopenTicket(Ticket ticket, long photoId);

    /**
     * revision is the listing's version, sent as ?version=
     */
    Observable<TicketEntity> deleteTicket(long ticketId, int revision);

    /**
     * Request calls take no id, only the Ticket.
     */
    Observable<TicketEntity> postRequest(Ticket ticket);

    Observable<TicketEntity> reopenRequest(Ticket ticket);

    Observable<TicketEntity> editRequest(Ticket ticket);

    Observable<TicketEntity> deleteRequest(long ticketId, int revision);

    /**
     * Commission for buyer and seller is computed from a Ticket.
     */
    Observable<CommissionEntity> getBuyerCommission(Ticket ticket);

    Observable<CommissionEntity> getSellerCommission(Ticket ticket);
}
