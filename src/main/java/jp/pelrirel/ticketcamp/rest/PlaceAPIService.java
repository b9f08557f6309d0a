/*
 * Lists places by page and optional country area, and fetches a single place or its extended form
 * by id.
 */
package jp.pelrirel.ticketcamp.rest;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.ExtendedPlaceEntity;
import jp.pelrirel.ticketcamp.rest.entity.PlaceEntity;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface PlaceAPIService {
    /**
     * A null countryArea drops country_area from the query.
     */
    @GET("places")
    Observable<List<PlaceEntity>> getPlaces(@Query("country_area") String countryArea,
                                            @Query("page") int page);

    /**
     * The id is substituted into the URL path and the reply decodes into a single PlaceEntity.
     */
    @GET("place/{id}")
    Observable<PlaceEntity> getPlace(@Path("id") long id);

    @GET("places/{id}/extended")
    Observable<ExtendedPlaceEntity> getExtendedPlace(@Path("id") long id);
}
