/*
 * Runs one third-party sign-in chosen by the launch intent's EXTRA_REQUEST_CODE and hands the
 * resulting credentials back to the caller as the activity result. Twitter and Facebook sign in
 * through their SDK login flows, which report back through onActivityResult to the SDK handlers
 * and then to callbacks in this activity. Yahoo signs in through a full-screen WebView, and its
 * client watches each navigation for the caller-supplied callback URL. Each successful path puts
 * token extras in a result Intent, sets RESULT_OK and finishes; every other exit keeps the
 * RESULT_CANCELED set in onCreate. Cookies are wiped on destroy so the next login starts without a
 * stored web session.
 */
package jp.pelrirel.ticketcamp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.DialogFragmentManager;

public class OAuthActivity extends AppCompatActivity {

    public static final String EXTRA_REQUEST_CODE = "request_code";

    public static final String ACCESSTOKEN = "access_token";
    public static final String TOKEN = "token";
    public static final String TOKEN_SECRET = "token_secret";

    //NOTE: only for Yahoo
    public static final String CALLBACK = "callback";

    public static final String NAME = "name";
    public static final String EMAIL = "email";

    /**
     * Callback URL prefix for the Yahoo flow; it is read from the intent only in the Yahoo case
     * and compared against each URL the WebView is about to load.
     */
    private String mCallback;
    private TwitterAuthClient mTwitterAuthClient;
    private CallbackManager mCallbackManager;
    /**
     * Stays 0 unless the intent asks for 1 (Twitter), 2 (Yahoo) or 6 (Facebook); only 2 triggers a
     * result in shouldOverrideUrlLoading.
     */
    private int mRequestCode;

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The window progress bar runs from 0 to 10000 while WebView reports 0 to 100, so the
            // value is scaled: 50 percent becomes 5000.
            OAuthActivity.this.setProgress(newProgress * 100);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any page load error shows an error dialog, and its button closes the dialog and ends
            // the activity with the default RESULT_CANCELED.
            DialogFragmentManager.getInstance().showErrorDialog(OAuthActivity.this, (dialog, which) -> {
                // cancel the login process
                DialogFragmentManager.getInstance().dismissDialog();
                OAuthActivity.this.finish();
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean load = true;

            if (url != null && url.startsWith(mCallback)) {
                Uri uri = Uri.parse(url);

                switch (mRequestCode) {
                    case 2: // Yahoo
                        // The token is read from the access_token query parameter but returned
                        // under the TOKEN key, unlike Facebook, which returns it under
                        // ACCESSTOKEN.
                        String token = uri.getQueryParameter(ACCESSTOKEN);

                        Intent intent = new Intent();
                        intent.putExtra(TOKEN, token);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;

                }

            } else {
                // Other URLs go to the default handling, which returns false so the WebView loads
                // them itself.
                load = super.shouldOverrideUrlLoading(view, url);
            }

            return load;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so these calls come ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        // The default result: any finish that does not replace it, such as Twitter failure or a
        // load error, reports cancellation to the caller.
        setResult(RESULT_CANCELED);
        FacebookSdk.sdkInitialize(this);

        WebView wv = new WebView(this);

        WebSettings settings = wv.getSettings();
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);

        wv.setWebChromeClient(mWebChromeClient);
        wv.setWebViewClient(mWebViewClient);

        final String username = "";
        final String password = "";

        final String host = "service.example";
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(host)) {
            wv.setHttpAuthUsernamePassword(host, "", username, password);
        }

        setContentView(wv);

        // The manager is created whatever the request code, so onActivityResult can always forward
        // to it.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                onSuccessLoginFacebook(loginResult);
            }

            @Override
            public void onCancel() {
                // nothing to do
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });


        Intent intent = getIntent();
        // An unknown or missing code matches no case, so nothing starts and the activity shows an
        // empty WebView until the user leaves.
        switch (intent.getIntExtra(EXTRA_REQUEST_CODE, 0)) {
            case 1: // Twitter
                mRequestCode = 1;

                mTwitterAuthClient = new TwitterAuthClient();
                mTwitterAuthClient.authorize(this, new TwitterAuthCallback());
                break;
            case 6: // Facebook
                mRequestCode = 6;
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
            case 2: // Yahoo
                mRequestCode = 2;
                wv.loadUrl(AppConfig.getYahooOauthRequestURL());
                // The WebView client reads mCallback to spot the redirect, so it must hold the
                // caller's prefix before any redirect is handled.
                mCallback = intent.getStringExtra(CALLBACK);
                break;
        }

    }

    private void onSuccessLoginFacebook(LoginResult loginResult) {
        // The Facebook access token string is returned under the ACCESSTOKEN key.
        String accessToken = loginResult.getAccessToken().getToken();

        Intent intent = new Intent();
        intent.putExtra(ACCESSTOKEN, accessToken);

        setResult(RESULT_OK, intent);
        finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // API 21 added the asynchronous removeAllCookies, here with no completion callback; older
        // releases only have the deprecated synchronous call.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Twitter's client gets the result only when the request code is its own, while Facebook's
        // manager gets every result and decides for itself whether it applies.
        if (mTwitterAuthClient != null && mTwitterAuthClient.getRequestCode() == requestCode) {
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Twitter OAuth callback
     */
    public class TwitterAuthCallback extends Callback<TwitterSession> {
        /**
         * Being an inner class, it sets the result on the enclosing activity and finishes it,
         * returning both the OAuth token and its secret.
         */
        @Override
        public void success(Result<TwitterSession> result) {

            String token = result.data.getAuthToken().token;
            String secret = result.data.getAuthToken().secret;

            Intent intent = new Intent();
            intent.putExtra(TOKEN, token);
            intent.putExtra(TOKEN_SECRET, secret);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void failure(TwitterException e) {
            e.printStackTrace();
            // On failure the activity ends with the RESULT_CANCELED set in onCreate.
            finish();
        }
    }

}
