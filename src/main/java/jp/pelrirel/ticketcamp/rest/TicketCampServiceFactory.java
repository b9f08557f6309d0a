/*
 * Builds the networking stack behind the REST interfaces. A lazily created singleton assembles
 * several parts: a Gson set up for snake_case JSON and ISO-8601 dates, OkHttp clients with
 * timeouts, header interceptors and certificate pinning, and Retrofit instances whose RxJava call
 * adapter gets a shared error handler. getAPIService is the usual entry point, and each call
 * builds a new Retrofit and client bound to the given token. A separate assets client without
 * pinning backs one shared Picasso. Authorization comes from an explicit token or, with the
 * automatic sentinel, from the token cached in preferences when each request is sent.
 */
package jp.pelrirel.ticketcamp.rest;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.BuildConfig;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.rest.adapter.Iso8601DateTypeAdapter;
import jp.pelrirel.ticketcamp.rest.adapter.RxErrorHandlingCallAdapterFactory;
import jp.pelrirel.ticketcamp.rest.adapter.UriTypeAdapter;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;

import okhttp3.CertificatePinner;
import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TicketCampServiceFactory {

    /**
     * Guards lazy creation of the singleton in getInstance.
     */
    private static final Object $LOCK = new Object[0];

    private static TicketCampServiceFactory singleton;

    /**
     * Static, so one Picasso is shared across calls; it is created on the first getPicasso call.
     */
    private static Picasso picasso;

    /**
     * Sentinel accessToken meaning the cached token is read from preferences on every request;
     * getApiAuthorization compares it with equals.
     */
    private final String ACCESS_TOKEN_AUTOMATIC = "<auto>";

    /**
     * Checking and assigning under $LOCK stops two threads from each creating an instance, so
     * every caller gets the same object.
     */
    public static TicketCampServiceFactory getInstance() {
        synchronized ($LOCK) {
            if (singleton == null) {
                singleton = new TicketCampServiceFactory();
            }
            return singleton;
        }
    }

    /**
     * Returns a new Gson on each call. The naming policy maps a Java field such as dueAt to the
     * JSON key due_at, and the registered adapters convert Date and Uri fields.
     */
    public Gson getGson() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new Iso8601DateTypeAdapter())
                .registerTypeAdapter(Uri.class, new UriTypeAdapter())
                .create();
    }

    /**
     * Client for JSON API calls, with a 30 s read timeout and 20 s write and connect timeouts. The
     * header interceptor is added first, so any logging interceptor added after it sees the
     * request with its final headers.
     */
    public OkHttpClient getApiClient(@Nullable String accessToken) {
        //noinspection ConstantConditions
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .addInterceptor(getApiRequestHeaderInterceptor(accessToken));

        // Logging is optional: getLoggingInterceptor returns null here, and a null result means no
        // interceptor is added.
        Interceptor interceptor = getLoggingInterceptor(HttpLoggingInterceptor.Level.BODY, new PrettyJsonLogger());
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }

        // Pins every host matching the wildcard to the pins from BuildConfig, so a connection
        // whose certificate chain matches none of them fails.
        CertificatePinner certificatePinner = getCertificatePinner();
        if (certificatePinner != null) {
            builder.certificatePinner(certificatePinner);
        }

        return builder.build();
    }

    /**
     * Client for image downloads. It has a shorter 15 s read timeout, logs headers only when
     * logging is present, and has no certificate pinner.
     */
    public OkHttpClient getAssetsClient() {
        //noinspection ConstantConditions
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .addInterceptor(getAssetsRequestHeaderInterceptor());

        Interceptor interceptor = getLoggingInterceptor(HttpLoggingInterceptor.Level.HEADERS, null);
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }

        return builder.build();
    }

    /**
     * The Context passed on the first call builds the instance; later calls return that same
     * Picasso whatever context they pass.
     */
    public Picasso getPicasso(Context context) {
        synchronized (this) {
            if (picasso == null) {
                picasso = new Picasso.Builder(context)
                        .downloader(new OkHttp3Downloader(getAssetsClient()))
                        .build();
            }
        }
        return picasso;
    }

    /**
     * Builds a fresh Retrofit and OkHttp client each time, binding the given token into the header
     * interceptor.
     */
    public Retrofit getRetrofit(@Nullable String accessToken) {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(getApiClient(accessToken))
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create(getErrorHandler()))
                .build();
    }

    /**
     * Uses the automatic sentinel, so each request carries whatever token is cached at the moment
     * it is sent.
     */
    public <T> T getAPIService(Class<T> serviceClass) {
        return getAPIService(serviceClass, ACCESS_TOKEN_AUTOMATIC);
    }

    /**
     * Passing null sends no Authorization header at all.
     */
    public <T> T getAPIService(Class<T> serviceClass, @Nullable String accessToken) {
        return getRetrofit(accessToken).create(serviceClass);
    }

    protected String getBaseUrl() {
        return AppConfig.getApiBaseUrl();
    }

    /**
     * A null token gives null, so no header is sent. The sentinel is replaced by the cached token,
     * and the result is null if nothing is cached. Any other value is prefixed, so "abc" becomes
     * "token abc".
     */
    @Nullable
    private String getApiAuthorization(@Nullable String accessToken) {
        String authorization = null;
        if (accessToken != null) {
            if (accessToken.equals(ACCESS_TOKEN_AUTOMATIC)) {
                accessToken = TicketCampApplication.getInstance().getPrefManager().getCachedAccessToken();
                if (accessToken == null) {
                    return null;
                }
            }
            authorization = String.format("token %s", accessToken);
        }
        return authorization;

    }

    @Nullable
    final String getAssetsAuthorization() {
        String username = "";
        String password = "";
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return null;
        }

        return Credentials.basic(username, password);
    }

    private Interceptor getApiRequestHeaderInterceptor(@Nullable String accessToken) {
        // The lambda defers the lookup, so with the sentinel the cached token is read per request
        // rather than once when the client is built.
        return getRequestHeaderInterceptor(() -> getApiAuthorization(accessToken));
    }

    private Interceptor getAssetsRequestHeaderInterceptor() {
        return getRequestHeaderInterceptor(this::getAssetsAuthorization);
    }

    /**
     * User agent, UUID and locale are read once, when the interceptor is built, and reused for
     * every request. The authorization provider, by contrast, is queried on every request.
     */
    private Interceptor getRequestHeaderInterceptor(@Nullable AuthorizationProvider authorizationProvider) {
        TicketCampApplication application = TicketCampApplication.getInstance();
        String userAgent = application.getCustomUserAgent(true);
        String uuid = application.getPrefManager().getCachedUUID();
        Locale locale;
        // API 24 and later expose a locale list, and its first entry is the primary one; older
        // versions only have the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = application.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = application.getResources().getConfiguration().locale;
        }
        return chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder()
                    .addHeader("User-Agent", userAgent);

            // Only the two API hosts receive the device, locale and version headers and
            // Authorization; any other host gets just the User-Agent.
            String host = request.url().host();
            if (host.equals("api.app.example") || host.equals("app.example")) {
                builder
                        .addHeader("X-TICKETCAMP-UUID", uuid)
                        .addHeader("X-TICKETCAMP-DEVICE", Build.MODEL)
                        .addHeader("X-TICKETCAMP-OSVER", Build.VERSION.RELEASE)
                        .addHeader("X-TICKETCAMP-LOCALE", locale.getLanguage())
                        .addHeader("X-TICKETCAMP-APPVER", "6.4.6");

                if (authorizationProvider != null) {
                    String authorization = authorizationProvider.getAuthorization();
                    // A null or empty authorization skips the header instead of sending an empty
                    // value.
                    if (!TextUtils.isEmpty(authorization)) {
                        builder.addHeader("Authorization", authorization);
                    }
                }
            }

            return chain.proceed(builder.build());
        };

    }

    /**
     * Handles each failure reported through the call adapter, showing feedback on the current
     * activity when needed. It always returns the original cause, so subscribers still receive the
     * error.
     */
    private RxErrorHandlingCallAdapterFactory.ErrorHandler getErrorHandler() {
        return cause -> {
            TicketCampApplication application = TicketCampApplication.getInstance();

            final Activity currentActivity = application.getCurrentActivity();
            // A current activity that is null or not a FragmentActivity becomes null, and that
            // null is passed on to APIErrorHandler.
            final FragmentActivity activity = currentActivity instanceof FragmentActivity ? (FragmentActivity) currentActivity : null;
            final APIErrorHandler errorHandler = getAPIErrorHandler(activity, cause);
            errorHandler.setIgnoreRequestError(true);
            // Interrupted calls get neither a dialog nor crash reporting.
            if (!errorHandler.isThreadInterrupted()) {
                if (errorHandler.isNetworkError()) {
                    errorHandler.showErrorDialog();
                } else if (errorHandler.isHTTPError()) {
                    int code = errorHandler.getStatusCode();
                    // Only the listed status codes show a dialog; HTTP errors with other codes
                    // pass through silently for the caller to handle.
                    switch (code) {
                        case HttpStatusCode.UPDATE_REQUIRED:
                        case HttpStatusCode.TOO_MANY_REQUESTS:
                        case HttpStatusCode.LOGIN_TIMEOUT:
                        case HttpStatusCode.INTERNAL_SERVER_ERROR:
                        case HttpStatusCode.BAD_GATEWAY:
                        case HttpStatusCode.SERVICE_UNAVAILABLE:
                        case HttpStatusCode.GATEWAY_TIMEOUT:
                            // For a login timeout the user is logged out before the dialog
                            // appears.
                            if (code == HttpStatusCode.LOGIN_TIMEOUT) {
                                application.onUserLogout();
                            }
                            errorHandler.showErrorDialog();
                            break;
                    }
                } else {
                    final String className = cause.getClass().getName();
                    // Exceptions whose class belongs to the okhttp3 or okio packages are not
                    // reported; any other exception that is neither a network nor an HTTP error
                    // goes to Crashlytics.
                    if (!className.startsWith("okhttp3.") && !className.startsWith("okio.")) {
                        Crashlytics.logException(cause);
                    }
                }
            }
            return cause;
        };
    }

    /**
     * Protected so a subclass can supply a different handler.
     */
    protected APIErrorHandler getAPIErrorHandler(FragmentActivity activity, Throwable cause) {
        return APIErrorHandler.newInstance(activity, cause);
    }

    @Nullable
    Interceptor getLoggingInterceptor(HttpLoggingInterceptor.Level level, @Nullable HttpLoggingInterceptor.Logger logger) {
        return null;
    }

    @Nullable
    private CertificatePinner getCertificatePinner() {
        //noinspection ConstantConditions
        return new CertificatePinner.Builder()
                .add("*.app.example", BuildConfig.SERVER_CERT_PINS)
                .build();
    }

    /**
     * Pretty-prints log messages that start and end like a JSON object or array, so {"a":1} is
     * logged indented over several lines. Anything else, or text that fails to parse, is logged
     * unchanged through the default logger.
     */
    static class PrettyJsonLogger implements HttpLoggingInterceptor.Logger {

        @Override
        public void log(String message) {
            HttpLoggingInterceptor.Logger defaultLogger = HttpLoggingInterceptor.Logger.DEFAULT;
            if ((message.startsWith("{") && message.endsWith("}")) || (message.startsWith("[") && message.endsWith("]"))) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement jsonElement = parser.parse(message);
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    defaultLogger.log(gson.toJson(jsonElement));
                } catch (JsonSyntaxException e) {
                    defaultLogger.log(message);
                }
            } else {
                defaultLogger.log(message);
            }
        }

    }

    /**
     * Supplies the Authorization header value lazily; a null or empty value means no header is
     * added.
     */
    interface AuthorizationProvider {
        @Nullable
        String getAuthorization();
    }

}
