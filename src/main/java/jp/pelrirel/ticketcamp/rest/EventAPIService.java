/*
 * Fetches one event by id, a filtered event list, and event counts, with filters passed as a query
 * map.
 */
package jp.pelrirel.ticketcamp.rest;

import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.rest.entity.EventEntity;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface EventAPIService {
    @GET("events/{eventId}")
    Observable<EventEntity> getEvent(@Path("eventId") long eventId);

    @GET("events")
    Observable<List<EventEntity>> getEvents(@QueryMap Map<String, String> params);

    /**
     * The JSON object reply is decoded into a map from key to count.
     */
    @GET("events/count")
    Observable<Map<String, Integer>> getEventCount(@QueryMap Map<String, String> params);
}
