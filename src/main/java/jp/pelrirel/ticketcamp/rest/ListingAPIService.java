/*
 * Creates, edits, reopens, deletes and prices listings and requests, with most operations paired
 * across the listings and requests paths. ListingData serves the listing calls and RequestData the
 * request calls. Bodies go through the Retrofit converter, and every call returns a lazy
 * Observable.
 */
package jp.pelrirel.ticketcamp.rest;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtraPaymentToEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketEntity;
import jp.pelrirel.ticketcamp.rest.parameter.ListingData;
import jp.pelrirel.ticketcamp.rest.parameter.RequestData;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ListingAPIService {
    /**
     * The version is sent as a query parameter, since DELETE here carries no body.
     */
    @DELETE("listings/{ticketId}")
    Observable<TicketEntity> deleteTicket(@Path("ticketId") long ticketId, @Query("version") int version);

    @DELETE("requests/{ticketId}")
    Observable<TicketEntity> deleteRequest(@Path("ticketId") long ticketId, @Query("version") int version);

    @POST("listings")
    Observable<TicketEntity> postTicket(@Body ListingData data);

    @POST("requests")
    Observable<TicketEntity> postRequest(@Body RequestData data);

    @POST("listings/{ticketId}/reopen")
    Observable<TicketEntity> reopenTicket(@Path("ticketId") long ticketId, @Body ListingData data);

    @POST("requests/{ticketId}/reopen")
    Observable<TicketEntity> reopenRequest(@Path("ticketId") long ticketId, @Body RequestData data);

    /**
     * Edits use POST to the ticket's own path, not PUT, with the full data object as the body.
     */
    @POST("listings/{ticketId}")
    Observable<TicketEntity> editTicket(@Path("ticketId") long ticketId, @Body ListingData data);

    @POST("requests/{ticketId}")
    Observable<TicketEntity> editRequests(@Path("ticketId") long ticketId, @Body RequestData data);

    @GET("listings/extra-payment-to-choices")
    Observable<List<ExtraPaymentToEntity>> getExtraPaymentToChoices();

    /**
     * Commission is computed from the same data object used to post or edit, sent as the POST
     * body.
     */
    @POST("listings/commission")
    Observable<CommissionEntity> getSellerCommission(@Body ListingData data);

    @POST("requests/commission")
    Observable<CommissionEntity> getBuyerCommission(@Body RequestData data);
}
