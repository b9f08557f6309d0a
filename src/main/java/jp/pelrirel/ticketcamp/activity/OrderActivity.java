/*
 * Shows an order or offer screen reached through a deep-link URI whose host picks the link type
 * and whose first path segment is a numeric id. Offer links open the ticket detail screen at once.
 * Order links first fetch the ticket through TicketRepository on a subscription that is cleared on
 * pause, and onResume starts the fetch again if it was dropped before any screen appeared. The
 * loaded ticket's status then picks the order screen, the offer detail screen, or a handoff to
 * MainActivity. The activity also handles back navigation across payment screens, toggles a map
 * header for child screens, and holds an invalidation flag that callers set and read.
 */
package jp.pelrirel.ticketcamp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.List;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.util.DeepLinkHelper;
import jp.pelrirel.ticketcamp.util.L10n;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.order.OrderFragment;
import jp.pelrirel.ticketcamp.view.payment.ConviniMethodFragment;
import jp.pelrirel.ticketcamp.view.payment.PayeasyMethodFragment;
import jp.pelrirel.ticketcamp.view.place.PlaceMapFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class OrderActivity extends FragmentReplacingActivity {

    private Uri mUri;
    private boolean mOrderInvalidated;

    private String mHost;
    private long mOrderId;
    private CompositeSubscription mSubscription;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_fully_scrollable_contents;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavigationTitle(getString(R.string.content_name_order_detail));

        mToolbar.setNavigationOnClickListener(v -> onBackPressed());

        Intent launchIntent = getIntent();
        // The URI must come from the launch intent's data; a missing URI or an empty or
        // non-numeric first segment makes these lines throw, for example a path "/123" gives id
        // 123.
        mUri = launchIntent.getData();
        mHost = mUri.getHost();
        List<String> paths = mUri.getPathSegments();
        mOrderId = Long.valueOf(paths.get(0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only mHost and mOrderId follow the new intent; mUri and getIntent() still refer to the
        // launching intent.
        Uri newUri = intent.getData();
        mHost = newUri.getHost();
        List<String> paths = newUri.getPathSegments();
        mOrderId =  Long.valueOf(paths.get(0));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh container on every start: clear on pause drops any pending fetch but leaves the
        // container usable, while unsubscribe at destroy closes it for good.
        mSubscription = new CompositeSubscription();
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);

        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentById(R.id.content_frame);

        // A fragment already in the frame, for instance one restored after recreation, is kept,
        // and no new screen or fetch is started.
        if (currentFragment == null) {
            if (mHost.equals(DeepLinkHelper.DeepLinkType.OFFERS.getTypeName())) {
                // Offer links skip the fetch and open the ticket detail directly with the id from
                // the URI.
                TicketDetailFragment fragment = TicketDetailFragment.newInstance("", mOrderId);
                setInitialFragment(fragment);
            } else if (mHost.equals(DeepLinkHelper.DeepLinkType.ORDERS.getTypeName())) {
                launchOrderFragmentWithUri(getIntent().getData());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts an order's ticket fetch that was dropped on pause before its screen was shown.
        if (mHost.equals(DeepLinkHelper.DeepLinkType.ORDERS.getTypeName()) && !mSubscription.hasSubscriptions()
                && getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            launchOrderFragmentWithUri(getIntent().getData());
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        TCBaseFragment fragment = (TCBaseFragment) fm.findFragmentById(R.id.content_frame);
        int stackCount = fm.getBackStackEntryCount();

        // Back finishes when the order screen is on top or the back stack holds at most one entry.
        if (fragment instanceof OrderFragment || !(stackCount > 1)) {
            finish();
        } else if (fragment instanceof ConviniMethodFragment || fragment instanceof PayeasyMethodFragment) {
            // Payment method screens pop everything above the first back stack entry, which stays
            // because no inclusive flag is given; for example, four entries with
            // ConviniMethodFragment on top leave one.
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), 0);
        } else {
            fm.popBackStack();
        }

    }

    public void showHeaderMapText(final String placeStr, final double latitude, final double longitude) {
        View headerForMap = findViewById(R.id.header_for_map);

        headerForMap.setVisibility(View.VISIBLE);
        // Tapping the header replaces the content with a map of the captured place and
        // coordinates.
        headerForMap.setOnClickListener(view -> {
            replaceFragment(PlaceMapFragment.newInstance(placeStr, latitude, longitude));
        });
    }

    public void hideHeaderMapText() {
        findViewById(R.id.header_for_map).setVisibility(View.GONE);
    }

    public Uri getUri() {
        return mUri;
    }


    private void launchOrderFragmentWithUri(final Uri uri) {
        showProgress(R.string.progress_message_loading);
        TicketRepository repository = getApplicationComponent().repositoryComponent().ticketRepository();
        // The id always comes from mOrderId, so the fetch follows the latest deep link even though
        // the URI argument is not read.
        final long ticketId = mOrderId;

        mSubscription.add(repository
                .getTicketDetail(ticketId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGetTicketDetail, this::onGetTicketError));
    }

    final void onGetTicketDetail(Ticket ticket) {
        long myUserId = UserContext.getInstance().getUserId();
        // A ticket unrelated to the signed-in user takes the same path as a failed load: error
        // message, then finish.
        if (ticket.isRelated(myUserId)) {
            openTicketPageWithTicket(ticket);
        } else {
            onGetTicketError(null);
        }
    }

    final void onGetTicketError(Throwable e) {
        // Every failure ends here, dismissing the progress shown when the fetch began before
        // closing the activity.
        dismissProgress();
        SplashMessage.showSplashMessage(this, R.string.dialog_message_failed_to_load_ticket);
        finish();
    }

    private void openTicketPageWithTicket(Ticket ticket) {
        // Order statuses open the order screen and an open offer opens the ticket detail; any
        // other status closes this activity and passes a web URL to MainActivity.
        switch (ticket.status) {
            case ORDER_PROCESSED:
            case ORDER_COMPLETED:
            case ARCHIVED:
            case WAITING_FOR_PAYMENT:
            case WAITING_FOR_DELIVERY:
                setInitialFragment(OrderFragment.newInstance(ticket.id));
                break;
            case OFFERED:
                setInitialFragment(TicketDetailFragment.newInstance("", ticket.id));
                break;
            default:
                finish();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format(L10n.posixLocale(), "http://%s/-/r/%d", "service.example", ticket.id)));
                // The explicit class makes MainActivity handle the VIEW intent instead of leaving
                // the URL to whatever app the system would pick.
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The flag is only stored here; nothing in this class acts on it.
     */
    public void invalidateOrder() {
        setOrderInvalidated(true);
    }

    public void setOrderInvalidated(boolean invalidated) {
        mOrderInvalidated = invalidated;
    }

    public boolean isOrderInvalidated() {
        return mOrderInvalidated;
    }
}
