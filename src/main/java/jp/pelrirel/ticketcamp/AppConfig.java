package jp.pelrirel.ticketcamp;

import android.net.Uri;

import java.util.Locale;
import java.util.TimeZone;

/**
 * App-wide settings. Everything is static.
 * <p>
 * The API base URL is a setting: the JVM system property {@value #API_BASE_URL_PROPERTY}
 * (e.g. {@code -Dticketcamp.api.base.url=http://api.app.example:8080/}). Without it the default
 * {@value #DEFAULT_API_BASE_URL} is used. The value must end with "/", because the API paths are
 * relative.
 */
public class AppConfig {

    /**
     * Name of the system property holding the API base URL.
     */
    public static final String API_BASE_URL_PROPERTY = "ticketcamp.api.base.url";

    private static final String DEFAULT_API_BASE_URL = "https://api.app.example/";

    private static final String APP_URL_PREFIX = "ticketcamp://";

    /**
     * Links under this prefix are opened in an external browser; the target is in the "url"
     * query parameter.
     */
    private static final String WEB_URL_PREFIX = "https://webhost.example/-/external/";

    private static final String TWITTER_CALLBACK_URL = "https://app.example/auth/twitter/callback/";

    private static final String YAHOO_CALLBACK_URL = "https://app.example/auth/yahoojp/callback/";

    /**
     * Client ids and keys are placeholders; no real credential is kept here.
     */
    private static final String GOOGLE_CLIENT_ID = "example-client-id.apps.googleusercontent.com";
    private static final String SENDER_ID = "000000000000";
    private static final String TWITTER_CONSUMER_KEY = "example-twitter-consumer-key";
    private static final String TWITTER_CONSUMER_SECRET = "example-twitter-consumer-secret";
    private static final String YAHOO_CLIENT_ID = "example-yahoo-client-id";

    /**
     * Replaced by the URL from the version check (TicketCampApplication).
     */
    private static String sStoreUrl = "market://details?id=jp.pelrirel.ticketcamp";

    private AppConfig() {}

    /**
     * Read on every call, so a change of the property applies to the next Retrofit built.
     */
    public static String getApiBaseUrl() {
        return System.getProperty(API_BASE_URL_PROPERTY, DEFAULT_API_BASE_URL);
    }

    public static String getAppURLPrefix() {
        return APP_URL_PREFIX;
    }

    public static String getWebURLPrefix() {
        return WEB_URL_PREFIX;
    }

    public static String getStoreUrl() {
        return sStoreUrl;
    }

    public static void setStoreUrl(String storeUrl) {
        sStoreUrl = storeUrl;
    }

    public static Locale getLocale() {
        return Locale.JAPAN;
    }

    public static TimeZone getTimeZone() {
        return TimeZone.getTimeZone("Asia/Tokyo");
    }

    public static String getGoogleClientId() {
        return GOOGLE_CLIENT_ID;
    }

    public static String getSenderId() {
        return SENDER_ID;
    }

    public static String getTwitterConsumerKey() {
        return TWITTER_CONSUMER_KEY;
    }

    public static String getTwitterConsumerSecret() {
        return TWITTER_CONSUMER_SECRET;
    }

    public static String getTwitterCallBackURL() {
        return TWITTER_CALLBACK_URL;
    }

    public static String getYahooCallBackURL() {
        return YAHOO_CALLBACK_URL;
    }

    /**
     * Yahoo! JAPAN authorization page (implicit grant). It redirects to the callback URL, where
     * OAuthActivity picks up the access token.
     */
    public static String getYahooOauthRequestURL() {
        return Uri.parse("https://auth.login.yahoo.co.jp/yconnect/v1/authorization").buildUpon()
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("client_id", YAHOO_CLIENT_ID)
                .appendQueryParameter("redirect_uri", YAHOO_CALLBACK_URL)
                .appendQueryParameter("scope", "openid profile")
                .build()
                .toString();
    }
}
