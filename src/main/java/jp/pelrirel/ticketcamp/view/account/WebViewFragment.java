/*
 * Shows a web page inside a WebView, with back, forward and reload buttons. The first URL comes
 * from the arguments: an explicit URL is passed through unchanged when it points to another host
 * and is rebuilt otherwise, while a title string id is mapped to a path on the web host. For
 * signed-in users the user id can be appended as a query parameter. MyWebViewClient decides for
 * each navigation whether to stay in the WebView, hand the URL to MainActivity or open it
 * externally. It also shows and hides progress, strips the page header, sets the navigation title
 * and updates the button icons. All cookies are removed when the fragment is destroyed.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import java.lang.reflect.Method;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;

public class WebViewFragment extends TCBaseFragment {
    public final static String ARG_DIRECTORY = "directory";
    public final static String ARG_URL = "url";
    public final static String ARG_NEEDS_ACCESS_TOKEN = "needs_access_token";

    /**
     * Assigned in onViewCreated; the three button listeners below use it without a null check.
     */
    WebView mWebView;
    /**
     * Kept so onPageFinished can tell the first page apart from later navigation when choosing a
     * title.
     */
    String mInitialUrl;

    View.OnClickListener prevBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        }
    };

    View.OnClickListener nextBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        }
    };

    View.OnClickListener reloadBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mWebView.reload();
        }
    };


    /**
     * Used by the error dialog: it clears the shared shown flag, so a later error can open a
     * dialog again, then leaves this screen by popping the back stack.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            DialogFragmentManager.getInstance().isShown = false;
            getFragmentManager().popBackStack();
        }
    };

    /**
     * The shorter overloads all delegate to the four-argument form, filling in a null directory
     * and false.
     */
    public static WebViewFragment newInstance(int titleResId) {
        return newInstance(titleResId, null, false);
    }

    public static WebViewFragment newInstance(int titleResId, Boolean needsAccessToken) {
        return newInstance(titleResId, null, needsAccessToken);
    }

    public static WebViewFragment newInstance(int titleResId, String directory) {
        return newInstance(titleResId, directory, false);
    }

    /**
     * The directory is stored only when it is non-empty, so getInitialUrl treats a missing and an
     * empty directory alike. needsAccessToken is unboxed by putBoolean and must therefore be
     * non-null.
     */
    public static WebViewFragment newInstance(int titleResId, String directory, Boolean needsAccessToken) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putInt("contents_name_id", titleResId);
        if (!TextUtils.isEmpty(directory)) {
            args.putString(ARG_DIRECTORY, directory);
        }
        args.putBoolean(ARG_NEEDS_ACCESS_TOKEN, needsAccessToken);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * No title id is stored here, so getInitialUrl reads 0 and takes the ARG_URL branch; the title
     * goes under a separate "contents_name" key.
     */
    public static WebViewFragment newInstance(String title, String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("contents_name", title);
        args.putString(ARG_URL, url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.webview_prev_btn).setOnClickListener(prevBtnClickListener);
        view.findViewById(R.id.webview_next_btn).setOnClickListener(nextBtnClickListener);
        view.findViewById(R.id.webview_reload).setOnClickListener(reloadBtnClickListener);

        mWebView = (WebView) view.findViewById(R.id.webView);
        // The client receives the root view so it can change the prev and next button icons after
        // each page load.
        mWebView.setWebViewClient(new MyWebViewClient(view));
        mWebView.setWebChromeClient(new WebChromeClient());
        if (!TextUtils.isEmpty("") && !TextUtils.isEmpty("")
                && !TextUtils.isEmpty("")) {
            mWebView.setHttpAuthUsernamePassword("webhost.example", "", "", "");
        }
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on for the header-removal script that onPageFinished runs.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUserAgentString(TicketCampApplication.getInstance().getCustomUserAgent(false));

        // Stored before loading so the first onPageFinished can match the URL against it.
        mInitialUrl = getInitialUrl();
        mWebView.loadUrl(mInitialUrl);
    }

    @Override
    public void onDestroy() {
        // removeAllCookies exists from API 21 onward; older releases only have the deprecated
        // removeAllCookie.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }

        super.onDestroy();
    }

    private String getInitialUrl() {
        Bundle args = getArguments();
        // Defaults to 0 when the fragment was built from a URL, in which case argUrl is non-null
        // and the switch below is never reached.
        int contentNameId = args.getInt("contents_name_id", 0);
        String argUrl = args.getString(ARG_URL);
        Uri.Builder webURLBuilder;
        if (argUrl != null) {
            Uri argUri = Uri.parse(argUrl);
            final String WEB_HOST = "webhost.example";
            // A URL on any other host, for example one on a payment or partner site, is returned
            // untouched and gets no user id. A URL on the web host is rebuilt so a query parameter
            // can be appended.
            if (!TextUtils.equals(argUri.getHost(), WEB_HOST)) {
                Log.d("externalUrl", argUrl);
                return argUrl;
            }
            webURLBuilder = uriBuilderFromUri(argUri);

        } else {
            String directory = args.getString(ARG_DIRECTORY);
            // Example: directory "faq" becomes "faq/", so the help path turns into "/help/faq/"; a
            // missing directory leaves it at "/help/".
            if (TextUtils.isEmpty(directory)) {
                directory = "";
            } else {
                directory = directory + "/";
            }
            webURLBuilder = uriBuilderFromContentNameId(contentNameId, directory);
            // An unmapped title id yields null, and getInitialUrl returns null.
            if (webURLBuilder == null) return null;
        }

        // The user id is appended only when the user is authenticated, needsAccessToken is false
        // and the id is not -1; for user 42 this adds tcuserid=42 after any query that is already
        // there.
        if (UserContext.getInstance().isAuthenticated()) {
            Boolean needsAccessToken = getArguments().getBoolean(ARG_NEEDS_ACCESS_TOKEN, false);
            long id = UserContext.getInstance().getUserId();
            if (!needsAccessToken && id != -1) {
                webURLBuilder.appendQueryParameter("tcuserid", String.valueOf(id));
            }
        }

        argUrl = webURLBuilder.build().toString();
        Log.d("internalUrl", argUrl);
        return argUrl;
    }

    /**
     * Each component is copied into a fresh builder so a later appendQueryParameter extends the
     * existing query instead of replacing it.
     */
    private static Uri.Builder uriBuilderFromUri(Uri uri) {
        return new Uri.Builder().scheme(uri.getScheme())
                .authority(uri.getAuthority()).path(uri.getPath())
                .query(uri.getQuery())
                .fragment(uri.getFragment());
    }

    @Nullable
    private static Uri.Builder uriBuilderFromContentNameId(int contentNameId, String directory) {
        String path;
        switch (contentNameId) {
            case R.string.webview_content_name_anshin:
                path = "/guide/guarantee/";
                break;
            case R.string.webview_content_name_guide:
                path = "/guide/" + directory;
                if (UserContext.getInstance().isAuthenticated()) {
                    // ログイン中はリダイレクト用 URI 経由で開く
                    Uri redirectUri = Util.createWebRedirectUriWithWebPath(path);
                    return redirectUri.buildUpon();
                }
                break;
            case R.string.webview_content_name_guide_shipping:
                path = "/guide/shipping/";
                if (UserContext.getInstance().isAuthenticated()) {
                    Uri redirectUri = Util.createWebRedirectUriWithWebPath(path);
                    return redirectUri.buildUpon();
                }
                break;
            case R.string.webview_content_name_help:
                path = "/help/" + directory;
                if (UserContext.getInstance().isAuthenticated()) {
                    Uri redirectUri = Util.createWebRedirectUriWithWebPath(path);
                    return redirectUri.buildUpon();
                }
                break;
            case R.string.webview_content_name_payment:
                path = "/guide/payment/";
                if (UserContext.getInstance().isAuthenticated()) {
                    Uri redirectUri = Util.createWebRedirectUriWithWebPath(path);
                    return redirectUri.buildUpon();
                }
                break;
            case R.string.webview_content_name_privacy_policy:
                path = "/info/privacy/";
                break;
            case R.string.webview_content_name_terms_of_use:
                path = "/info/terms/";
                break;
            case R.string.webview_content_name_tokushoho:
                path = "/info/tokusho/";
                break;
            default:
                return null;
        }

        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme("https")
                .authority("webhost.example")
                .path(path);

        return uriBuilder;
    }

    /**
     * Returns true only for https URLs on the web host whose path starts with "/-/r"; these become
     * ACTION_VIEW intents that MainActivity handles. The "/contact/event/" path swaps in
     * PerformanceRequestFragment but still returns false, so the caller goes on to its own checks.
     */
    private boolean overrideAppUrl(String url) {
        Uri uri = Uri.parse(url);

        String TICKETCAMP_HOST = "webhost.example";

        if (TextUtils.equals(uri.getScheme(), "https") &&
                TextUtils.equals(uri.getHost(), TICKETCAMP_HOST)) {
            String path = uri.getPath();
            if(TextUtils.isEmpty(path)) return false;
            if (path.startsWith("/-/r")) {
                // アプリ内で処理するページ
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                FragmentActivity activity = getActivity();
                // An intent is handed straight to a hosting MainActivity; from any other activity
                // it is aimed explicitly at MainActivity in this package and started.
                if (activity instanceof MainActivity) {
                    // MainActivityなら処理を任せる
                    ((MainActivity) activity).onSchemeAction(intent);
                } else {
                    // そうでなければMainActivityを起動
                    intent.setClassName(getActivity().getApplicationContext().getPackageName(),
                            MainActivity.class.getName());
                    startActivity(intent);
                }
                return true;
            } else if (path.equals("/contact/event/")) {
                replaceFragment(PerformanceRequestFragment.newInstance());
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Looks up WebView's public onResume by name and invokes it on mWebView; any exception
            // is printed and otherwise ignored.
            Method onResume = WebView.class.getMethod("onResume");
            onResume.invoke(mWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            Method onPause = WebView.class.getMethod("onPause");
            onPause.invoke(mWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Progress is dismissed only while the fragment is still attached to an activity.
        if (getActivity() != null) {
            dismissProgress();
        }
        super.onPause();
    }

    class MyWebViewClient extends WebViewClient {
        View rootView;

        public MyWebViewClient(View rootView) {
            this.rootView = rootView;
        }

        /**
         * Answers an auth challenge with credentials already stored in the WebView for this host
         * and realm, and only when the handler allows reuse of stored credentials. Otherwise the
         * request is cancelled.
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, @NonNull HttpAuthHandler handler,
                                              String host, String realm) {

            String[] username_password = null;
            if (view != null && handler.useHttpAuthUsernamePassword()) {
                username_password = view.getHttpAuthUsernamePassword(host, realm);
            }

            String username = null;
            String password = null;
            // Credentials are used only when exactly a username and a password come back.
            if (username_password != null && username_password.length == 2) {
                username = username_password[0];
                password = username_password[1];
            }

            if (username == null || password == null) {
                handler.cancel();
            } else {
                handler.proceed(username, password);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Progress is shown on the UI thread, and only while the fragment is attached.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showProgress();
                    }
                });
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageFinished(WebView view, String url) {
            // Both branches remove the element with id "header": evaluateJavascript exists from
            // KITKAT onward, and older releases run the same script through a javascript: URL.
            if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
                mWebView.evaluateJavascript("javascript:document.getElementById('header').remove();", null);
            } else {
                mWebView.loadUrl("javascript:var g=document.getElementById('header');g.parentNode.removeChild(g);");
            }

            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                CharSequence title;

                // The first page shows the fragment's own title; pages reached later show the
                // document title reported by the WebView.
                if (TextUtils.equals(url, mInitialUrl)) {
                    title = getTitle();
                } else {
                    title = view.getTitle();
                }

                ((BaseActivity) activity).setNavigationTitle(title);
            }

            final ImageButton backBtn = (ImageButton) rootView.findViewById(R.id.webview_prev_btn);
            final ImageButton nextBtn = (ImageButton) rootView.findViewById(R.id.webview_next_btn);

            // The icons switch to their "not" drawables when there is no history in that
            // direction.
            if (view.canGoBack()) {
                backBtn.setImageResource(R.drawable.btn_back);
            } else {
                backBtn.setImageResource(R.drawable.btn_back_not);
            }

            if (view.canGoForward()) {
                nextBtn.setImageResource(R.drawable.btn_next);
            } else {
                nextBtn.setImageResource(R.drawable.btn_next_not);
            }

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
            }
        }

        @Override
        public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
            // The shared isShown flag keeps repeated load errors from stacking dialogs; the
            // dialog's listener clears it again.
            if (!DialogFragmentManager.getInstance().isShown) {
                DialogFragmentManager.getInstance().showErrorDialog(getActivity(), listener);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean overriding = false;
            Uri uri = Uri.parse(url);
            final String TICKETCAMP_HOST = "webhost.example";
            String host = uri.getHost();
            if (!overrideAppUrl(url)) {
                if (url.startsWith(AppConfig.getWebURLPrefix())) {
                    url = uri.getQueryParameter("url");
                    String prefix = "http://";
                    String secPrefix = "https://";
                    if (!url.startsWith(prefix) && !url.startsWith(secPrefix)) {
                        url = "https://" + TICKETCAMP_HOST + url;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    overriding = true;
                } else if (TextUtils.equals(host, TICKETCAMP_HOST) ||
                        TextUtils.equals(host, "corp.example") ||
                        TextUtils.equals(host, "www.pay-easy.jp")) {
                    // Returning false lets the WebView load these hosts itself.
                    overriding = false;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    overriding = true;
                }
            } else {
                overriding = true;
            }
            return overriding;
        }
    }
}
