/*
 * Retrofit endpoint that form-posts a push notification's pid to the stats service and expects no
 * response body.
 */
package jp.pelrirel.ticketcamp.rest;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface StatsAPIService {

    @FormUrlEncoded
    @POST("stats/push-notifications")
    Observable<Void> trackPushNotification(@Field("pid") String pid);

}
