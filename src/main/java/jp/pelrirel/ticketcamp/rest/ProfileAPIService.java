/*
 * Fetches a user profile and its ratings by id; ratings are paged, and the page number is always
 * sent because it is a primitive int.
 */
package jp.pelrirel.ticketcamp.rest;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.CompactRatingEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ProfileAPIService {
    @GET("profiles/{id}")
    Observable<ProfileEntity> getProfile(@Path("id") long id);

    @GET("profiles/{id}/ratings")
    Observable<List<CompactRatingEntity>> getRatings(@Path("id") long id, @Query("page") int page);
}
