/*
 * Submits general contact messages and event requests as URL-encoded forms.
 */
package jp.pelrirel.ticketcamp.rest;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ContactAPIService {
    /**
     * Entries of params are added as extra form fields after the named ones; Retrofit rejects a
     * null map, or a null key or value, with an IllegalArgumentException.
     */
    @FormUrlEncoded
    @POST("contact/general")
    Observable<Void> postContact(@Field("subject") int subject,
                                 @Field("content") String content,
                                 @Field("email") String email,
                                 @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("contact/event")
    Observable<Void> requestEvent(@Field("name") String name,
                                  @FieldMap Map<String, String> params);
}
