/*
 * Builds Retrofit instances in which each request carries an Authorization: Bearer header for a
 * given access token. buildRetrofit wires together a per-token OkHttpClient, the Gson from the
 * TicketCampServiceFactory and the RxJava call adapter, and subclasses call it with their base
 * URL.
 */
package jp.pelrirel.ticketcamp.rest;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

abstract public class BearerAuthorizationServiceFactory {
    private TicketCampServiceFactory mFactory;

    protected BearerAuthorizationServiceFactory(TicketCampServiceFactory factory) {
        mFactory = factory;
    }

    /**
     * Each call makes a fresh client bound to one token, so a changed token needs a new
     * buildRetrofit call.
     */
    protected Retrofit buildRetrofit(String baseUrl, String accessToken) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(buildClient(accessToken))
                .addConverterFactory(GsonConverterFactory.create(mFactory.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    private OkHttpClient buildClient(String accessToken) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new BearerAuthorizationInterceptor(accessToken));
        final Interceptor logger = mFactory.getLoggingInterceptor(HttpLoggingInterceptor.Level.BODY,
                new TicketCampServiceFactory.PrettyJsonLogger());
        // Logging is optional. It is added after the bearer interceptor, so logged requests
        // already show the Authorization header.
        if (logger != null) {
            builder.addInterceptor(logger);
        }
        return builder.build();
    }

    private static class BearerAuthorizationInterceptor implements Interceptor {
        private final String mAuthorization;

        private BearerAuthorizationInterceptor(String accessToken) {
            // Formatted once per interceptor; a null token yields the text Bearer null.
            mAuthorization = String.format("Bearer %s", accessToken);
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request originalRequest = chain.request();
            // header() replaces any Authorization value already set, and the method and body are
            // copied unchanged from the original request.
            final Request newRequest = originalRequest.newBuilder()
                    .header("Authorization", mAuthorization)
                    .method(originalRequest.method(), originalRequest.body())
                    .build();
            return chain.proceed(newRequest);
        }
    }
}
