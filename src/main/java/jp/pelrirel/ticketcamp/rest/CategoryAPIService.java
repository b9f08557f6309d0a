/*
 * Reads the category tree, node list, lookups, details, rankings, ratings and event groups as lazy
 * Retrofit Observables.
 */
package jp.pelrirel.ticketcamp.rest;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.AnonymousRatingEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryRankingEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CategoryAPIService {
    /**
     * Primitive arguments are always sent, even when 0, while a null filter is omitted:
     * getCategories(0, null, 1, 20) requests categories?parent_id=0&page=1&limit=20.
     */
    @GET("categories")
    Observable<List<CategoryEntity>> getCategories(@Query("parent_id") long parentId,
                                                   @Query("filter") String filter,
                                                   @Query("page") int page,
                                                   @Query("limit") int limit);

    @GET("categories/nodes")
    Observable<List<CategoryEntity>> getNodeCategories();

    /**
     * Unlike getCategoryDetail, the id goes in the query string and the reply is a list.
     */
    @GET("categories/lookup")
    Observable<List<CategoryEntity>> getLookup(@Query("id") long id);

    @GET("categories/{id}")
    Observable<CategoryEntity> getCategoryDetail(@Path("id") long id);

    @GET("categories/{id}/rankings")
    Observable<List<CategoryRankingEntity>> getRankings(@Path("id") long id);

    /**
     * Both page and limit are always sent; there is no client-side default.
     */
    @GET("categories/{id}/ratings")
    Observable<List<AnonymousRatingEntity>> getCategoryRating(@Path("id") long id,
                                                              @Query("page") int page, @Query("limit") int limit);

    @GET("categories/{id}/event-groups")
    Observable<List<EventGroupEntity>> getEventGroups(@Path("id") long id, @Query("limit") int limit);
}
