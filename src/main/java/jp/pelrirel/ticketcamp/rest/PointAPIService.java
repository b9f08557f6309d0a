/*
 * Reads the user's point balances by expiration, the point summary and the point history, and
 * posts an earn request with caller-supplied form fields.
 */
package jp.pelrirel.ticketcamp.rest;

import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.rest.entity.EarnPointResultEntity;
import jp.pelrirel.ticketcamp.rest.entity.PointExpirationEntity;
import jp.pelrirel.ticketcamp.rest.entity.PointHistoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.PointSummaryEntity;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface PointAPIService {
    /**
     * Page and limit are primitives, so both always appear in the query.
     */
    @GET("account/points")
    Observable<List<PointExpirationEntity>> getPoints(@Query("page") int page, @Query("limit") int limit);

    @GET("account/points/summary")
    Observable<PointSummaryEntity> getPointSummary();

    @GET("account/points/history")
    Observable<List<PointHistoryEntity>> getPointHistory(@Query("page") int page, @Query("limit") int limit);

    /**
     * Each map entry becomes a form field; a null map, key or value makes Retrofit throw
     * IllegalArgumentException.
     */
    @FormUrlEncoded
    @POST("account/points/earn")
    Observable<EarnPointResultEntity> earnPoint(@FieldMap Map<String, String> fields);
}
