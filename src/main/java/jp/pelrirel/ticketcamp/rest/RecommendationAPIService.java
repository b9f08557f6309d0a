/*
 * Reads recommended category groups, recommended categories, and new-ticket summaries and lists.
 */
package jp.pelrirel.ticketcamp.rest;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;
import jp.pelrirel.ticketcamp.rest.entity.NewTicketCategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.NewTicketSummaryEntity;
import jp.pelrirel.ticketcamp.rest.entity.RecommendationGroupEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface RecommendationAPIService {
    @GET("recommendations/category-groups")
    Observable<List<RecommendationGroupEntity>> getRecommendedCategoryGroups();

    /**
     * ids is one string sent as a single id parameter. limit is a boxed Integer, so null omits it,
     * unlike the primitive limits elsewhere.
     */
    @GET("recommendations/categories")
    Observable<List<CategoryLeafEntity>> getRecommendedCategories(@Query("id") String ids,
                                                                  @Query("limit") Integer limit);

    /**
     * Both new-ticket calls take no parameters and return a summary and a per-category list.
     */
    @GET("recommendations/new-ticket-summary")
    Observable<NewTicketSummaryEntity> getNewTicketSummary();

    @GET("recommendations/new-tickets")
    Observable<List<NewTicketCategoryEntity>> getNewTickets();
}
