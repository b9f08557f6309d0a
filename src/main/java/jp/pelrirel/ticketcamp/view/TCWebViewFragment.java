/*
 * Shows a web page in a WebView with an optional back/forward/reload footer, and routes some links
 * out of the WebView into app screens. Each link goes first to an optional listener, then to the
 * app's own rules: "ticketcamp" scheme links and certain "app.example" paths go to deep-link
 * handling or login, and listed hosts open in an external app. After a login, the page is reloaded
 * through a redirect URI built by Util. When a page finishes loading, the site's header and
 * sidebar are stripped, and the page title is used as the screen title if no title was given.
 * mWebView is set in onViewCreated and shared by the inner client, the lifecycle callbacks and the
 * login flow.
 */
package jp.pelrirel.ticketcamp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.activity.LoginActivity;
import jp.pelrirel.ticketcamp.util.DeepLinkHelper;
import jp.pelrirel.ticketcamp.util.Util;

/**
 * TicketCampのWebViewのFragment。
 */

public class TCWebViewFragment extends TCBaseFragment {

    /**
     * Bundle keys written by newInstance and read back in onViewCreated; the title uses the
     * literal key "contents_name" instead.
     */
    public static final String ARG_WEBVIEW_CONTENT_URL = "webview_content_url";
    public static final String ARG_WEBVIEW_SHOW_BOTTOM_BAR = "webview_show_bottom_bar";
    public static final String ARG_WEBVIEW_USER_AGENT = "webview_user_agent";

    /**
     * Assigned in onViewCreated; the client callbacks, onResume/onPause and
     * loadPageWithAccessToken all read it.
     */
    WebView mWebView;
    /**
     * True when no title argument was given, so that onPageFinished copies the page title into the
     * navigation bar.
     */
    boolean mTitleFromWebPage;

    /**
     * The overloads fill in defaults in turn: title null, bottom bar shown, user agent null.
     */
    public static TCWebViewFragment newInstance(String url) {
        return newInstance(url, null);
    }

    public static TCWebViewFragment newInstance(@NonNull String url, @Nullable String title) {
        return newInstance(url, title, true);
    }

    public static TCWebViewFragment newInstance(@NonNull String url, @Nullable String title,
                                                boolean showBottomBar) {
        return newInstance(url, title, showBottomBar, null);
    }

    /**
     * A null title or user agent is stored as "", which onViewCreated treats as absent through
     * TextUtils.isEmpty. For example, newInstance(url) stores title "", bar true and agent "",
     * giving a page-derived title and the application's default user agent.
     */
    public static TCWebViewFragment newInstance(@NonNull String url, @Nullable String title,
                                                boolean showBottomBar, String userAgent) {
        TCWebViewFragment f = new TCWebViewFragment();
        Bundle args = new Bundle();

        args.putString("contents_name", title == null ? "" : title);
        args.putString(ARG_WEBVIEW_CONTENT_URL, url);
        args.putBoolean(ARG_WEBVIEW_SHOW_BOTTOM_BAR, showBottomBar);
        args.putString(ARG_WEBVIEW_USER_AGENT, userAgent == null ? "" : userAgent);
        f.setArguments(args);

        return f;
    }

    public static TCWebViewFragment newInstance(@NonNull Uri url, @Nullable String title,
                                                boolean showBottomBar) {
        return newInstance(url.toString(), title, showBottomBar);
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

        final Bundle args = getArguments();

        mWebView = (WebView)view.findViewById(R.id.webView);
        mWebView.setWebChromeClient(new WebChromeClient());
        // The client keeps the root view so it can swap the footer button images after each page
        // load.
        mWebView.setWebViewClient(new MyWebViewClient(view));
        // The button only navigates when history allows it; its enabled or disabled look is set
        // separately in onPageFinished.
        view.findViewById(R.id.webview_prev_btn).setOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        });

        view.findViewById(R.id.webview_next_btn).setOnClickListener(v -> {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        });

        view.findViewById(R.id.webview_reload).setOnClickListener(v -> mWebView.reload());

        if (args.getBoolean(ARG_WEBVIEW_SHOW_BOTTOM_BAR)) {
            view.findViewById(R.id.include_footer).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.include_footer).setVisibility(View.GONE);
        }

        // BASIC認証
        if (!TextUtils.isEmpty("") &&
            !TextUtils.isEmpty("") &&
            !TextUtils.isEmpty("")) {
            mWebView.setHttpAuthUsernamePassword("app.example",
            "", "", "");
        }

        // An empty agent argument falls back to the application's custom user agent, requested
        // with the flag false.
        String userAgent = args.getString(ARG_WEBVIEW_USER_AGENT);
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = TicketCampApplication.getInstance().getCustomUserAgent(false);
        }

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUserAgentString(userAgent);

        String title = args.getString("contents_name");
        mTitleFromWebPage = TextUtils.isEmpty(title);

        // WebView読み込み開始
        mWebView.loadUrl(args.getString(ARG_WEBVIEW_CONTENT_URL));
    }

    @Override
    public void onDestroy() {
        // CookieManager is a process-wide singleton, so this clears cookies for every WebView in
        // the app. API 21+ uses the asynchronous call with no callback, and older versions use the
        // synchronous removeAllCookie.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().removeAllCookies(null);
        }
        else {
            CookieManager.getInstance().removeAllCookie();
        }
        super.onDestroy();
    }

    boolean overrideAppUrl(String url) {
        boolean overridden = false;
        Uri uri = Uri.parse(url);
        if (uri.getScheme().equals("ticketcamp")) {
            Log.d("WebView", String.format("Override App URL: %s", url));
            overridden = true;
            if (uri.getAuthority().equals(DeepLinkHelper.DeepLinkType.NOTIFICATIONS.getTypeName())) {
                // 通知はDeepLinkHelperで処理せず、認証チェック画面を起動する
                Intent intent = new Intent(getActivity(), AuthCheckActivity.class);
                startActivity(intent);
            }
            else {
                handleInnerUri(uri);
            }
        }
        else if ("app.example".equals(uri.getHost())) {
            Uri innerUri = webUriToInnerUri(uri);
            if (innerUri != null) {
                Log.d("WebView", String.format("Override Inner URL: %s -> %s", url, innerUri.toString()));
                overridden = true;
                handleInnerUri(innerUri);
            }
        }

        return overridden;
    }

    /**
     * The first pattern matches paths that start with "/-/r" followed by a slash or the end, so
     * "/-/r" and "/-/r/a" match but "/-/rx" does not. The second pattern applies the same rule to
     * "/account/login" and "/account/signup".
     */
    private static final Pattern WEB_TO_APP_URL_PREFIX_PATTERN = Pattern.compile("^/-/r(?:/|$)");
    private static final Pattern LOGIN_OR_SIGNUP_PREFIX_PATTERN = Pattern.compile("^/account/(?:login|signup)(?:/|$)");

    /**
     * An empty or "/" path maps to the app URL prefix from AppConfig. A path matching either
     * pattern maps to the URI unchanged. Any other path gives null, which tells overrideAppUrl to
     * let the WebView load the page.
     */
    Uri webUriToInnerUri(Uri uri) {
        String urlPrefix = AppConfig.getAppURLPrefix();
        Uri innerUri = null;

        String path = uri.getPath();
        if (path == null || path.isEmpty() || path.equals("/")) {
            // パスが空か'/'ならアプリのトップを返す
            innerUri = Uri.parse(urlPrefix);
        }
        else {
            if (WEB_TO_APP_URL_PREFIX_PATTERN.matcher(path).find()) {
                // '/-/r'の次がスラッシュか終端であればアプリ内URL
                innerUri = uri;
            }
            else if (LOGIN_OR_SIGNUP_PREFIX_PATTERN.matcher(path).find()) {
                // ログイン・ユーザー登録
                innerUri = uri;
            }
        }
        return innerUri;
    }

    /**
     * Both app-scheme and web URIs arrive here; only the path decides, so login/signup paths go to
     * the login flow and everything else goes to DeepLinkHelper.
     */
    void handleInnerUri(Uri uri) {
        String path = uri.getPath();
        if (LOGIN_OR_SIGNUP_PREFIX_PATTERN.matcher(path).find()) {
            handleLoginUri(uri);
        }
        else {
            handleDeepLinkUri(uri);
        }
    }

    void handleDeepLinkUri(Uri uri) {
        // The URI is wrapped in an ACTION_VIEW intent, as if it had arrived from outside the app.
        DeepLinkHelper.handle(getActivity(), new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * The "next" query parameter may be null. If the user is logged in, the page is reloaded at
     * once. Otherwise LoginActivity gets the URI and next_url, and request code 5 brings the
     * result back to onActivityResult.
     */
    void handleLoginUri(Uri uri) {
        String nextUrl = uri.getQueryParameter("next");

        if (UserContext.getInstance().isAuthenticated()) {
            loadPageWithAccessToken(nextUrl);
        } else {
            Intent loginIntent = new Intent(getContext(), LoginActivity.class)
                    .setData(uri)
                    .putExtra("next_url", nextUrl);
            startActivityForResult(loginIntent, 5);
        }
    }

    /**
     * A null target falls back to the page now shown. A URL outside the site is ignored, and a
     * null URL still reaches Util.createWebRedirectUri. Nothing is loaded if that call returns
     * null.
     */
    void loadPageWithAccessToken(String url) {
        if (url == null) {
            // WebViewの現在のURLをRedirect先URLとして使う
            url = mWebView.getUrl();
        }
        if (url != null && !isTicketCampWebUrl(url)) {
            return;
        }
        Uri uri = Util.createWebRedirectUri(url);
        if (uri != null) {
            mWebView.loadUrl(uri.toString());
        }
    }

    private static boolean isTicketCampWebUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return uri.getHost() == null;
        }
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) &&
                "app.example".equalsIgnoreCase(uri.getHost());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 5) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == Activity.RESULT_OK &&
                UserContext.getInstance().isAuthenticated()) {
            String nextUrl = data.getStringExtra("next_url");
            loadPageWithAccessToken(nextUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // WebView.onResume is called by reflection; any exception is printed and swallowed so
            // the fragment lifecycle carries on.
            WebView.class.getMethod("onResume").invoke(mWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            WebView.class.getMethod("onPause").invoke(mWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // progress cancel
        if (getActivity() != null) {
            dismissProgress();
        }
        super.onPause();
    }

    /**
     * An inner class that reads the fragment's mWebView, mOverrideListener and overrideAppUrl.
     */
    class MyWebViewClient extends WebViewClient {

        View mRootView;

        MyWebViewClient(View rootView) {
            mRootView = rootView;
        }

        /**
         * Only credentials already stored in the WebView for this host and realm are used, and
         * only when the handler permits it. A stored pair must have exactly two elements; anything
         * else cancels the request.
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              @NonNull HttpAuthHandler handler,
                                              String host, String realm) {
            String logId = null, logPw = null;
            if (view != null) {
                if (handler.useHttpAuthUsernamePassword()) {
                    // ログイン情報を使う
                    String[] up = view.getHttpAuthUsernamePassword(host, realm);
                    if (up != null && up.length == 2) {
                        logId = up[0];
                        logPw = up[1];
                    }
                }
            }

            if (logId != null && logPw != null) {
                handler.proceed(logId, logPw);
            } else {
                handler.cancel();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showProgress());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Uri pageUri = Uri.parse(url);
            String pageHost = pageUri.getHost();

            // The navigation is stripped only on pages from "app.example"; other hosts are left
            // intact.
            if ("app.example".equals(pageHost)) {
                // Webサイト側のヘッダー・サイドバーを取り除く
                removeTicketCampWebNavigation();
            }

            FragmentActivity activity = getActivity();
            // The page title replaces the screen title only when no title argument was given and
            // the host activity is a BaseActivity.
            if (mTitleFromWebPage && activity instanceof BaseActivity) {
                String webTitle = mWebView.getTitle();
                ((BaseActivity)activity).setNavigationTitle(webTitle);
            }

            // The button images are chosen from the history state after each load, showing the
            // "not" variants when there is no back or forward page.
            ImageButton prev = (ImageButton) mRootView.findViewById(R.id.webview_prev_btn);
            ImageButton next = (ImageButton) mRootView.findViewById(R.id.webview_next_btn);
            if (view.canGoBack()) {
                prev.setImageResource(R.drawable.btn_back);
            }
            else {
                prev.setImageResource(R.drawable.btn_back_not);
            }

            if (view.canGoForward()) {
                next.setImageResource(R.drawable.btn_next);
            }
            else {
                next.setImageResource(R.drawable.btn_next_not);
            }

            if (activity != null) {
                activity.runOnUiThread(() -> dismissProgress());
            }
        }

        @Override
        public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
            // The shared isShown flag keeps error dialogs from stacking. Dismissing the dialog
            // clears the flag and pops the fragment's back stack, leaving the web screen.
            if (!DialogFragmentManager.getInstance().isShown) {
                DialogFragmentManager.getInstance().showErrorDialog(getActivity(), (dialog, which) -> {
                    DialogFragmentManager.getInstance().isShown = false;
                    getFragmentManager().popBackStack();
                });
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final OverrideUrlLoadingListener.Result
                lintResult = mOverrideListener == null ?
                    OverrideUrlLoadingListener.Result.PASS :
                    mOverrideListener.shouldOverrideUrlLoading(view, url);

            switch (lintResult) {
            case YES:
                return true;
            case NO:
                return false;
            case PASS:
            default:
                {
                    if (overrideAppUrl(url)) {
                        return true;
                    }

                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    if (host != null && BLACKLIST_HOSTS.contains(host.toLowerCase())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    }
                }
            }

            return false;
        }

        private void removeTicketCampWebNavigation() {
            // KitKat and later run the scripts with evaluateJavascript; older versions inject them
            // as javascript: URLs. Each script removes its element only if it exists, so pages
            // without the header or sidebar are unaffected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                mWebView.evaluateJavascript("javascript:" +
                        "var _wbx=document.getElementById('header');" +
                        "if (_wbx)_wbx.remove();", null);
                mWebView.evaluateJavascript("javascript:" +
                        "var _wbx=document.getElementById('header-totop');" +
                        "if(_wbx)_wbx.remove();", null);
                mWebView.evaluateJavascript("javascript:" +
                        "var _wbx=document.getElementById('sidebar');" +
                        "if (_wbx)_wbx.remove();", null);
            }
            else {
                mWebView.loadUrl("javascript:" +
                        "var _wbx=document.getElementById('header');" +
                        "if(_wbx)_wbx.parentNode.removeChild(_wbx);");
                mWebView.loadUrl("javascript:" +
                        "var _wbx=document.getElementById('header-totop');" +
                        "if(_wbx)_wbx.parentNode.removeChild(_wbx);");
                mWebView.loadUrl("javascript:" +
                        "var _wbx=document.getElementById('sidebar');" +
                        "if(_wbx)_wbx.parentNode.removeChild(_wbx);");
            }
        }
    }

    /**
     * WebView内で読み込まず外部アプリで開くホスト
     */
    private static final Set<String> BLACKLIST_HOSTS = new HashSet<String>()
    {{
        // Entries must be lowercase, because shouldOverrideUrlLoading lowercases the host before
        // checking this set.
        add("www.partner.example");
    }};

    /**
     * Optional; while it is null, every URL is treated as PASS.
     */
    OverrideUrlLoadingListener mOverrideListener;
    public void setOverrideListener(OverrideUrlLoadingListener listener) {
        mOverrideListener = listener;
    }

    /**
     * Lets the host screen decide a URL before the fragment's own rules run.
     */
    public interface OverrideUrlLoadingListener
    {
        /**
         * YES means the URL is consumed and not loaded, NO means it is loaded in the WebView, and
         * PASS defers to the fragment.
         */
        enum Result {
            YES,
            NO,
            PASS
        }

        Result shouldOverrideUrlLoading(WebView view, String url);
    }
}
