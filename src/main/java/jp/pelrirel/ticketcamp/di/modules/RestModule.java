/*
 * Registers the app's REST layer with Dagger as component-wide singletons. Most services come from
 * one shared TicketCampServiceFactory through getAPIService, which is handed the interface class
 * to build, and the two response parsers are constructed directly. The file download service is
 * different: it gets its own Retrofit instance with a separate base URL. Its OkHttp client
 * decompresses every body as gzip, and it reuses the factory's Gson so JSON is read the same way
 * as in the other services.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Provides;

import java.io.IOException;

import javax.inject.Singleton;

import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.AuthenticationAPIService;
import jp.pelrirel.ticketcamp.rest.CampaignsAPIService;
import jp.pelrirel.ticketcamp.rest.CategoryAPIService;
import jp.pelrirel.ticketcamp.rest.ContactAPIService;
import jp.pelrirel.ticketcamp.rest.EventAPIService;
import jp.pelrirel.ticketcamp.rest.FileDownloadService;
import jp.pelrirel.ticketcamp.rest.ListingAPIService;
import jp.pelrirel.ticketcamp.rest.OrderAPIService;
import jp.pelrirel.ticketcamp.rest.PlaceAPIService;
import jp.pelrirel.ticketcamp.rest.PointAPIService;
import jp.pelrirel.ticketcamp.rest.ProfileAPIService;
import jp.pelrirel.ticketcamp.rest.SearchAPIService;
import jp.pelrirel.ticketcamp.rest.SectionAPIService;
import jp.pelrirel.ticketcamp.rest.SiteAPIService;
import jp.pelrirel.ticketcamp.rest.TaskAPIService;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.parser.SearchResultResponseParser;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class RestModule {

    @Provides @Singleton public TicketCampServiceFactory providesTicketCampServiceFactory() {
        return TicketCampServiceFactory.getInstance();
    }

    @Provides @Singleton public TicketAPIService providesTicketAPIService(TicketCampServiceFactory factory) {
        return factory.getAPIService(TicketAPIService.class);
    }

    @Provides @Singleton public EventAPIService providesEventAPIService(TicketCampServiceFactory factory) {
        return factory.getAPIService(EventAPIService.class);
    }

    @Provides @Singleton public CategoryAPIService providesCategoryAPIService(TicketCampServiceFactory factory) {
        return factory.getAPIService(CategoryAPIService.class);
    }

    @Provides @Singleton public SectionAPIService providesSectionAPIService(TicketCampServiceFactory factory){
        return factory.getAPIService(SectionAPIService.class);
    }

    @Provides @Singleton AccountAPIService providesAccountAPIService(TicketCampServiceFactory factory) {
        return factory.getAPIService(AccountAPIService.class);
    }

    @Provides @Singleton AuthenticationAPIService providesAuthenticationAPIService(TicketCampServiceFactory factory) {
        return factory.getAPIService(AuthenticationAPIService.class);
    }

    @Provides @Singleton ContactAPIService providesContactAPIService(TicketCampServiceFactory factory) {
        return factory.getAPIService(ContactAPIService.class);
    }

    @Provides @Singleton public SearchAPIService providesSearchAPIService(TicketCampServiceFactory factory) {
        return factory.getAPIService(SearchAPIService.class);
    }

    @Provides @Singleton OrderAPIService providesOrderAPIService(TicketCampServiceFactory factory){
        return factory.getAPIService(OrderAPIService.class);
    }

    @Provides @Singleton PointAPIService providesPointAPIService(TicketCampServiceFactory factory) {
        return factory.getAPIService(PointAPIService.class);
    }

    @Provides @Singleton TaskAPIService providesTaskAPIService(TicketCampServiceFactory factory) {
        return factory.getAPIService(TaskAPIService.class);
    }

    /**
     * The parsers are built with new rather than through the factory, so they do not depend on its
     * configuration.
     */
    @Provides @Singleton TicketListResponseParser providesTicketListResponseParser() {
        return new TicketListResponseParser();
    }

    @Provides @Singleton SiteAPIService providesSiteAPIService(TicketCampServiceFactory factory) {
        return factory.getAPIService(SiteAPIService.class);
    }

    @Provides @Singleton ListingAPIService providesListingAPIService(TicketCampServiceFactory factory) {
        return factory.getAPIService(ListingAPIService.class);
    }

    @Provides @Singleton ProfileAPIService providesProfileAPIService(TicketCampServiceFactory factory) {
        return factory.getAPIService(ProfileAPIService.class);
    }

    @Provides @Singleton PlaceAPIService providesPlaceAPIService(TicketCampServiceFactory factory) {
        return factory.getAPIService(PlaceAPIService.class);
    }

    @Provides @Singleton SearchResultResponseParser providesSearchResultResponseParser() {
        return new SearchResultResponseParser();
    }

    @Provides @Singleton CampaignsAPIService providesCampaignsAPIService(TicketCampServiceFactory factory) {
        return factory.getAPIService(CampaignsAPIService.class);
    }

    @Provides @Singleton FileDownloadService providesFileDownloadService(TicketCampServiceFactory factory) {
        return new Retrofit.Builder()
                .baseUrl("https://downloads.example/data/")
                .client(forceUnzippingClient())
                .addConverterFactory(GsonConverterFactory.create(factory.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(FileDownloadService.class);
    }

    /**
     * A new client is built on each call; its only caller is the singleton-scoped
     * providesFileDownloadService, which limits this to one client.
     */
    private OkHttpClient forceUnzippingClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new ForceUnzippingInterceptor())
                .build();
    }

    // Treats every response body as gzip and strips the encoding/length headers
    private static class ForceUnzippingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            return unzip(response);
        }

        private Response unzip(final Response response) throws IOException {
            // A response without a body has nothing to decompress and is passed through unchanged.
            if(response.body() == null) {
                return response;
            }

            // The wrapping is lazy: nothing is decompressed until the caller reads the body. A
            // body that is not gzip data fails with an IOException at that read, not here.
            GzipSource gzippedResponseBody = new GzipSource(response.body().source());
            // Both headers describe the compressed bytes. After decompression the length no longer
            // matches and the content is no longer encoded, so keeping them would let readers
            // trust a wrong size or decode twice. With Content-Length removed, the new body's
            // length is unknown.
            Headers strippedHeaders = response.headers().newBuilder()
                    .removeAll("Content-Encoding")
                    .removeAll("Content-Length")
                    .build();
            // The status, request and other fields carry over from the original response through
            // newBuilder(); only the headers and body are replaced. The new body is built from the
            // same stripped headers, so the two agree.
            return response.newBuilder()
                    .headers(strippedHeaders)
                    .body(new RealResponseBody(strippedHeaders, Okio.buffer(gzippedResponseBody)))
                    .build();
        }
    }
}
