/*
 * Forwards ticket listings, ticket requests, their deletes and commission quotes to
 * ListingAPIService. Each call converts the Ticket into a request body, using ListingData for
 * listings and RequestData for requests. It then returns the service observable set to subscribe
 * on the IO scheduler. No results are cached, and the class holds no state beyond the service.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.repository.ListingRepository;
import jp.pelrirel.ticketcamp.rest.ListingAPIService;
import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketEntity;
import jp.pelrirel.ticketcamp.rest.parameter.ListingData;
import jp.pelrirel.ticketcamp.rest.parameter.RequestData;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ListingRepositoryImpl implements ListingRepository {

    private ListingAPIService mListingAPIService;

    @Inject
    public ListingRepositoryImpl(ListingAPIService listingAPIService) {
        mListingAPIService = listingAPIService;
    }


    @Override
    public Observable<TicketEntity> postTicket(Ticket ticket, long photoId) {
        // Post creates a listing. Reopen and edit pass ticket.id as well, so they act on an
        // existing listing. All three send ListingData built with the photo id.
        return mListingAPIService.postTicket(ListingData.fromTicket(ticket, photoId))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<TicketEntity> reopenTicket(Ticket ticket, long photoId) {
        // A null ticket throws here when ticket.id is read, before any request is made.
        return mListingAPIService.reopenTicket(ticket.id, ListingData.fromTicket(ticket, photoId))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<TicketEntity> editTicket(Ticket ticket, long photoId) {
        return mListingAPIService.editTicket(ticket.id, ListingData.fromTicket(ticket, photoId))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<TicketEntity> deleteTicket(long ticketId, int revision) {
        // Deletes send only the id and revision, with no ticket body.
        return mListingAPIService.deleteTicket(ticketId, revision).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<TicketEntity> postRequest(Ticket ticket) {
        // Requests use RequestData, which takes no photo id.
        return mListingAPIService.postRequest(RequestData.fromTicket(ticket))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<TicketEntity> editRequest(Ticket ticket) {
        // Like listing edits, the request's ticket.id selects the one to change.
        return mListingAPIService.editRequests(ticket.id, RequestData.fromTicket(ticket))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<TicketEntity> reopenRequest(Ticket ticket) {
        return mListingAPIService.reopenRequest(ticket.id, RequestData.fromTicket(ticket))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<TicketEntity> deleteRequest(long ticketId, int revision) {
        return mListingAPIService.deleteRequest(ticketId, revision).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<CommissionEntity> getSellerCommission(Ticket ticket) {
        // Seller quotes use the one-argument ListingData.fromTicket, without a photo id.
        return mListingAPIService.getSellerCommission(ListingData.fromTicket(ticket))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<CommissionEntity> getBuyerCommission(Ticket ticket) {
        // Buyer quotes use RequestData, the same body that requests post.
        return mListingAPIService.getBuyerCommission(RequestData.fromTicket(ticket))
                .subscribeOn(Schedulers.io());
    }
}
