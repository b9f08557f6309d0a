/*
 * Acts as the app's main screen, hosting one fragment at a time in the content frame along with
 * the toolbar header and the navigation drawer. onCreate injects dependencies, ties the
 * replacement handler and the two subscription sets to the lifecycle, builds the drawer, shows the
 * first screen and handles the launch intent, then starts the start-up requests. Fragment swaps
 * pass through replaceFragment, and each new screen has setUpHeader and setUpDrawer rebuild the
 * toolbar and the drawer highlight from the interfaces it implements. Login runs as a round trip:
 * requireLogin starts LoginActivity, onActivityResult records the requested screen and uri, and
 * profileResult resumes that screen once the profile arrives. The UserContext singleton's profile
 * is shared by all of these flows and decides between the guest and member variants.
 */
package jp.pelrirel.ticketcamp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import dagger.Lazy;
import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.activity.ListingActivity;
import jp.pelrirel.ticketcamp.activity.LoginActivity;
import jp.pelrirel.ticketcamp.presenter.SiteNotificationPresenter;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.DrawerHomeSelectEvent;
import jp.pelrirel.ticketcamp.pubsub.event.PasswordResetEvent;
import jp.pelrirel.ticketcamp.pubsub.event.QuickSearchEvent;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListShortcutEvent;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.repository.EventRepository;
import jp.pelrirel.ticketcamp.repository.SiteRepository;
import jp.pelrirel.ticketcamp.rest.CategoryAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.EmailActivationResponseEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventCategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventEntity;
import jp.pelrirel.ticketcamp.rest.entity.InvitationCodeEntity;
import jp.pelrirel.ticketcamp.rest.entity.LaunchMessageEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rest.mime.UploadImage;
import jp.pelrirel.ticketcamp.rest.parameter.Defaults;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.rx.EmptyOnNext;
import jp.pelrirel.ticketcamp.util.DeepLinkHelper;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.util.InvitationCodeDialogManager;
import jp.pelrirel.ticketcamp.util.PermissionHelper;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.util.UploadImageHelper;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.DrawerHandler;
import jp.pelrirel.ticketcamp.view.OnBackButtonPressHandler;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.TCWebViewFragment;
import jp.pelrirel.ticketcamp.view.account.AccountFragment;
import jp.pelrirel.ticketcamp.view.account.AccountVerificationFragment;
import jp.pelrirel.ticketcamp.view.account.NotificationSettingFragment;
import jp.pelrirel.ticketcamp.view.account.WatchListFragment;
import jp.pelrirel.ticketcamp.view.account.WebViewFragment;
import jp.pelrirel.ticketcamp.view.account.point.PointFragment;
import jp.pelrirel.ticketcamp.view.account.sales.SalesPagerFragment;
import jp.pelrirel.ticketcamp.view.account.ticketlist.BuyTicketListFragment;
import jp.pelrirel.ticketcamp.view.account.ticketlist.MyPageTicketListFragmentBase;
import jp.pelrirel.ticketcamp.view.account.ticketlist.SellTicketListFragment;
import jp.pelrirel.ticketcamp.view.category.LeafCategoryListPagerFragment;
import jp.pelrirel.ticketcamp.view.category.list.NodeCategoryListFragment;
import jp.pelrirel.ticketcamp.view.filter.RegularPriceTicketListFragment;
import jp.pelrirel.ticketcamp.view.filter.TicketHistoryFragment;
import jp.pelrirel.ticketcamp.view.home.AnnounceFragment;
import jp.pelrirel.ticketcamp.view.home.NotificationsFragment;
import jp.pelrirel.ticketcamp.view.home.TopFragment;
import jp.pelrirel.ticketcamp.view.invitation.InvitationCodeFragment;
import jp.pelrirel.ticketcamp.view.place.PlaceMapFragment;
import jp.pelrirel.ticketcamp.view.recommends.NewTicketsFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;
import jp.pelrirel.ticketcamp.view.ticket.list.EventListFragment;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonController;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonHandler;
import jp.pelrirel.ticketcamp.view.toolbar.RightHeaderContainerHandler;
import jp.pelrirel.ticketcamp.view.toolbar.TicketListSwitchHandler;
import jp.pelrirel.ticketcamp.viewmodel.NotificationItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The app's main screen: a toolbar header, the drawer, and the fragment in R.id.content_frame.
 * Every fragment replacement goes through a MainReplaceFragmentHandler, which is paused with the
 * activity. Deep links arriving as intent data are handed to DeepLinkHelper.
 */
public class MainActivity extends BaseActivity
        implements FragmentReplacer, RightButtonController, SiteNotificationPresenter.SiteNotificationView {

    /**
     * The same key is used in both directions: requireLogin puts the ordinal of a
     * RequiredLoginFragments constant into it, and onActivityResult reads it back from
     * LoginActivity's result, defaulting to 0.
     */
    private static final String EXTRA_REQUIRED_LOGIN_FRAGMENT = "required_login_fragment";
    /**
     * A boolean extra read by handleIntent. It is removed once handled, so handling the same
     * Intent object again does not show the logout dialog a second time.
     */
    private static final String EXTRA_LOGGED_OUT = "logged_out";

    /**
     * Request code for LoginActivity. onActivityResult switches on it, and it must not collide
     * with the two verification image codes below.
     */
    private static final int REQUEST_LOGIN = 1;
    /**
     * Request codes of AccountVerificationFragment: 2 is image slot 1, 3 is image slot 2.
     */
    private static final int REQUEST_VERIFICATION_IMAGE_1 = 2;
    private static final int REQUEST_VERIFICATION_IMAGE_2 = 3;

    /**
     * Index of "ticketManagement" in ReplaceFragmentHandler.BACK_STACK_NAMES;
     * MyPageTicketListFragmentBase pops back through that entry.
     */
    private static final int BACK_STACK_TICKET_MANAGEMENT = 1;
    /**
     * hasBackStackEntry compares entry names against this string. It must stay equal to the name
     * at BACK_STACK_TICKET_MANAGEMENT in the handler's list, or replaceFragment would never find
     * the entry and would label every ticket list.
     */
    private static final String BACK_STACK_TICKET_MANAGEMENT_NAME = "ticketManagement";
    /**
     * showTopFragment pops back only when the first back stack entry has this name. Otherwise it
     * pushes a fresh TopFragment.
     */
    private static final String BACK_STACK_TOP_NAME = "top";

    /**
     * Upper bound for the badge text: a count of 150 is shown as "99", while a count of 42 is
     * shown as is.
     */
    private static final int MAX_NOTIFICATION_COUNT = 99;

    /**
     * The screen that asked for login. LoginActivity returns the ordinal in the int extra
     * "required_login_fragment"; 0 (UNDEFINED) is the default.
     */
    public enum RequiredLoginFragments {
        /**
         * These constants travel as ordinals through intent extras, so reordering them changes
         * what every int sent back by LoginActivity means.
         */
        UNDEFINED,
        FROM_SCHEME,
        DISCOUNT_TICKET,
        TICKET_DETAIL_SEND,
        TICKET_LISTING,
        TICKET_REQUEST;

        /**
         * Maps an ordinal back to its constant. Any value outside 0..5, for example -1 or 6, gives
         * UNDEFINED instead of an ArrayIndexOutOfBoundsException, so a bad extra only means that
         * nothing is resumed after login.
         */
        public static RequiredLoginFragments getFragmentsByOrder(int order) {
            RequiredLoginFragments[] values = values();
            if (order < 0 || order >= values.length) {
                return UNDEFINED;
            }
            return values[order];
        }
    }

    /**
     * These fields stay null until getApplicationComponent().inject(this) runs in onCreate.
     * Nothing may use them before that call.
     */
    @Inject RxBus mBus;
    @Inject AccountRepository mAccountRepository;
    @Inject SiteRepository mSiteRepository;
    /**
     * Wrapped in Lazy, so the EventRepository is only obtained on the first get(), which happens
     * in openEvent.
     */
    @Inject Lazy<EventRepository> mEventRepository;
    @Inject SiteNotificationPresenter mSiteNotificationPresenter;

    /**
     * Created in onCreate on the main looper. replaceFragment passes every replacement through it,
     * and onResume and onPause reach it through the registered listeners.
     */
    private MainReplaceFragmentHandler mHandler;
    /**
     * Requests; cleared on pause.
     */
    private CompositeSubscription mSubscription;
    /**
     * Bus subscriptions; they outlive a pause and end on destroy.
     */
    private CompositeSubscription mEventSubscription;
    /**
     * Makes the bus subscriptions in onResume happen once per activity instance, even though
     * onResume runs many times.
     */
    private boolean mEventSubscribed;

    private DrawerLayout mDrawerLayout;
    private View mDrawerGuestView;
    private View mDrawerProfileView;
    private TextView mDrawerUserNameView;
    private View mInvitationView;
    private View mAnnouncementNewMark;
    private TextView mNotificationCountView;
    private View mHeaderForMap;

    /**
     * Holds the tapped drawer row's view id across the asynchronous profile load.
     * onDrawerItemProfileLoaded reads it and then resets it to 0.
     */
    private int mClickedDrawerItemId;
    /**
     * The last tab index reported by TopFragment. It is reused when the header is rebuilt for the
     * top screen and after logout.
     */
    private int mTopTabPosition;
    /**
     * Set from LoginActivity's result in onActivityResult, together with mRequiredLoginUri.
     * profileResult consumes both and resets them.
     */
    private RequiredLoginFragments mRequiredLoginFragment = RequiredLoginFragments.UNDEFINED;
    private Uri mRequiredLoginUri;
    /**
     * The camera output uri taken from the chooser intent. It is kept because a camera result can
     * come back with null data, and the image must then be read from this uri.
     */
    private Uri mPictureUri;
    /**
     * A plain holder set and read from outside. Nothing in this class uses it.
     */
    private String mCountryAreaName;

    /**
     * Every row gets the same click listener and the selection highlight in setUpDrawer. A
     * fragment's drawer position is compared against these view ids, so
     * DrawerHandler.getDrawerPosition has to return one of these ids, not a list index.
     */
    private static final int[] DRAWER_MENU_IDS = {
            R.id.drawer_menu_top,
            R.id.drawer_menu_announcement,
            R.id.drawer_menu_point,
            R.id.drawer_menu_notification_settings,
            R.id.drawer_menu_ticket_management_selling_container,
            R.id.drawer_menu_ticket_management_buying_container,
            R.id.drawer_menu_sales_management,
            R.id.drawer_menu_account_settings
    };

    @Override
    protected int getContentLayoutResId() {
        // The layout must contain every view looked up in onCreate and setUpDrawerMenu. Several of
        // them are used without a null check, so a missing id throws a NullPointerException.
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before anything touches the @Inject fields; the presenter is used a few lines
        // below.
        getApplicationComponent().inject(this);

        // setActivity gives the handler the activity it commits transactions on. The two listeners
        // then resume and pause the handler with this activity, so a replacement asked for while
        // paused is held until the next resume.
        mHandler = new MainReplaceFragmentHandler(Looper.getMainLooper());
        mHandler.setActivity(this);
        addOnResumeListener(MainActivity$$Lambda$1.lambdaFactory$(mHandler));
        addOnPauseListener(MainActivity$$Lambda$2.lambdaFactory$(mHandler));

        mSubscription = new CompositeSubscription();
        addOnPauseListener(MainActivity$$Lambda$3.lambdaFactory$(mSubscription));
        mEventSubscription = new CompositeSubscription();
        addOnDestroyListener(UnsubscribeListener.create(mEventSubscription));

        // The view is set before onCreate and bindLifecycle, so the presenter's
        // showSiteNotifications and showError calls have a target.
        mSiteNotificationPresenter.setView(this);
        mSiteNotificationPresenter.onCreate();
        mSiteNotificationPresenter.bindLifecycle(this);

        mHeaderForMap = findViewById(R.id.header_for_map);
        mNotificationCountView = (TextView) findViewById(R.id.header_notification_count);
        mNotificationButton.setOnClickListener(NotificationButtonClickListener.create(this));

        // setUpDrawerMenu assigns the drawer view fields, so it has to run before any initDrawer
        // call, including the ones made further down in this method.
        setUpDrawerMenu();
        setOnClickActionForDrawer();

        // Not savedInstanceState == null: BaseActivity saves no state from API 24, so a recreated
        // activity gets an empty bundle and no fragments back.
        if (getCurrentFragment() == null) {
            // A subclass may return null. In that case nothing is shown until handleIntent lets
            // the intent's link pick the screen.
            TCBaseFragment initialFragment = getInitialFragment();
            if (initialFragment != null) {
                replaceFragment(initialFragment, false);
            }
            // Runs only when the frame is empty. A recreated activity that still has its fragments
            // does not handle its launch intent again, so a deep link is not opened twice.
            handleIntent(getIntent());
        }

        // start-up work
        mSubscription.add(mSiteRepository.getLaunchMessages()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LaunchMessagesAction.create(this), new EmptyOnError()));
        // Results come back through showSiteNotifications or showError, which set the drawer's
        // "new" mark.
        mSiteNotificationPresenter.getSiteNotifications();
        PreferenceManager prefManager = TicketCampApplication.getInstance().getPrefManager();
        if (prefManager.shouldUpdateSlugData()) {
            // Once a day, each category's seo name to its id for slug links: the nodes and their children.
            CategoryAPIService categories = TicketCampServiceFactory.getInstance().getAPIService(CategoryAPIService.class);
            // Builds a seo name to id map for each node and its children. startWith puts the node
            // ahead of its children, and concatMap fetches one node's children at a time. For
            // example, node a (id 1) with children b (2) and c (3) gives {a=1, b=2, c=3}. A
            // repeated seo name keeps the last id seen. The subscription is not added to
            // mSubscription, so a pause does not cancel it.
            categories.getNodeCategories()
                    .concatMap(Observable::from)
                    .concatMap(node -> categories.getCategories(node.getId(), "all", 1, Defaults.CATEGORY_LIST_LIMIT)
                            .concatMap(Observable::from).startWith(node))
                    .toMap(CategoryEntity::getSeoName, CategoryEntity::getId)
                    .subscribeOn(Schedulers.io())
                    .subscribe(slugs -> prefManager.saveSlugData(TicketCampServiceFactory.getInstance().getGson()
                            .toJson(slugs)), new EmptyOnError());
        }
        // A member with a cached profile has the drawer filled at once, and the profile is fetched
        // again in any case. A guest gets the drawer's guest block plus a notification count, and
        // a failed count request leaves the badge unchanged.
        if (UserContext.getInstance().isAuthenticated()) {
            if (UserContext.getInstance().getProfile() != null) {
                initDrawer();
            }
            mSubscription.add(mAccountRepository.getProfile()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CreateProfileAction.create(this), new EmptyOnError()));
        } else {
            initDrawer();
            mSubscription.add(mAccountRepository.getNotificationCount()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(UpdateNotificationCountAction.create(this), AnonymousNotificationCountErrorAction.create()));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent() calls see the newest one rather than
        // the launch intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed once, on the first resume. The event is sent while this activity is paused
        // (the password reset screen is in front), so the subscription must outlive the pause.
        if (!mEventSubscribed) {
            mEventSubscribed = true;
            mEventSubscription.add(mBus.toEventSubscription(PasswordResetEvent.class, MainActivity$$Lambda$32.lambdaFactory$(this)));
            mEventSubscription.add(mBus.toEventSubscription(PasswordResetEvent.class, MainActivity$$Lambda$33.lambdaFactory$(this)));
        }

        UserContext userContext = UserContext.getInstance();
        // A guest's drawer is reset on every resume, so a logout that happened while another
        // screen was in front shows up here. A member with a cached profile gets a refresh
        // instead.
        if (!userContext.isAuthenticated()) {
            initDrawer();
        } else if (userContext.getProfile() != null) {
            // Posted so that the fragments resume first.
            new Handler(Looper.getMainLooper()).post(RefreshProfileRunnable.create(this));
        }
    }

    /**
     * Hands the work to the UI thread; runOnUiThread runs it at once when the event is already
     * delivered there.
     */
    final void _lambda$onResume$23(PasswordResetEvent event) {
        runOnUiThread(MainActivity$$Lambda$31.lambdaFactory$(this));
    }

    final void _lambda$onResume$24(PasswordResetEvent event) {
        // Goes through the pause handler, so it is committed once this activity resumes.
        replaceFragment(TopFragment.newInstance(), false);
    }

    /**
     * A null intent is ignored. One intent can carry both the logout flag and link data, and then
     * the logout view and dialog come first and the link is handled after them.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra(EXTRA_LOGGED_OUT, false)) {
            intent.removeExtra(EXTRA_LOGGED_OUT);
            updateViewWithLogout();
            DialogFragmentManager.getInstance().showOkListenerDialog(this,
                    getString(R.string.dialog_title_notice),
                    getString(R.string.main_dialog_message_logged_out),
                    DialogClickListener.create(this));
        }
        if (intent.getData() != null) {
            DeepLinkHelper.handle(this, intent);
        }
    }

    public void onSchemeAction(Intent intent) {
        DeepLinkHelper.handle(this, intent);
    }

    // region Fragment replacing

    /**
     * The first screen; DeepLinkActivity returns null and lets the link decide.
     */
    protected TCBaseFragment getInitialFragment() {
        return TopFragment.newInstance();
    }

    @Nullable
    public TCBaseFragment getCurrentFragment() {
        // Everything put into content_frame must be a TCBaseFragment, or this cast throws. Returns
        // null while the frame is empty, which onCreate relies on.
        return (TCBaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Override
    public void replaceFragment(TCBaseFragment f) {
        replaceFragment(f, true);
    }

    @Override
    public void replaceFragment(TCBaseFragment f, boolean animated) {
        // The label is a handler index: 0 unless the ticket-management name is needed. For
        // example, opening SellTicketListFragment with no such entry uses label 1, and opening
        // BuyTicketListFragment on top of it uses 0, so only the first ticket list carries the
        // name.
        int backStackLabel = 0;
        // The ticket management screens pop back through the "ticketManagement" entry, so the
        // first of them on the stack carries that name.
        if (f instanceof MyPageTicketListFragmentBase && !hasBackStackEntry(BACK_STACK_TICKET_MANAGEMENT_NAME)) {
            backStackLabel = BACK_STACK_TICKET_MANAGEMENT;
        }
        // The boolean is passed on as 1 or 0. The handler commits the transaction, possibly later
        // if the activity is paused.
        mHandler.replaceFragment(f, animated ? 1 : 0, backStackLabel);
    }

    /**
     * A linear scan over all back stack entries. TextUtils.equals also handles entries without a
     * name, which are null.
     */
    private boolean hasBackStackEntry(String name) {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (TextUtils.equals(fm.getBackStackEntryAt(i).getName(), name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back is handled in a fixed order: an open drawer closes, then a fragment that handles
        // back itself, then a back stack pop. Only the last remaining entry finishes the activity.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
            return;
        }
        TCBaseFragment fragment = getCurrentFragment();
        // The fragment takes the whole back action, including any pop it wants, so nothing else
        // runs.
        if (fragment instanceof OnBackButtonPressHandler) {
            ((OnBackButtonPressHandler) fragment).onBackPressed();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // The check is greater than 1, not greater than 0: with one entry left the activity
        // finishes instead of popping it and leaving the frame empty.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Shows the top screen: pops back to the "top" entry when it is the first one, otherwise puts
     * a new TopFragment on the stack. The action runs shortly afterwards, once the top screen is
     * resumed.
     */
    private void showTopFragment(@Nullable Action0 onShown) {
        closeDrawer();
        // Nothing is popped or pushed when the top screen is already showing, but the action still
        // runs.
        if (!(getCurrentFragment() instanceof TopFragment)) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0
                    && TextUtils.equals(fm.getBackStackEntryAt(0).getName(), BACK_STACK_TOP_NAME)) {
                // With flags 0 the entry with this id stays and only the entries above it are
                // popped. For example, a stack of top, list and detail ends with just top.
                fm.popBackStack(fm.getBackStackEntryAt(0).getId(), 0);
            } else {
                replaceFragment(TopFragment.newInstance());
            }
        }
        if (onShown != null) {
            // The action is passed as onCompleted, because the timer emits one tick and then
            // completes. It is kept in mSubscription, so a pause within 300 ms drops it.
            mSubscription.add(Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EmptyOnNext<>(), new EmptyOnError(), onShown));
        }
    }

    void showWatchList() {
        showTopFragment(MainActivity$$Lambda$28.lambdaFactory$(this));
    }

    final void _lambda$showWatchList$20() {
        mBus.send(new WatchListShortcutEvent());
    }

    void showCategorySearch() {
        showTopFragment(MainActivity$$Lambda$29.lambdaFactory$(this));
    }

    /**
     * Both events go out in this order: the home select first, then the quick search.
     */
    final void _lambda$showCategorySearch$21() {
        mBus.send(new DrawerHomeSelectEvent());
        mBus.send(new QuickSearchEvent());
    }

    // endregion

    // region Header

    @Override
    public void setUpHeader(TCBaseFragment fragment) {
        super.setUpHeader(fragment);

        if (fragment instanceof DrawerHandler) {
            // Screens that implement DrawerHandler get the drawer toggle icon. All others get a
            // back arrow whose listener is bound to this fragment.
            mToolbar.setNavigationIcon(new DrawerArrowDrawable(mToolbar.getContext()));
            mToolbar.setNavigationOnClickListener(HeaderNavigationIconClickListener.create(this));
        } else {
            mToolbar.setNavigationIcon(R.drawable.ic_back_dark);
            mToolbar.setNavigationOnClickListener(HeaderNavigationFragmentClickListener.create(this, fragment));
        }

        // The search and notification buttons appear only on the top screen.
        boolean isTop = fragment instanceof TopFragment;
        mSearchButton.setVisibility(isTop ? View.VISIBLE : View.GONE);
        mNotificationButton.setVisibility(isTop ? View.VISIBLE : View.GONE);

        setUpHeaderTicketListSwitch(fragment);

        if (fragment instanceof RightHeaderContainerHandler) {
            // The container is emptied first, so views added by the previous screen do not pile up
            // under the new ones.
            mHeaderRightContainer.removeAllViews();
            activateRightHeaderContainer();
            ((RightHeaderContainerHandler) fragment).setUpHeaderRightContainer(mHeaderRightContainer);
        } else {
            deactivateRightHeaderContainer();
        }

        // A fragment's own right button wins, even on the top screen. The top screen otherwise
        // falls back to the button of its current tab.
        if (fragment instanceof RightButtonHandler) {
            enableRightButton();
            ((RightButtonHandler) fragment).setUpRightButton(mRightButton);
        } else if (isTop) {
            setUpHeaderWhenTopTabChanged(mTopTabPosition);
        } else {
            deactivateRightButton();
        }

        // The app bar may have lost its elevation to a previous screen's content; it is set again
        // once the new header is laid out.
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 the elevation is set 50 ms later by a posted runnable. Below API 21,
            // ViewCompat.setElevation does nothing, so a separate shadow view is shown instead.
            new Handler(Looper.getMainLooper()).postDelayed(
                    SetAppBarElevationRunnable.create(this, mAppBarDefaultElevation), 50);
        } else {
            mPseudoAppBarElevation.setVisibility(View.VISIBLE);
        }
    }

    void applyAppBarElevation(float elevation) {
        ViewCompat.setElevation(mAppBar, elevation);
    }

    private void setUpHeaderTicketListSwitch(TCBaseFragment fragment) {
        if (fragment instanceof TicketListSwitchHandler) {
            mTicketListSwitchContainer.setVisibility(View.VISIBLE);
            ((TicketListSwitchHandler) fragment).setUpTicketListSwitch(mTicketListSwitch);
            // A tap anywhere on the container toggles the switch, not just a tap on the switch
            // itself.
            mTicketListSwitchContainer.setOnClickListener(MainActivity$$Lambda$10.lambdaFactory$(this));
        } else {
            mTicketListSwitchContainer.setVisibility(View.GONE);
            mTicketListSwitchContainer.setOnClickListener(null);
        }
    }

    final void _lambda$setUpHeaderTicketListSwitch$5(View v) {
        mTicketListSwitch.toggle();
    }

    /**
     * Called by TopFragment when its tab changes: 1 ticket history, 2 watch list, 3 new tickets
     * (TopFragmentPagerAdapter's order) get a right button, the home tab none.
     */
    public void setUpHeaderWhenTopTabChanged(int position) {
        mTopTabPosition = position;
        // For example, tab 2 shows a search condition button for a member but deactivates the
        // button for a guest. Tab 0 and any unknown index also deactivate it.
        switch (position) {
            case 1:
                setUpHeaderForTicketHistory();
                break;
            case 2:
                setUpHeaderForWatchList();
                break;
            case 3:
                setUpHeaderForNewTickets();
                break;
            default:
                deactivateRightButton();
                break;
        }
    }

    private void setUpHeaderForTicketHistory() {
        enableRightButton();
        activateRightButton(R.string.category_history_clear, MainActivity$$Lambda$11.lambdaFactory$(this));
    }

    final void _lambda$setUpHeaderForTicketHistory$6(View v) {
        // Returns null when the top screen is no longer current, and the instanceof check then
        // makes a late click do nothing.
        Fragment fragment = getTopChildFragment(1);
        if (fragment instanceof TicketHistoryFragment) {
            ((TicketHistoryFragment) fragment).showClearHistoryDialog();
        }
    }

    private void setUpHeaderForWatchList() {
        if (UserContext.getInstance().isAuthenticated()) {
            enableRightButton();
            activateRightButton(R.string.content_name_search_condition, MainActivity$$Lambda$12.lambdaFactory$(this));
        } else {
            deactivateRightButton();
        }
    }

    final void _lambda$setUpHeaderForWatchList$7(View v) {
        Fragment fragment = getTopChildFragment(2);
        if (fragment instanceof WatchListFragment) {
            ((WatchListFragment) fragment).openSearch();
        }
    }

    private void setUpHeaderForNewTickets() {
        enableRightButton();
        activateRightButton(R.string.settings, MainActivity$$Lambda$13.lambdaFactory$(this));
    }

    final void _lambda$setUpHeaderForNewTickets$8(View v) {
        Fragment fragment = getTopChildFragment(3);
        if (fragment instanceof NewTicketsFragment) {
            ((NewTicketsFragment) fragment).replaceWithNotificationSetting();
        }
    }

    @Nullable
    private Fragment getTopChildFragment(int position) {
        TCBaseFragment current = getCurrentFragment();
        if (current instanceof TopFragment) {
            return ((TopFragment) current).getChildFragmentAt(position);
        }
        return null;
    }

    /**
     * Shows the map button for a venue, or hides it when show is false.
     */
    public void setUpHeaderForMap(String title, double latitude, double longitude, boolean show) {
        // Null when the layout has no map header; the call is then ignored.
        if (mHeaderForMap == null) {
            return;
        }
        if (show) {
            mHeaderForMap.setVisibility(View.VISIBLE);
            // Title and coordinates are captured when the button is set up, so a tap opens the map
            // for the venue given in this call.
            mHeaderForMap.setOnClickListener(MainActivity$$Lambda$14.lambdaFactory$(this, title, latitude, longitude));
        } else {
            mHeaderForMap.setVisibility(View.GONE);
            mHeaderForMap.setOnClickListener(null);
        }
    }

    final void _lambda$setUpHeaderForMap$9(String title, double latitude, double longitude, View v) {
        replaceFragment(PlaceMapFragment.newInstance(title, latitude, longitude));
    }

    @Override
    public void enableRightButton() {
        mRightButton.setEnabled(true);
        mRightButton.setTextColor(ContextCompat.getColor(this, R.color.white_95));
    }

    @Override
    public void disableRightButton() {
        mRightButton.setEnabled(false);
        mRightButton.setTextColor(ContextCompat.getColor(this, R.color.gray_light_active));
    }

    void onHeaderNavigationClick(View v) {
        openDrawer();
    }

    /**
     * The listener is bound to the fragment it was made for; a late click after another screen
     * came up does nothing.
     */
    void onHeaderNavigationClick(TCBaseFragment fragment, View v) {
        if (fragment == getCurrentFragment()) {
            onBackPressed();
        }
    }

    void onHeaderNotificationClick(View v) {
        // Keeps a second notifications screen from being stacked on top of the first.
        if (!(getCurrentFragment() instanceof NotificationsFragment)) {
            replaceFragment(NotificationsFragment.newInstance(), true);
        }
    }

    /**
     * May be called from any thread; the badge is updated on the UI thread.
     */
    public void updateNotificationCount(int count) {
        runOnUiThread(MainActivity$$Lambda$30.lambdaFactory$(this, count));
    }

    final void _lambda$updateNotificationCount$22(int count) {
        if (mNotificationCountView == null) {
            return;
        }
        if (count > 0) {
            // For example, 0 hides the badge, 5 shows "5", and 120 shows "99". A negative count is
            // hidden like 0.
            mNotificationCountView.setText(String.format(Locale.getDefault(), "%d",
                    count > MAX_NOTIFICATION_COUNT ? MAX_NOTIFICATION_COUNT : count));
            mNotificationCountView.setVisibility(View.VISIBLE);
        } else {
            // Clears the text as well as hiding the badge, so a later show cannot flash an old
            // number.
            mNotificationCountView.setText(null);
            mNotificationCountView.setVisibility(View.GONE);
        }
    }

    static void onAnonymousUserNotificationCountError(Throwable e) {
        // The badge simply stays as it is.
    }

    public void showNotificationArea(Intent intent) {
        // Delayed, so that the screen the link put up first is in place.
        new Handler(Looper.getMainLooper()).postDelayed(MainActivity$$Lambda$34.lambdaFactory$(this, intent), 100);
    }

    final void _lambda$showNotificationArea$26(Intent intent) {
        // A pushed url opens as links of its kind do; a web page in the web view, titled with the
        // message, the site's own in the one that hands its in-app links on.
        String url = intent.getStringExtra("url");
        // Four cases apply: no url opens the notification list, an app-scheme url is handled as a
        // deep link, a url on the host of AppConfig's web prefix goes to WebViewFragment, and any
        // other url goes to TCWebViewFragment. The two factories take message and url in opposite
        // orders.
        if (TextUtils.isEmpty(url)) {
            replaceFragment(NotificationsFragment.newInstance(), true);
        } else if (url.startsWith(AppConfig.getAppURLPrefix())) {
            DeepLinkHelper.handle(this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if ("webhost.example".equals(Uri.parse(url).getHost())) {
            replaceFragment(WebViewFragment.newInstance(intent.getStringExtra("message"), url), true);
        } else {
            replaceFragment(TCWebViewFragment.newInstance(url, intent.getStringExtra("message")), true);
        }
    }

    // endregion

    // region Drawer

    private void setUpDrawerMenu() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerGuestView = findViewById(R.id.drawer_header_guest);
        mDrawerProfileView = findViewById(R.id.drawer_header_profile);
        mDrawerUserNameView = (TextView) findViewById(R.id.drawer_header_user_name);
        mInvitationView = findViewById(R.id.drawer_invitation_banner);
        mAnnouncementNewMark = findViewById(R.id.drawer_menu_announcement_new);

        for (int id : DRAWER_MENU_IDS) {
            // One listener is attached to every row, so it must tell the rows apart by view id.
            findViewById(id).setOnClickListener(MainActivity$$Lambda$24.lambdaFactory$(this));
        }
        // Started without a request code, so its result never reaches onActivityResult. The drawer
        // catches up through onResume and through initDrawer when it is opened.
        findViewById(R.id.drawer_header_login_button).setOnClickListener(
                IntentClickListener.create(this, new Intent(this, LoginActivity.class)));

        TextView versionView = (TextView) findViewById(R.id.drawer_menu_version);
        String versionString = "6.4.6";
        versionView.setText(getString(R.string.drawer_menu_version_format, versionString));

        // Each time the drawer opens, its header is rebuilt for the current login state.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                initDrawer();
            }
        });
    }

    private void setOnClickActionForDrawer() {
        findViewById(R.id.drawer_header_search_button).setOnClickListener(MainActivity$$Lambda$21.lambdaFactory$(this));
        findViewById(R.id.drawer_header_watch_list_button).setOnClickListener(MainActivity$$Lambda$22.lambdaFactory$(this));
        findViewById(R.id.drawer_header_sell_button).setOnClickListener(MainActivity$$Lambda$23.lambdaFactory$(this));
    }

    final void _lambda$setOnClickActionForDrawer$16(View v) {
        showCategorySearch();
    }

    final void _lambda$setOnClickActionForDrawer$17(View v) {
        showWatchList();
    }

    final void _lambda$setOnClickActionForDrawer$18(View v) {
        // The sell button needs a profile before the listing can start. A guest is sent to login
        // with TICKET_LISTING, and profileResult then runs the same requestProfile step.
        closeDrawer();
        if (UserContext.getInstance().isAuthenticated()) {
            requestProfile(MainActivity$$Lambda$26.lambdaFactory$(this));
        } else {
            requireLogin(RequiredLoginFragments.TICKET_LISTING);
        }
    }

    /**
     * Shows the guest or member block of the drawer header; the member block is filled from the
     * profile, which is loaded first when UserContext has none.
     */
    void initDrawer() {
        UserContext userContext = UserContext.getInstance();
        // A guest also loses the name and the invitation banner. A member's name is filled from
        // the cached profile, or from a request when none is cached.
        if (userContext.isAuthenticated()) {
            mDrawerGuestView.setVisibility(View.GONE);
            mDrawerProfileView.setVisibility(View.VISIBLE);
            Action1<ProfileEntity> fill = MainActivity$$Lambda$17.lambdaFactory$(this);
            ProfileEntity profile = userContext.getProfile();
            if (profile != null) {
                fill.call(profile);
            } else {
                // The fill runs only if the request succeeds before a pause clears mSubscription.
                // A failure leaves the header without a name.
                mSubscription.add(mAccountRepository.getProfile()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fill, new EmptyOnError()));
            }
        } else {
            mDrawerGuestView.setVisibility(View.VISIBLE);
            mDrawerProfileView.setVisibility(View.GONE);
            mDrawerUserNameView.setText(null);
            mInvitationView.setVisibility(View.GONE);
        }
    }

    final void _lambda$initDrawer$13(ProfileEntity profile) {
        // A profile already in UserContext is kept, but the name always comes from the argument.
        if (UserContext.getInstance().getProfile() == null) {
            UserContext.getInstance().setProfile(profile);
        }
        mDrawerUserNameView.setText(profile.getUsername());
    }

    @Override
    protected void setUpDrawer(TCBaseFragment fragment) {
        // A screen that is not a DrawerHandler gets position 0, which matches no real view id, so
        // every row is unselected.
        int position = fragment instanceof DrawerHandler ? ((DrawerHandler) fragment).getDrawerPosition() : 0;
        int selectedColor = ContextCompat.getColor(this, R.color.G1);
        for (int id : DRAWER_MENU_IDS) {
            View row = findViewById(id);
            // Selection state and background colour are set together, so the selected row keeps
            // its colour even where the selected state has no drawable.
            row.setSelected(id == position);
            row.setBackgroundColor(id == position ? selectedColor : Color.TRANSPARENT);
        }
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Matches DialogInterface.OnClickListener, so it can serve as a dialog button that closes the
     * dialog and opens the drawer.
     */
    void openDrawer(DialogInterface dialog, int which) {
        dialog.dismiss();
        openDrawer();
    }

    public void closeDrawer() {
        // The null check lets this run before setUpDrawerMenu has assigned the drawer.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    void onClickDrawerItem(View v) {
        int id = v.getId();
        TCBaseFragment current = getCurrentFragment();
        // Tapping the row of the screen already shown only closes the drawer.
        if (current instanceof DrawerHandler && ((DrawerHandler) current).getDrawerPosition() == id) {
            closeDrawer();
            return;
        }
        switch (id) {
            // Top and announcements need no login. The top row also sends the home select event
            // after asking for the top screen.
            case R.id.drawer_menu_top:
                showTopFragment(null);
                mBus.send(new DrawerHomeSelectEvent());
                return;
            case R.id.drawer_menu_announcement:
                replaceFragment(AnnounceFragment.newInstance());
                return;
            default:
                break;
        }

        // The other screens are the member's own.
        UserContext userContext = UserContext.getInstance();
        // A guest is sent to login with UNDEFINED, so profileResult opens nothing afterwards and
        // the tapped row is not restored.
        if (!userContext.isAuthenticated()) {
            closeDrawer();
            requireLogin(RequiredLoginFragments.UNDEFINED);
            return;
        }
        // Stored because the profile may have to be loaded first. The screen is chosen from this
        // field when the profile arrives.
        mClickedDrawerItemId = id;
        ProfileEntity profile = userContext.getProfile();
        if (profile != null) {
            onDrawerItemProfileLoaded(profile);
        } else {
            // The progress is dismissed by loadProfileData's success and error handlers.
            showLoadingProgressDialog();
            loadProfileData(ClickDrawerItemAction.create(this));
        }
    }

    void onDrawerItemProfileLoaded(ProfileEntity profile) {
        TCBaseFragment fragment;
        switch (mClickedDrawerItemId) {
            case R.id.drawer_menu_point:
                fragment = PointFragment.newInstance();
                break;
            case R.id.drawer_menu_notification_settings:
                fragment = NotificationSettingFragment.newInstance();
                break;
            case R.id.drawer_menu_ticket_management_selling_container:
                fragment = SellTicketListFragment.newInstance();
                break;
            case R.id.drawer_menu_ticket_management_buying_container:
                fragment = BuyTicketListFragment.newInstance();
                break;
            case R.id.drawer_menu_sales_management:
                fragment = SalesPagerFragment.newInstance();
                break;
            case R.id.drawer_menu_account_settings:
                fragment = AccountFragment.newInstance();
                break;
            default:
                fragment = null;
                break;
        }
        // Reset before replacing, so a later stray profile result finds 0 and opens nothing.
        mClickedDrawerItemId = 0;
        if (fragment != null) {
            replaceFragment(fragment);
        }
    }

    void onIntentClick(Intent intent, View v) {
        closeDrawer();
        startActivity(intent);
    }

    final void _lambda$setupInvitationView$14(View v) {
        replaceFragment(InvitationCodeFragment.newInstance());
    }

    private void setupInvitationView() {
        mInvitationView.setVisibility(View.VISIBLE);
        mInvitationView.setOnClickListener(MainActivity$$Lambda$20.lambdaFactory$(this));
    }

    @Override
    public void showSiteNotifications(List<NotificationItem> items) {
        // Counting a list through Observable.from with toBlocking runs synchronously on the
        // caller's thread. For example, three items with one new item give 1 and show the mark.
        int newCount = Observable.from(items)
                .filter(IsNewNotificationFunc.create())
                .count()
                .toBlocking()
                .single();
        mAnnouncementNewMark.setVisibility(newCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(Throwable t) {
        // On failure the mark is hidden rather than left showing an old state.
        mAnnouncementNewMark.setVisibility(View.GONE);
    }

    // endregion

    // region Profile

    public void showLoadingProgressDialog() {
        showProgress(R.string.progress_message_loading);
    }

    /**
     * Loads the profile into UserContext and hands it to the callback. A failure offers a reload
     * that repeats the load with the same callback.
     */
    public void loadProfileData(Action1<ProfileEntity> callback) {
        // On failure an error dialog offers a retry through onActionDialogClick, which loads again
        // with the same callback. The cycle repeats until a load succeeds or the user leaves the
        // dialog.
        mSubscription.add(mAccountRepository.getProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainActivity$$Lambda$15.lambdaFactory$(this, callback),
                        MainActivity$$Lambda$16.lambdaFactory$(this, callback)));
    }

    final void _lambda$loadProfileData$10(Action1<ProfileEntity> callback, ProfileEntity profile) {
        dismissProgress();
        // UserContext is updated before the callback runs, so code inside the callback can read
        // the profile from UserContext.
        UserContext.getInstance().setProfile(profile);
        callback.call(profile);
    }

    final void _lambda$loadProfileData$12(Action1<ProfileEntity> callback, Throwable e) {
        dismissProgress();
        DialogFragmentManager.getInstance().showErrorDialog(this, DialogActionClickListener.create(this, callback));
    }

    void onActionDialogClick(Action1<ProfileEntity> action, DialogInterface dialog, int which) {
        dialog.dismiss();
        showLoadingProgressDialog();
        loadProfileData(action);
    }

    /**
     * Runs the action once UserContext holds a profile.
     */
    void requestProfile(Action0 action) {
        // With a cached profile the action runs synchronously, with no progress and no request.
        if (UserContext.getInstance().getProfile() != null) {
            action.call();
        } else {
            showLoadingProgressDialog();
            // Adapts the Action0 to the profile callback and ignores the profile argument.
            loadProfileData(MainActivity$$Lambda$25.lambdaFactory$(action));
        }
    }

    static void _lambda$requestProfile$19(Action0 action, ProfileEntity profile) {
        action.call();
    }

    void onProfileLoadedOnCreate(ProfileEntity profile) {
        UserContext.getInstance().setProfile(profile);
        initDrawer();
        // The invitation code is only issued to users with a verified mobile phone.
        if (profile.isMobilePhoneVerified()) {
            // Success shows the invitation banner, and failure hides it.
            mSubscription.add(mAccountRepository.getInvitationCode()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MainActivity$$Lambda$18.lambdaFactory$(this), MainActivity$$Lambda$19.lambdaFactory$(this)));
        }
    }

    void onSuccessInvitationCode(InvitationCodeEntity invitationCodeEntity) {
        setupInvitationView();
        InvitationCodeDialogManager invitationCodeDialogManager = new InvitationCodeDialogManager();
        // InvitationCodeDialogManager decides whether the code dialog is shown this time. The
        // banner is set up either way.
        if (invitationCodeDialogManager.shouldDispDialog()) {
            invitationCodeDialogManager.showDialog(getSupportFragmentManager(), invitationCodeEntity);
        }
    }

    void onFailedInvitationCode(Throwable throwable) {
        mInvitationView.setVisibility(View.GONE);
    }

    void refreshProfile() {
        // A guest has no profile to refresh.
        if (!UserContext.getInstance().isAuthenticated()) {
            return;
        }
        mSubscription.add(mAccountRepository.getProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RefreshProfileAction.create(this), RefreshProfileErrorAction.create(this)));
    }

    void onProfileRefreshed(ProfileEntity profileEntity) {
        UserContext.getInstance().setProfile(profileEntity);
        initDrawer();
    }

    void onProfileRefreshError(Throwable throwable) {
        // The drawer keeps the profile it has.
    }

    /**
     * Shows the logged-out state: guest drawer header, no badge, no invitation banner. After a
     * login timeout the session is already gone on the server, so it is dropped here as well.
     */
    public void updateViewWithLogout() {
        // The app-wide logout runs only while still authenticated, so repeated calls do not log
        // out twice. It comes before initDrawer so the drawer already sees a guest.
        if (UserContext.getInstance().isAuthenticated()) {
            ((TicketCampApplication) getApplication()).onUserLogout();
        }
        initDrawer();
        updateNotificationCount(0);
        // The top screen's right button depends on login for the watch list tab, so it is rebuilt.
        // mRightButton may be null before the header exists.
        if (mRightButton != null && getCurrentFragment() instanceof TopFragment) {
            setUpHeaderWhenTopTabChanged(mTopTabPosition);
        }
    }

    // endregion

    // region Login

    public void requireLogin(RequiredLoginFragments fragment) {
        requireLogin(fragment, null);
    }

    /**
     * Starts LoginActivity for a result. The uri, when given, comes back as the result's data and
     * is opened after login.
     */
    public void requireLogin(RequiredLoginFragments fragment, @Nullable Uri uri) {
        Intent intent = new Intent(this, LoginActivity.class);
        // LoginActivity receives the ordinal and returns it in its result, where onActivityResult
        // turns it back into a constant.
        intent.putExtra(EXTRA_REQUIRED_LOGIN_FRAGMENT, fragment.ordinal());
        if (uri != null) {
            intent.setData(uri);
        }
        // The result arrives in onActivityResult under REQUEST_LOGIN.
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void showRequireLoginAlertDialog(@StringRes int messageResId, Uri uri) {
        // Cancel has no listener, so it only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_notice)
                .setMessage(messageResId)
                .setPositiveButton(R.string.button_login, RequireLoginClickListener.create(this, uri))
                .setNegativeButton(R.string.button_cancel, null)
                .create();
        DialogFragmentManager.showAlertDialog(dialog, this);
    }

    void onRequireLoginClick(Uri uri, DialogInterface dialog, int which) {
        dialog.dismiss();
        // FROM_SCHEME together with the uri makes profileResult open the link after a successful
        // login.
        requireLogin(RequiredLoginFragments.FROM_SCHEME, uri);
    }

    /**
     * After login: stores the profile and resumes what the user was doing.
     */
    void profileResult(ProfileEntity profile) {
        UserContext.getInstance().setProfile(profile);
        initDrawer();

        // Both fields are copied and reset before the switch, so a later login result without a
        // match starts from UNDEFINED and a null uri.
        RequiredLoginFragments requiredLoginFragment = mRequiredLoginFragment;
        Uri uri = mRequiredLoginUri;
        mRequiredLoginFragment = RequiredLoginFragments.UNDEFINED;
        mRequiredLoginUri = null;

        switch (requiredLoginFragment) {
            case FROM_SCHEME:
                if (uri != null) {
                    DeepLinkHelper.handle(this, new Intent(Intent.ACTION_VIEW, uri));
                }
                break;
            case DISCOUNT_TICKET:
                replaceFragment(RegularPriceTicketListFragment.newInstance());
                break;
            case TICKET_DETAIL_SEND: {
                // Acts only if the ticket detail screen is still current when the profile arrives.
                TCBaseFragment current = getCurrentFragment();
                if (current instanceof TicketDetailFragment) {
                    ((TicketDetailFragment) current).onLoginSucceed();
                }
                break;
            }
            case TICKET_LISTING:
                requestProfile(MainActivity$$Lambda$26.lambdaFactory$(this));
                break;
            case TICKET_REQUEST:
                requestProfile(MainActivity$$Lambda$27.lambdaFactory$(this));
                break;
            default:
                break;
        }
    }

    void startTicketListing() {
        startListingActivity(true);
    }

    void startTicketRequest() {
        startListingActivity(false);
    }

    /**
     * Members with complete registration go to the listing form; the others to the registration
     * check.
     */
    private void startListingActivity(boolean isTicket) {
        // isTicket is true for selling a ticket and false for a request. In both cases incomplete
        // registration leads to AuthCheckActivity first.
        if (UserContext.getInstance().isRegistrationCompleted()) {
            Intent intent = new Intent(this, ListingActivity.class);
            ListingActivity.injectExtrasForCreate(intent, isTicket);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, AuthCheckActivity.class));
        }
    }

    // endregion

    // region E-mail activation

    public void activateEmailAddress(String token, boolean isChange) {
        showLoadingProgressDialog();
        // Results arrive off the UI thread; the handlers post to it.
        mSubscription.add(mAccountRepository.activateEmail(token)
                .subscribe(MainActivity$$Lambda$35.lambdaFactory$(this, isChange), MainActivity$$Lambda$36.lambdaFactory$(this)));
    }

    final void _lambda$activateEmailAddress$27(boolean isChange, EmailActivationResponseEntity response) {
        onEmailActivationSuccess(isChange);
    }

    final void _lambda$activateEmailAddress$28(Throwable e) {
        onEmailActivationError();
    }

    private void onEmailActivationSuccess(boolean isChange) {
        runOnUiThread(MainActivity$$Lambda$37.lambdaFactory$(this, isChange));
    }

    final void _lambda$onEmailActivationSuccess$29(boolean isChange) {
        dismissProgress();
        // Tracked only after the server accepted the token.
        getApplicationComponent().tracker().trackEmailVerification();
        SplashMessage.showSplashMessage(this, isChange
                ? R.string.main_splash_message_email_changed
                : R.string.main_splash_message_email_activated);
        // Refreshed so that the drawer and UserContext show the activated address.
        refreshProfile();
    }

    private void onEmailActivationError() {
        runOnUiThread(MainActivity$$Lambda$38.lambdaFactory$(this));
    }

    final void _lambda$onEmailActivationError$31() {
        dismissProgress();
        DialogFragmentManager.getInstance().showErrorDialog(this,
                R.string.dialog_title_error, R.string.main_dialog_message_email_activation_failed);
    }

    public void resendEmailActivation() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_confirmation)
                .setMessage(R.string.dialog_message_auth_check_email_resend)
                .setPositiveButton(R.string.button_yes, ResendEmailActivationClickListener.create(this))
                .setNegativeButton(R.string.button_no, ResendEmailStaticClickListener.create())
                .create();
        DialogFragmentManager.showAlertDialog(dialog, this);
    }

    void onResendEmailActivationClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The request is added to mSubscription, so a pause before the reply drops both the
        // confirmation and the error dialog.
        mSubscription.add(mAccountRepository.resendEmailActivation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResendEmailFinishedAction.create(this), ShowDefaultApiErrorAction.create(this)));
    }

    /**
     * Static because the "no" button only closes the dialog.
     */
    static void onResendEmailActivationSecondaryClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    void onResendEmailFinished(Void result) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_message_auth_check_email_resent)
                .setPositiveButton(R.string.button_ok, null)
                .create();
        DialogFragmentManager.showAlertDialog(dialog, this);
    }

    // endregion

    // region Launch messages

    void onGetLaunchMessages(List messageEntities) {
        // No dialogs are shown on an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        PreferenceManager manager = TicketCampApplication.getInstance().getPrefManager();
        // The list is untyped, and each element is cast, so anything other than a
        // LaunchMessageEntity throws ClassCastException.
        for (Object o : messageEntities) {
            LaunchMessageEntity message = (LaunchMessageEntity) o;
            // Messages already read are skipped. Every unread message gets its own dialog, so
            // several can be stacked at once.
            if (manager.isLaunchMessageRead(message.getId())) {
                continue;
            }
            // Shown directly rather than through a DialogFragment, which would take over the
            // dismiss listener.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(message.getTitle())
                    .setMessage(HtmlCompat.fromHtml(message.getHtml()))
                    .setPositiveButton(R.string.button_ok, null)
                    .create();
            // Marked read on dismiss, not on show, so a message whose dialog was never closed
            // appears again on the next launch.
            dialog.setOnDismissListener(LaunchMessagesDismissListener.create(manager, message.getId()));
            dialog.show();
            // Runs after show(), because an AlertDialog's buttons exist only once it is shown.
            DialogFragmentManager.updateButtonColor(dialog);
        }
    }

    static void onLaunchMessageDismissed(PreferenceManager manager, long id, DialogInterface dialog) {
        manager.markLaunchMessageAsRead(id);
    }

    // endregion

    // region Categories and events

    public void openCategory(long categoryId, boolean showEventList) {
        // No uri and no header text, so a leaf opens without extra query conditions.
        openCategory(categoryId, null, null, showEventList);
    }

    /**
     * Always asks for the event list of a leaf. The uri then has no effect, because only the
     * ticket list path reads it.
     */
    public void openCategory(long categoryId, Uri uri) {
        openCategory(categoryId, uri, null, true);
    }

    /**
     * Loads the category and opens its screen: for a leaf the event list (showEventList) or the
     * ticket list with the uri's conditions, for a node the node or leaf category list.
     */
    public void openCategory(long categoryId, @Nullable Uri uri, @Nullable String headerText, boolean showEventList) {
        // Detail is fetched on the io scheduler and the result handled on the main thread. A
        // failure goes to the default API error handler.
        mSubscription.add(getApplicationComponent().repositoryComponent().categoryRepository()
                .getCategoryDetail(categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainActivity$$Lambda$39.lambdaFactory$(this, uri, headerText, showEventList),
                        ShowDefaultApiErrorHandler.create(this)));
    }

    final void _lambda$openCategory$32(Uri uri, String headerText, boolean showEventList, CategoryEntity category) {
        // For a leaf, showEventList chooses the event list, and otherwise the ticket list. Only
        // the ticket list path saves access history and applies the uri's conditions.
        if (category.isLeaf()) {
            if (showEventList) {
                replaceFragment(EventListFragment.newInstance("ticket", category.getName(), category.getId()));
            } else {
                Util.saveCategoryAccessHistory(category.getId(), category.getName());
                TicketListQuery query = new TicketListQuery("ticket", category.getId());
                if (uri != null) {
                    query.importQuery(uri);
                }
                // A null header text becomes an empty string for the fragment.
                replaceFragment(TicketListFragment.newInstance(category.getName(),
                        headerText == null ? "" : headerText, query));
            }
        } else {
            // A node whose children include a node opens the node list; otherwise the leaf pager.
            mSubscription.add(getApplicationComponent().repositoryComponent().categoryRepository()
                    .getCategories(category.getId())
                    .subscribeOn(Schedulers.io())
                    .flatMap(ListToObservableFunc.create())
                    .map(OpenNodeCategoryFunc.create())
                    .reduce(0, Math::max)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(OpenNodeCategoryAction.create(this, category.getId(), category.getName()),
                            ShowDefaultApiErrorHandler.create(this)));
        }
    }

    /**
     * 1 for a node category, 0 for a leaf.
     */
    static Integer mapNodeCategory(CategoryEntity category) {
        // Feeds reduce(0, Math::max). For example, children leaf, node, leaf map to 0, 1, 0 and
        // reduce to 1. A node with no children reduces to the seed 0.
        return category.isLeaf() ? 0 : 1;
    }

    void onNodeCategoryResolved(long categoryId, String categoryName, Integer nodeId) {
        TCBaseFragment fragment;
        // The reduce always emits at least its seed, so the value is 0 or 1. 1 opens the node
        // list, and 0 or null opens the leaf pager.
        if (nodeId != null && nodeId > 0) {
            fragment = NodeCategoryListFragment.newInstance(categoryId, categoryName);
        } else {
            fragment = LeafCategoryListPagerFragment.newInstance(categoryId, categoryName);
        }
        replaceFragment(fragment);
    }

    /**
     * Loads the event and opens its ticket list with the uri's conditions.
     */
    public void openEvent(long eventId, @Nullable Uri uri) {
        // Lazy.get() obtains the repository on first use. A failure goes to the default API error
        // action.
        mSubscription.add(mEventRepository.get()
                .getEvent(eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OpenEventAction.create(this, uri), ShowDefaultApiErrorAction.create(this)));
    }

    void onEventLoaded(Uri uri, EventEntity event) {
        // Both the access history and the list's title come from the event's primary category.
        EventCategoryEntity category = event.getPrimaryCategory();
        Util.saveCategoryAccessHistory(category.getId(), category.getName());
        // The query starts from the event, and the uri's conditions are imported on top of it.
        TicketListQuery query = new TicketListQuery("ticket", event);
        if (uri != null) {
            query.importQuery(uri);
        }
        replaceFragment(TicketListFragment.newInstance(category.getName(),
                Formatter.formatEventAtWithoutTime(event), query));
    }

    // endregion

    // region Images for account verification

    /**
     * Same as ListingActivity.startImageChooser; the result goes to AccountVerificationFragment.
     */
    public void startImageChooser(int requestCode) {
        final UploadImageHelper uploadImageHelper = new UploadImageHelper(this);
        final Intent chooserIntent = uploadImageHelper.createChooser();
        // Read before starting the chooser, because the camera may return no data and the file
        // must then be found through this uri.
        mPictureUri = uploadImageHelper.getCameraPictureUri(chooserIntent);
        this.startActivityForResult(chooserIntent, requestCode);
    }

    private void onVerificationImageResult(int requestCode, int resultCode, Intent data) {
        TCBaseFragment current = getCurrentFragment();
        // Cancelled results are ignored, and so are results that arrive after the verification
        // screen was left.
        if (resultCode != RESULT_OK || !(current instanceof AccountVerificationFragment)) {
            return;
        }
        final UploadImageHelper uploadImageHelper = new UploadImageHelper(this);
        try {
            UploadImage image = null;
            // With data, the helper gets both the data and the camera uri. Without data, only the
            // camera uri is read, and with neither no image is produced and an error is shown.
            if (data != null) {
                image = uploadImageHelper.loadImage(data, mPictureUri);
            } else if (mPictureUri != null) {
                image = uploadImageHelper.loadImage(null, mPictureUri);
            }
            // The request code becomes the slot index: 2 gives 1 and 3 gives 2.
            if (image != null) {
                ((AccountVerificationFragment) current).setUploadData(image, requestCode - 1);
            } else {
                uploadImageHelper.showError(R.string.dialog_message_failed_to_load_image);
            }
        } catch (UploadImageHelper.UnsupportedTypeException e) {
            // A picked file of a type the helper rejects gets its own message instead of the
            // generic load failure.
            uploadImageHelper.showError(R.string.dialog_message_unsupported_file_type);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The permission requests reuse the image request codes, so once every permission is
        // granted the chooser starts for the same slot.
        switch (requestCode) {
            case REQUEST_VERIFICATION_IMAGE_1:
            case REQUEST_VERIFICATION_IMAGE_2: {
                // An empty result array means the request was interrupted, and then nothing
                // happens.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; ++i) {
                        // The first denial stops the loop without starting the chooser. A denial
                        // that will no longer prompt offers the settings screen instead.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            final PermissionHelper permissionHelper = new PermissionHelper(this, permissions[i]);
                            if (permissionHelper.isDeniedPermanently()) {
                                runOnUiThread(AskOpenSettingsRunnable.create(permissionHelper));
                            }
                            return;
                        }
                    }
                    startImageChooser(requestCode);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOGIN:
                // A cancelled login, or a result without data, leaves the fields unchanged and
                // nothing is resumed.
                if (resultCode == RESULT_OK && data != null) {
                    mRequiredLoginFragment = RequiredLoginFragments.getFragmentsByOrder(
                            data.getIntExtra(EXTRA_REQUIRED_LOGIN_FRAGMENT, 0));
                    mRequiredLoginUri = data.getData();
                    // A fresh profile is fetched, and the recorded screen and uri wait in the
                    // fields until it arrives. The request is dropped if the activity pauses
                    // first.
                    mSubscription.add(mAccountRepository.getProfile()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ProfileResultAction.create(this), ShowDefaultApiErrorHandler.create(this)));
                }
                break;
            case REQUEST_VERIFICATION_IMAGE_1:
            case REQUEST_VERIFICATION_IMAGE_2:
                onVerificationImageResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    // region Country area holder (AddressFormFragment)

    public void setCountryArea(String countryAreaName) {
        // Stored for a fragment's later read through getCountryArea. It is not saved with the
        // activity's state.
        mCountryAreaName = countryAreaName;
    }

    public String getCountryArea() {
        return mCountryAreaName;
    }

    // endregion
}
