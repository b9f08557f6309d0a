/*
 * Shows a payment web page in a web view fragment and turns its navigation to a result URL into
 * this activity's result. onCreate checks the intent (data URI, authorization flag, positive
 * ticket id), builds the result-URL pattern for that ticket and loads the page; if any check fails
 * it returns early and no page is shown. The fragment passes each navigation to
 * shouldOverrideUrlLoading. A matching URL with a numeric success parameter ends the activity with
 * RESULT_OK or RESULT_PAYMENT_ERROR plus error extras. Back and toolbar navigation go through
 * cancelPayment, which asks the order repository to cancel before finishing as canceled.
 */
package jp.pelrirel.ticketcamp.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.regex.Pattern;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.util.L10n;
import jp.pelrirel.ticketcamp.view.TCWebViewFragment;
import jp.pelrirel.ticketcamp.view.TCWebViewFragment.OverrideUrlLoadingListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * チケット決済画面
 */
public class PaymentActivity extends BaseActivity implements TCWebViewFragment.OverrideUrlLoadingListener {

    public static final String EXTRA_KEY_PAYMENT_CARRIER = "payment_carrier";
    public static final String EXTRA_KEY_PAYMENT_AUTHORIZATION = "payment_authorization";
    public static final String EXTRA_KEY_TICKET_ID = "ticket_id";

    public static final int RESULT_PAYMENT_ERROR = 1;
    public static final String EXTRA_KEY_ERRORS = "errors";
    public static final String EXTRA_KEY_ERROR_MESSAGE = "error_message";
    public static final String EXTRA_KEY_ERROR_SOLUTION = "error_solution";

    /**
     * Only these query parameters of a result URL are copied into the result intent, and callers
     * read them by these keys.
     */
    public static final String[] RESULT_EXTRA_KEYS = {EXTRA_KEY_ERRORS, EXTRA_KEY_ERROR_MESSAGE, EXTRA_KEY_ERROR_SOLUTION};
    public static final String EXTRA_KEY_TITLE = "title";

    private long mTicketId;
    private CompositeSubscription mSubscription;
    private Pattern mPaymentResultUrlPattern;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_contents;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mToolbar.setNavigationOnClickListener(v -> cancelPayment());

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Uri targetUri = intent.getData();
        if (targetUri == null) {
            return;
        }

        if (!intent.getBooleanExtra(EXTRA_KEY_PAYMENT_AUTHORIZATION, false)) {
            return;
        }

        // Zero is the default when the extra is absent, so a missing id and a non-positive one
        // both stop setup here and leave mSubscription null.
        mTicketId = intent.getLongExtra(EXTRA_KEY_TICKET_ID, 0);
        if (mTicketId <= 0) {
            return;
        }
        mSubscription = new CompositeSubscription();
        // Clearing on pause unsubscribes a pending cancel request, so its finish callback will not
        // run if the activity is paused before the answer arrives. Unlike unsubscribe on destroy,
        // clear leaves the composite usable for later adds.
        addOnPauseListener(() -> mSubscription.clear());
        addOnDestroyListener(() -> mSubscription.unsubscribe());

        int titleResId = intent.getIntExtra(EXTRA_KEY_TITLE, 0);
        String title = titleResId == 0 ? "" : getString(titleResId);
        setNavigationTitle(title);

        String regex = String.format(L10n.posixLocale(),
                "^https://%s/-/r/order/%d(/payment/(carrier|credit-card))?/\\?", Pattern.quote("shop.example"), mTicketId);
        mPaymentResultUrlPattern = Pattern.compile(regex);

        String userAgent = null;
        String carrier = intent.getStringExtra(EXTRA_KEY_PAYMENT_CARRIER);
        // Only the au carrier gets a custom user agent, built from the Android release and the
        // package name; for any other carrier null is passed to the fragment.
        if (TextUtils.equals(carrier, "au")) {
            String browserUserAgent = getString(R.string.app_fallback_browser_user_agent_format, Build.VERSION.RELEASE);
            String pkgName = getApplicationContext().getPackageName();
            String versionName = "6.4.6";
            userAgent = getString(R.string.app_user_agent_format, browserUserAgent, pkgName, versionName);
        }

        TCWebViewFragment fragment = TCWebViewFragment.newInstance(targetUri.toString(), title, false, userAgent);
        // Registering this activity as the listener is what routes navigation in the web view
        // through shouldOverrideUrlLoading.
        fragment.setOverrideListener(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        cancelPayment();
    }

    @Override
    public OverrideUrlLoadingListener.Result shouldOverrideUrlLoading(WebView view, String url) {
        HashMap<String, String> result = detectPaymentResult(url);
        if (result == null) {
            return OverrideUrlLoadingListener.Result.NO;
        }

        // detectPaymentResult only returns maps whose success value is digits only, so 1 means
        // success and any other number, such as 0, gives RESULT_PAYMENT_ERROR.
        boolean success = Integer.valueOf(result.get("success")) == 1;
        Intent intent = new Intent();
        int resultCode = RESULT_PAYMENT_ERROR;
        if (success) {
            resultCode = Activity.RESULT_OK;
        }

        for (String key : RESULT_EXTRA_KEYS) {
            if (result.containsKey(key)) {
                intent.putExtra(key, result.get(key));
            }
        }
        setResult(resultCode, intent);
        finish();
        return OverrideUrlLoadingListener.Result.YES;
    }

    @Nullable
    private HashMap<String, String> detectPaymentResult(String url) {
        // Because of the ^ anchor, find only matches at the start of the URL, so a result path
        // that appears later, such as inside a query value, does not count.
        if (!(mPaymentResultUrlPattern.matcher(url).find())) {
            return null;
        }

        HashMap<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(url);
        // For a repeated parameter, getQueryParameter keeps only the first value.
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }

        if (params.containsKey("success") && TextUtils.isDigitsOnly(params.get("success"))) {
            return params;
        }

        return null;
    }

    private void finishAsCanceled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void cancelPayment() {
        // No payment was started when the intent lacked a valid ticket
        if (mSubscription == null) {
            finishAsCanceled();
            return;
        }
        TicketCampApplication app = TicketCampApplication.getInstance();
        OrderRepository orderRepository = app.getApplicationComponent().repositoryComponent().orderRepository();
        // Both the success and the error callback finish as canceled, so the screen closes
        // whatever the server answers. Results are observed on the main thread because finishing
        // touches the activity.
        mSubscription.add(
                orderRepository.cancelPayment(mTicketId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(r -> finishAsCanceled(), e -> finishAsCanceled()));
    }
}
