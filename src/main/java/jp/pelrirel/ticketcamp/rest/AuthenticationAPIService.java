/*
 * Declares the Retrofit endpoints for signing in with email and password or with a social account,
 * exchanging a Google token, signing out, and linking social accounts to the current user.
 * Retrofit turns each method into a lazy Observable whose HTTP call runs on subscription. Form
 * methods send URL-encoded fields, while @Body methods send the AuthData object through the
 * configured converter.
 */
package jp.pelrirel.ticketcamp.rest;

import jp.pelrirel.ticketcamp.rest.entity.AuthenticationEntity;
import jp.pelrirel.ticketcamp.rest.entity.GoogleRefreshTokenEntity;
import jp.pelrirel.ticketcamp.rest.parameter.AuthData;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface AuthenticationAPIService {
    @FormUrlEncoded
    @POST("auth/login")
    Observable<AuthenticationEntity> login(@Field("email") String email,
                                           @Field("password") String password);

    @POST("auth/facebook/login")
    Observable<AuthenticationEntity> facebookLogin(@Body AuthData.Facebook facebookData);

    @POST("auth/twitter/login")
    Observable<AuthenticationEntity> twitterLogin(@Body AuthData.Twitter twitterData);

    @POST("auth/google/login")
    Observable<AuthenticationEntity> googleLogin(@Body AuthData.Google googleData);

    @POST("auth/yahoojp/login")
    Observable<AuthenticationEntity> yahooJpLogin(@Body AuthData.YahooJp yahooJpData);

    @POST("auth/logout")
    Observable<Void> logout();

    /**
     * The authCode argument is sent under the form key access_token.
     */
    @FormUrlEncoded
    @POST("auth/google/exchange")
    Observable<GoogleRefreshTokenEntity> exchangeGoogleToken(@Field("access_token") String authCode);

    @POST("auth/facebook/associate")
    Observable<Void> associateFacebookAccount(@Body AuthData.Facebook facebookData);

    @POST("auth/twitter/associate")
    Observable<Void> associateTwitterAccount(@Body AuthData.Twitter twitterData);

    @POST("auth/google/associate")
    Observable<Void> associateGoogleAccount(@Body AuthData.Google googleData);

    @POST("auth/yahoojp/associate")
    Observable<Void> associateYahooJpAccount(@Body AuthData.YahooJp yahooJpData);
}
