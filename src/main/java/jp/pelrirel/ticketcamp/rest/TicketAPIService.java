/*
 * Retrofit declaration of the ticket endpoints: listing, detail, access history, counts, offers,
 * commission, related items, comments, watching and reports. Each method maps to one HTTP call
 * that returns an RxJava Observable, and Retrofit builds the implementation at runtime from the
 * annotations, as TicketCampServiceFactory.getAPIService does. Endpoints that return Response keep
 * the status and headers available alongside the parsed list. Void methods ignore the response
 * body.
 */
package jp.pelrirel.ticketcamp.rest;

import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.OfferEntity;
import jp.pelrirel.ticketcamp.rest.entity.RegularTicketCountEntity;
import jp.pelrirel.ticketcamp.rest.entity.TaskIdEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketCommentEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketWatcherEntity;
import jp.pelrirel.ticketcamp.rest.entity.payment.CountEntity;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface TicketAPIService {

	/**
	 * The filter map is appended as query parameters exactly as given; wrapping the list in
	 * Response lets callers read status and headers too.
	 */
	@GET("tickets")
	Observable<Response<List<CompactTicketEntity>>> getTickets(@QueryMap Map<String, String> param);

	@GET("tickets/{id}")
	Observable<TicketEntity> getTicketDetail(@Path("id") long ticketId);

	@GET("tickets/{id}/extended")
	Observable<ExtendedTicketEntity> getTicketDetailExtended(@Path("id") long ticketId);

	/**
	 * Pages through the access history filtered by ticket_type, sending page and limit as query
	 * parameters verbatim.
	 */
	@GET("tickets/access-history")
	Observable<Response<List<CompactTicketEntity>>> getTicketHistory(@Query("ticket_type") String type, @Query("page") int page, @Query("limit") int limit);

	@DELETE("tickets/access-history")
	Observable<Void> deleteTicketHistory();

	@GET("tickets/count")
	Observable<CountEntity> getTicketCount(@QueryMap Map<String, String> params);

	/**
	 * Same path as getTicketCount, but it adds regular_price to the query and parses the result
	 * into a different entity.
	 */
	@GET("tickets/count")
	Observable<RegularTicketCountEntity> getRegularTicketCount(@Query("regular_price") int price, @QueryMap Map<String, String> params);

	/**
	 * Submits an offer as a form with version, content and count fields, and parses the reply as
	 * the created OfferEntity.
	 */
	@FormUrlEncoded
	@POST("tickets/{id}/offers")
	Observable<OfferEntity> offer(@Path("id") long ticketId, @Field("version") int version, @Field("content") String content, @Field("count") int count);

	/**
	 * Rejecting uses DELETE on the same offer path that approveSellOffer and approveBuyOffer POST
	 * to; all three answer with a task id entity rather than the updated offer.
	 */
	@DELETE("tickets/{id}/offers/{offerId}")
	Observable<TaskIdEntity> rejectOffer(@Path("id") long ticketId, @Path("offerId") long offerId);

	@POST("tickets/{id}/offers/{offerId}")
	Observable<TaskIdEntity> approveSellOffer(@Path("id") long ticketId, @Path("offerId") long offerId);

	/**
	 * Differs from approveSellOffer only by being form-encoded with a due_at field, so both
	 * approvals share one server route.
	 */
	@FormUrlEncoded
	@POST("tickets/{id}/offers/{offerId}")
	Observable<TaskIdEntity> approveBuyOffer(@Path("id") long ticketId, @Path("offerId") long offerId, @Field("due_at") String dueAt);

	@GET("tickets/{id}/commission")
	Observable<CommissionEntity> getCommission(@Path("id") long ticketId, @Query("count") int count);

	@GET("tickets/{id}/related-tickets")
	Observable<Response<List<CompactTicketEntity>>> getRelatedTickets(@Path("id") long ticketId);

	@GET("tickets/{id}/related-categories")
	Observable<List<CategoryEntity>> getRelatedCategories(@Path("id") long ticketId);

	/**
	 * The given string is sent as the id query parameter.
	 */
	@GET("tickets/lookup")
	Observable<List<CompactTicketEntity>> lookup(@Query("id") String url);

	@GET("tickets/{id}/comments")
	Observable<List<TicketCommentEntity>> getComments(@Path("id") long ticketId);

	/**
	 * check_blacklist_word travels as a string form field, not as a boolean.
	 */
	@FormUrlEncoded
	@POST("tickets/{id}/comments")
	Observable<TicketCommentEntity> postComment(@Path("id") long ticketId, @Field("content") String content, @Field("check_blacklist_word") String checkBlackListWord);

	@DELETE("tickets/{id}/comments/{commentId}")
	Observable<TicketCommentEntity> deleteComment(@Path("id") long ticketId, @Path("commentId") long commentId);

	/**
	 * Watching and unwatching hit one path with POST and DELETE, and both return the resulting
	 * watcher list.
	 */
	@POST("tickets/{id}/watchers")
	Observable<List<TicketWatcherEntity>> watch(@Path("id") long ticketId);

	@DELETE("tickets/{id}/watchers")
	Observable<List<TicketWatcherEntity>> unWatch(@Path("id") long ticketId);

	/**
	 * The report type is sent as an integer form field; the Void result means only success or
	 * failure matters to callers.
	 */
	@FormUrlEncoded
	@POST("tickets/{id}/reports")
	Observable<Void> sendTicketReport(@Path("id") long ticketId, @Field("type") int type, @Field("content") String content);

}
