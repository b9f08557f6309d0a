/*
 * Runs search queries for categories, places, regular-price tickets, mixed entities, postal codes,
 * banks and bank branches.
 */
package jp.pelrirel.ticketcamp.rest;

import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.rest.entity.BankBranchEntity;
import jp.pelrirel.ticketcamp.rest.entity.BankEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.PostalCodeSearchResultEntity;
import jp.pelrirel.ticketcamp.rest.entity.SearchResultEntity;
import jp.pelrirel.ticketcamp.rest.entity.VenueEntity;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface SearchAPIService {
    @GET("search/categories")
    Observable<List<CategoryLeafEntity>> searchCategories(@Query("query") String query);

    /**
     * Filters come entirely from the map, one query parameter per entry.
     */
    @GET("search/places")
    Observable<List<VenueEntity>> searchPlaces(@QueryMap Map<String, String> fields);

    @GET("search/regular-price-tickets")
    Observable<List<CompactTicketEntity>> searchRegularPriceTickets(@QueryMap Map<String, String> fields);

    /**
     * Wrapped in Response so the caller can read the status and headers; with the RxJava adapter,
     * a non-2xx reply is emitted rather than raised as an error.
     */
    @GET("search/entities")
    Observable<Response<List<SearchResultEntity>>> searchEntities(@Query("query") String query,
                                                                  @Query("page") int page,
                                                                  @Query("limit") int limit);

    /**
     * Adds cursor to the paged search; a null cursor drops it, so this call then sends the same
     * query as the three-argument form.
     */
    @GET("search/entities")
    Observable<Response<List<SearchResultEntity>>> searchEntities(@Query("query") String query,
                                                                  @Query("page") int page,
                                                                  @Query("limit") int limit,
                                                                  @Query("cursor") String cursor);

    @GET("search/postal-code")
    Observable<List<PostalCodeSearchResultEntity>> searchPostalCode(@Query("query") String query);

    /**
     * Banks are filtered by the first_kana query, and branches are then fetched by the chosen
     * bank's id in the path.
     */
    @GET("search/banks")
    Observable<List<BankEntity>> searchBanks(@Query("first_kana") String firstKana);

    @GET("search/banks/{id}/branches")
    Observable<List<BankBranchEntity>> searchBankBranches(@Path("id") long bankId);
}
