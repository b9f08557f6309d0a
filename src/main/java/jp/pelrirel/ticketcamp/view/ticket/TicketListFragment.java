/*
 * Shows a paged, sortable list of tickets or requests for one category, and a toolbar switch flips
 * between the two kinds, each with its own query kept in the fragment arguments. On resume the
 * fragment asks the presenter for category metadata, then loads page one through
 * TicketListDataManager, which holds one adapter and one end-of-list flag per sort key. The
 * presenter answers through showTickets, showMetadata or showError. Scrolling requests further
 * pages and slides the subscribe button and floating action menu in or out, while animator
 * listeners record which slide is running. Subscription state comes from the account data manager
 * and an event bus, and it drives the overlay switch, the option button text and a
 * recommended-subscriptions dialog offered once after loading.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.activity.ListingActivity;
import jp.pelrirel.ticketcamp.activity.LoginActivity;
import jp.pelrirel.ticketcamp.activity.PerformanceRegisterActivity;
import jp.pelrirel.ticketcamp.model.Campaign;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.EventCategory;
import jp.pelrirel.ticketcamp.presenter.TicketListPresenter;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.SubscriptionOptionEvent;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.converter.CampaignConverter;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategorySubscriberEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactCategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventCategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;
import jp.pelrirel.ticketcamp.rest.entity.SubscribingCategoryEntity;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.util.DeepLinkHelper;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.dialog.ChoiceListAdapter;
import jp.pelrirel.ticketcamp.view.dialog.RecommendedSubscriptionsDialogFragment;
import jp.pelrirel.ticketcamp.view.dialog.SingleChoiceListDialogFragment;
import jp.pelrirel.ticketcamp.view.dialog.SubscriptionOptionDialogFragment;
import jp.pelrirel.ticketcamp.view.ticket.list.SectionedTicketListAdapter;
import jp.pelrirel.ticketcamp.view.ticket.list.TicketListAdapter;
import jp.pelrirel.ticketcamp.view.ticket.list.TicketListAdapterImpl;
import jp.pelrirel.ticketcamp.view.ticket.list.TicketListFooterViewHolder;
import jp.pelrirel.ticketcamp.view.ticket.list.TicketListHeaderViewHolder;
import jp.pelrirel.ticketcamp.view.toolbar.HeaderContentProvider;
import jp.pelrirel.ticketcamp.view.toolbar.OverlayContentProvider;
import jp.pelrirel.ticketcamp.view.toolbar.TicketListSwitchHandler;
import jp.pelrirel.ticketcamp.view.widget.PointCampaignView;
import jp.pelrirel.ticketcamp.view.widget.SwitchView;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.TicketItem;
import jp.pelrirel.ticketcamp.viewmodel.point.PointCampaign;

import org.parceler.Parcels;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements the presenter, data manager, search, sort header and dialog callbacks, so all of them
 * report back to this one instance. The toolbar host pulls its app bar and overlay views through
 * the two content provider methods.
 */
public class TicketListFragment extends BaseListFragment
                                implements HeaderContentProvider,
                                           OverlayContentProvider,
                                           TicketListSwitchHandler,
                                           View.OnClickListener,
                                           TicketListDataManager.Callback,
                                           BaseListViewHolder.OnItemClickListener,
                                           TicketSearchFragment.OnSearchListener,
                                           TicketListHeaderViewHolder.OnSortChangeListener,
                                           TicketListPresenter.TicketListView,
                                           DialogInterface.OnDismissListener {

    /**
     * Builds with no event and with no dialog requested. The event_at string is stored as given,
     * and if it is null, makeTitle falls back to the category name alone.
     */
    public static TicketListFragment newInstance(String contentName,
                                                 String eventAt,
                                                 TicketListQuery query) {

        return newInstance(contentName, eventAt, null, query, false);
    }

    /**
     * Always stores both a ticket query and a request query, so the switch can flip between them;
     * the kind of the given query decides which one is shown first. Example: a query with
     * ticketType "request", category 10 and event 5 is kept as the request query, a fresh ticket
     * query for category 10 and event 5 is built, and ARG_IS_TICKET is set to false. The query and
     * its ticketType must be non-null.
     */
    public static TicketListFragment newInstance(String contentName,
                                                 String eventAt,
                                                 @Nullable Event event,
                                                 TicketListQuery query,
                                                 boolean openDialog) {

        final TicketListFragment fragment = new TicketListFragment();
        final Bundle args = new Bundle();

        args.putString("contents_name", contentName);
        args.putString("event_at", eventAt);

        if (event != null) {
            args.putParcelable("event", Parcels.wrap(event));
        }

        final TicketListQuery ticketListQuery;
        final TicketListQuery requestListQuery;
        if (query.ticketType.equals("request")) {
            ticketListQuery = new TicketListQuery("ticket", query.categoryId, query.eventId);
            requestListQuery = query;  // use given query as request
            args.putBoolean(ARG_IS_TICKET, false);  // open request at first
        } else {
            ticketListQuery = query;  // use given query as ticket
            requestListQuery = new TicketListQuery("request", query.categoryId, query.eventId);
            args.putBoolean(ARG_IS_TICKET, true);  // open ticket at first
        }
        args.putParcelable(ARG_TICKET_LIST_QUERY, Parcels.wrap(ticketListQuery));
        args.putParcelable(ARG_REQUEST_LIST_QUERY, Parcels.wrap(requestListQuery));

        args.putBoolean(ARG_OPEN_DIALOG, openDialog);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the event id after construction, then delegates so that the query for the other kind is
     * derived with the same category and event.
     */
    public static TicketListFragment newInstance(String contentName,
                                                 String eventAt,
                                                 long categoryId,
                                                 long eventId,
                                                 String ticketType) {

        final TicketListQuery query = new TicketListQuery(ticketType, categoryId);
        query.eventId = eventId;
        return newInstance(contentName, eventAt, query);
    }

    /**
     * The second argument here is a country area, not an event date. event_at is stored as an
     * empty string, so makeTitle does not take its null branch.
     */
    public static TicketListFragment newInstance(String contentName,
                                                 String countryArea,
                                                 long categoryId,
                                                 String ticketType) {

        final TicketListQuery query = new TicketListQuery(ticketType, categoryId);
        query.countryArea = countryArea;
        return newInstance(contentName, "", query);
    }

    /**
     * Passes an event id of 0, which isQuerySet and makeTitle treat as no event, because both only
     * test eventId > 0.
     */
    public static TicketListFragment newInstanceWithCategoryId(long categoryId,
                                                               String categoryName,
                                                               String ticketType) {
        return newInstanceWithCategoryId(categoryId, categoryName, ticketType, 0);
    }

    /**
     * Records the category in the access history while building, so calling this factory has that
     * effect even if the fragment is never shown. The event_at value is a fixed resource string,
     * not a date.
     */
    public static TicketListFragment newInstanceWithCategoryId(long categoryId,
                                                               String categoryName,
                                                               String ticketType,
                                                               long eventId) {

        Util.saveCategoryAccessHistory(categoryId, categoryName);

        final TicketListQuery query = new TicketListQuery(ticketType, categoryId, eventId);
        final String eventAt = TicketCampApplication.getInstance().getString(R.string.ticket_list_search_from_event);
        return newInstance(categoryName, eventAt, query);
    }

    /**
     * Uses the event's primary category for both the history entry and the title. That category is
     * read without a check, so the event must have one.
     */
    public static TicketListFragment newInstanceWithEventForPrefecture(Event event, String ticketType) {
        EventCategory eventCategory = event.getPrimaryCategory();
        Util.saveCategoryAccessHistory(eventCategory.id, eventCategory.name);

        TicketListQuery query = new TicketListQuery(ticketType, event);
        return newInstance(eventCategory.name, event.getEventAtWithoutTime(), query);
    }

    /**
     * Same as the Event overload, but takes the REST entity and builds the date text with
     * Formatter.
     */
    public static TicketListFragment newInstanceWithEventForPrefecture(EventEntity event,
                                                                       String ticketType) {

        EventCategoryEntity eventCategory = event.getPrimaryCategory();
        Util.saveCategoryAccessHistory(eventCategory.getId(), eventCategory.getName());

        TicketListQuery query = new TicketListQuery(ticketType, event);
        return newInstance(eventCategory.getName(), Formatter.formatEventAtWithoutTime(event), query);
    }

    /**
     * Returns the query for whichever kind ARG_IS_TICKET selects. It unwraps the query from the
     * arguments only on first access and caches it in the field after that. Edits made to the
     * returned object live in the field until saveQuery writes them back into the arguments.
     */
    @VisibleForTesting
    TicketListQuery getQuery() {
        if (getArguments().getBoolean(ARG_IS_TICKET)) {
            if (mTicketListQuery == null) {
                mTicketListQuery = Parcels.unwrap(getArguments().getParcelable(ARG_TICKET_LIST_QUERY));
            }
            return mTicketListQuery;
        } else {
            if (mRequestListQuery == null) {
                mRequestListQuery = Parcels.unwrap(getArguments().getParcelable(ARG_REQUEST_LIST_QUERY));
            }
            return mRequestListQuery;
        }
    }

    /**
     * Tells whether the query carries any filter beyond category and sort: an event, a ticket
     * count other than "all", a price bound, an origin, or a text query. Used together with
     * mFirstLoaded to decide whether to offer the recommended subscription dialog.
     */
    boolean isQuerySet() {
        TicketListQuery query = getQuery();

        return query.eventId > 0 ||
                (query.count != null && !query.count.equals("all")) ||
                query.priceLowerLimit != null ||
                query.priceUpperLimit != null ||
                query.origin != null ||
                !TextUtils.isEmpty(query.query);

    }

    /**
     * Ignores sort keys that were not registered in onCreate. It reads mSortMethods, which is null
     * until onCreate runs.
     */
    public void setSort(String sort) {
        if (mSortMethods.containsKey(sort)) {
            getQuery().sort = sort;
        }
    }

    /**
     * Writes the cached queries back into the arguments, so edits such as sort, page and cursor
     * survive the fragment being recreated. Only queries that have been read or replaced are
     * written.
     */
    @VisibleForTesting
    void saveQuery() {
        Bundle args = getArguments();
        if (mTicketListQuery != null) {
            args.putParcelable(ARG_TICKET_LIST_QUERY, Parcels.wrap(mTicketListQuery));
        }
        if (mRequestListQuery != null) {
            args.putParcelable(ARG_REQUEST_LIST_QUERY, Parcels.wrap(mRequestListQuery));
        }
    }

    /**
     * Holds one adapter per sort key plus per-sort paging flags. It is created with the fragment,
     * so it outlives the recreation of views.
     */
    private final TicketListDataManager mTicketListDataManager = new TicketListDataManager();

    // 選択されている query
    @VisibleForTesting
    TicketListQuery mTicketListQuery;
    /**
     * Request-side counterpart of mTicketListQuery. It is filled lazily by getQuery, or set
     * directly by onSearch.
     */
    @VisibleForTesting
    TicketListQuery mRequestListQuery;

    /**
     * Maps each sort key to its display label in a fixed order: price, high-price, event-date,
     * new. That order is also the order of the choices in the sort dialog.
     */
    private LinkedHashMap<String, String> mSortMethods;

    private String mCategoryName;
    /**
     * Stays null until showMetadata runs. onResume uses this null to choose between fetching
     * metadata and loading the first page.
     */
    private List<Event> mEventList;
    private List<EventGroupEntity> mEventGroupList;
    private Campaign mCampaign;

    /**
     * Argument keys. ARG_IS_TICKET is true while tickets are shown and false while requests are
     * shown.
     */
    static final String ARG_IS_TICKET = "is_ticket";
    static final String ARG_OPEN_DIALOG = "open_dialog";
    static final String ARG_TICKET_LIST_QUERY = "ticket_list_query";
    static final String ARG_REQUEST_LIST_QUERY = "request_list_query";
    static final String ARG_EVENT = "event";

    private View mSearchConditionLayout;
    private TextView mSearchConditionTv;
    private TextView mSearchConditionSuffix;
    private TextView mSortTv;
    private View mSubscribeButton;
    private View mSubscribeButtonLayout;
    private TextView mSubscriberCountTv;
    private CompoundButton mTicketListSwitch;
    private ProgressBar mFooterProgressBar;

    private View mTicketCountLayout;
    private TextView mTicketCountPrefix;
    private TextView mTicketCountTv;
    /**
     * Total count from the last page response; a value of -1 hides the count row.
     */
    private int mTicketCount = -1;

    /**
     * Set while a slide runs, by the animator listeners below. A non-null value makes unforced
     * show and hide calls return early.
     */
    private Animator mCurrentSubscribeButtonAnimation;
    private Animator mCurrentFloatingActionButtonAnimator;

    private View mFloatingActionButtonMenu;
    /**
     * Dimming background behind the expanded floating menu. The menu listener fades it in and out.
     */
    View mContentOverlay;
    private TextView mOverlaySubscriptionButton;

    private View mSubscriptionOptionButton;
    private TextView mSubscriptionOptionButtonText;
    private ImageView mSubscriptionIconImageView;

    /**
     * Cleared on pause and unsubscribed on destroy, so requests added here are dropped whenever
     * the fragment pauses.
     */
    CompositeSubscription mSubscription;
    /**
     * Lives until destroy, so bus events are still received while the fragment is paused.
     */
    CompositeSubscription mEventSubscription;
    private TextView mSubscriptionTitleTextView;

    private PointCampaignView mCampaignViewForEmpty;

    /**
     * Minimum vertical scroll delta, in pixels per onScrolled call, before the floating items are
     * shown or hidden.
     */
    private static final int SCROLL_Y_THRESHOLD = 16;
    /**
     * Number of subscribed event dates that the option button text lists before it adds a suffix.
     */
    private static final int DISPLAY_DATE_COUNT = 2;

    private SwitchView mSwitchView;
    private View mEmptyRootView;
    private TextView mEmptyTitleTextView;
    private TextView mEmptyCategoryTextView;
    private View mEmptyXflagBanner;
    private SwipeRefreshLayout mEmptySwipeRefreshLayout;
    /**
     * Last completely visible position that triggered a page load, so staying at one bottom
     * position loads only once. It is reset to 0 on refresh.
     */
    private int mPreviousLastVisiblePosition = 0;
    /**
     * True while a recommended subscription dialog is still due after loading. It is cleared once
     * that dialog is shown, and when any related dialog is dismissed.
     */
    private boolean mFirstLoaded = false;
    private CategorySubscriptionOptionEntity mCategorySubscriptionOption;
    /**
     * The last shown option dialog. It is dismissed on pause and after an unsubscribe attempt.
     */
    private SubscriptionOptionDialogFragment subscriptionDialog;

    TicketListPresenter mPresenter;

    // region Override

    public TicketListFragment() {
        // Registers before onCreate, so data manager callbacks reach this instance from
        // construction on.
        this.mTicketListDataManager.setCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The insertion order of these entries sets the order of the sort dialog.
        mSortMethods = new LinkedHashMap<>();
        mSortMethods.put("price", getString(R.string.ticket_list_filter_sort_low_price));
        mSortMethods.put("high-price", getString(R.string.ticket_list_filter_sort_high_price));
        mSortMethods.put("event-date", getString(R.string.ticket_list_filter_sort_date));
        mSortMethods.put("new", getString(R.string.ticket_list_filter_sort_new));

        // The presenter is bound to the lifecycle and given this view before onResume makes any
        // request.
        mPresenter = getApplicationComponent().presenterComponent().ticketListPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);

        mSubscription = new CompositeSubscription();
        // Clearing on pause drops in-flight requests such as the subscriber count, which onResume
        // requests again.
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);

        mEventSubscription = new CompositeSubscription();
        addOnDestroyListener(mEventSubscription::unsubscribe);

        RxBus rxBus = getApplicationComponent().rxBus();
        // Stores the latest subscription options even while hidden, but updates views only while
        // visible, because the overlay views may not exist otherwise. The stored value is used the
        // next time the views update.
        mEventSubscription.add(rxBus.toEventSubscription(SubscriptionOptionEvent.class, event -> {
            mCategorySubscriptionOption = event.getEntity();
            if (isVisible()) {
                SplashMessage.showSplashMessage(getContext(), event.getSplashMessage());
                updateViewsRelatedInSubscription();
            }
        }));

        // The dialog request from the factory stays in mFirstLoaded until a loaded result allows
        // the dialog to be shown.
        mCategoryName = getArguments().getString("contents_name");
        mFirstLoaded = getArguments().getBoolean(ARG_OPEN_DIALOG);
    }

    /**
     * Switches the overlay between the subscribed and unsubscribed states, then picks the icon,
     * button text and title depending on whether the options list any events. It uses the overlay
     * views from getOverlayContent without null checks.
     */
    private void updateViewsRelatedInSubscription() {
        if (isSubscribing()) {
            mSwitchView.forceSetState(true);
            mSubscribeButton.setVisibility(View.GONE);
            mSubscriptionOptionButton.setVisibility(View.VISIBLE);
        } else {
            mSwitchView.forceSetState(false);
            mSubscribeButton.setVisibility(View.VISIBLE);
            mSubscriptionOptionButton.setVisibility(View.GONE);
        }

        // Having no options, or options with no events, counts as real-time alerts being off; this
        // is the same test as in isRealtimeSubscriptionOff.
        if (mCategorySubscriptionOption == null || mCategorySubscriptionOption.getEvents() == null || mCategorySubscriptionOption.getEvents().size() == 0) {
            mSubscriptionIconImageView.setImageResource(R.drawable.icon_alert_white);
            mSubscriptionOptionButtonText.setVisibility(View.GONE);
            mOverlaySubscriptionButton.setText(R.string.fragment_ticket_list_overlay_button_detail);
            mSubscriptionTitleTextView.setText(R.string.fragment_ticket_list_overlay_banner_title_subscribed);
        } else {
            mSubscriptionOptionButtonText.setVisibility(View.VISIBLE);
            mSubscriptionIconImageView.setImageResource(R.drawable.icon_alert_real_time_white);
            mSubscriptionOptionButtonText.setText(generateSubscriptionOptionButtonText(mCategorySubscriptionOption));
            mOverlaySubscriptionButton.setText(R.string.fragment_ticket_list_overlay_button_change);
            mSubscriptionTitleTextView.setText(R.string.fragment_ticket_list_overlay_banner_title_realtime);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_ticket_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views for the empty state. A tap anywhere on the empty root starts the subscribe flow.
        mEmptyRootView = view.findViewById(R.id.view_ticket_empty_root);
        mEmptyXflagBanner = view.findViewById(R.id.empty_banner_xflag_park);
        mEmptyTitleTextView = (TextView) view.findViewById(R.id.view_ticket_empty_title);
        mEmptyCategoryTextView = (TextView) view.findViewById(R.id.view_ticket_empty_category);

        mEmptyRootView.setOnClickListener(v -> onClickSubscriptionButton());

        mCampaignViewForEmpty = (PointCampaignView) view.findViewById(R.id.point_campaign_banner_empty);

        mEmptySwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.empty);
        // Hands the empty-state refresh layout to the same base hook used for the list's own
        // layout.
        onSwipeRefreshLayoutCreated(mEmptySwipeRefreshLayout);
    }

    @Override
    public void onResume() {
        super.onResume();

        mPresenter.onResume();

        // Resets the overlay switch to off on each resume. For subscribed users,
        // updateViewsRelatedInSubscription turns it back on once the options have loaded.
        if (mSwitchView != null) {
            mSwitchView.forceSetState(false);
        }

        requestSubscribeCount();

        // On the first resume, metadata is fetched, and showMetadata then calls loadInitialPage.
        // Later resumes call loadInitialPage directly.
        if (mEventList == null) {
            showProgress();
            mPresenter.getMetadata(getQuery().categoryId);
        } else {
            loadInitialPage();
        }
    }

    @NonNull
    @Override
    public CharSequence getTitle(Context context) {
        return makeTitle();
    }

    @VisibleForTesting
    String makeTitle() {
        TicketListQuery query = getQuery();
        Bundle args = getArguments();
        long eventId = query.eventId;
        long eventGroupId = query.eventGroupId;
        String countStr = query.count;
        String eventAt = args.getString("event_at");

        final String title;
        if (eventAt == null) {
            title = mCategoryName;

        } else if (eventId > 0) {
            if (query.isCountryAreaSelected()) {
                final String shortCountryArea = Util.getCountryAreaShortName(getContext(), query.countryArea);
                title = String.format("%s %s %s", query.convertSimpleDateFormat(eventAt), shortCountryArea, mCategoryName);
            } else {
                title = String.format("%s %s", query.convertSimpleDateFormat(eventAt), mCategoryName);
            }

        } else if (eventGroupId > 0) {
            title = eventAt;

        } else if (query.isCountryAreaSelected()) {
            title = String.format("%s %s", eventAt, mCategoryName);

        } else {
            title = mCategoryName;
        }

        int count = -1;
        // A count of null or "all" leaves -1, so no prefix is added. Any other value must parse as
        // an integer, or Integer.valueOf throws.
        if (!(countStr == null || countStr.equals("all"))) {
            count = Integer.valueOf(countStr);
        }

        return count > 0 ? String.format("%s %s", getString(R.string.ticket_list_filter_count_format, count), title) : title;
    }

    @Override
    public void onPause() {
        // saveQuery persists sort and paging state here, before the fragment can be destroyed. The
        // option dialog is dismissed so it is not left over the paused screen.
        dismissProgress();

        saveQuery();

        if (subscriptionDialog != null) {
            subscriptionDialog.dismiss();
        }

        super.onPause();
    }

    /**
     * Loads page one only when the current sort has no adapter or an empty one, so returning to a
     * loaded list keeps its rows. All four adapters are recreated together before the request.
     */
    private void loadInitialPage() {
        String sort = getQuery().sort;

        BaseListAdapter adapter = mTicketListDataManager.getAdapter(sort);
        if (adapter == null || adapter.isEmpty()) {
            createListAdapter();
            setListAdapter(mTicketListDataManager.getAdapter(sort));
            showProgress();
            mTicketListDataManager.requestNextPage(sort, true);
        }
    }

    /**
     * Shows the cached adapter for the current sort without making a request. The footer spinner
     * stays visible only while more pages remain for that sort.
     */
    private void updateList() {
        String sort = getQuery().sort;

        setListAdapter(mTicketListDataManager.getAdapter(sort));

        if (mTicketListDataManager.getNoMoreTicket(sort)) {
            if (mFooterProgressBar != null) {
                mFooterProgressBar.setVisibility(View.INVISIBLE);
            }

            showFloatingItems();

        } else {
            if (mFooterProgressBar != null) {
                mFooterProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        onRefresh(true);
    }

    // endregion

    // region Private

    /**
     * Refresh contents
     * @param isShowProgress progressDialog flag
     */
    private void onRefresh(boolean isShowProgress) {
        // Skipped while the fragment is hidden. onSearch covers that case by saving the query and
        // popping back instead.
        if (!isVisible()) return;

        super.onRefresh();

        String sort = getQuery().sort;
        // The end flag and scroll marker are reset and the adapter is cleared before it is
        // reattached, and only then is page one requested with the reset flag.
        mTicketListDataManager.updateNoMoreTicket(sort, false);
        mPreviousLastVisiblePosition = 0;
        showProgress(isShowProgress);
        mTicketListDataManager.clearAdapter(sort);
        Crashlytics.log(Log.WARN, TicketListFragment.class.getSimpleName(), "onRefresh() sort:" + sort);
        setListAdapter(mTicketListDataManager.getAdapter(sort));
        mTicketListDataManager.requestNextPage(sort, true);

        setEmptyInfoView();
    }

    /**
     * Prepares the empty state for a list with no rows. The subscribe prompt appears only for
     * unsubscribed users, and the text depends on whether tickets or requests are shown.
     */
    private void setEmptyInfoView() {
        final int emptyTextResId = getQuery().isTicket() ? R.string.ticket_list_nothing_to_display : R.string.request_list_nothing_to_display;
        if (!isSubscribing()) {
            mEmptyRootView.setVisibility(View.VISIBLE);
            mEmptyCategoryTextView.setText(mCategoryName);
        } else {
            mEmptyRootView.setVisibility(View.GONE);
        }

        // The banner is shown only for the single category id checked in
        // shouldShowXflagParkBanner.
        mEmptyXflagBanner.setVisibility(shouldShowXflagParkBanner() ? View.VISIBLE : View.GONE);
        mEmptyTitleTextView.setText(emptyTextResId);
        mEmptySwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Disables the ticket/request switch and hides the floating items, so no switch or action can
     * happen mid-load. Each view is null-checked because the toolbar views may not exist yet.
     */
    @Override
    protected void showProgress() {
        super.showProgress();

        if (mTicketListSwitch != null) {
            mTicketListSwitch.setEnabled(false);
        }

        if (mSubscribeButton != null) {
            mSubscribeButton.setVisibility(View.GONE);
        }

        if (mFloatingActionButtonMenu != null) {
            mFloatingActionButtonMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismissProgress() {
        // Floating items are restored only if the activity is showing progress, which is checked
        // before the base call dismisses it.
        if (mSubscribeButtonLayout != null && ((BaseActivity) getActivity()).isShowingProgress()) {
            resetFloatingItems();
        }

        if (mTicketListSwitch != null) {
            mTicketListSwitch.setEnabled(true);
        }

        super.dismissProgress();
    }

    /**
     * Maps the adapter position to an index path, because the date adapter has section headers. A
     * row with a promotion URI opens it as a deep link. A ticket with a positive id opens its
     * detail, titled buy for tickets and sell for requests. Anything else does nothing.
     */
    @Override
    public void onItemClick(BaseListViewHolder viewHolder, int position, long itemId) {
        BaseListAdapter.IndexPath indexPath = getListAdapter().positionToIndexPath(position);
        TicketItem ticket = ((TicketListAdapter) getListAdapter()).getTicket(indexPath);

        // A null ticket is logged with its index path and ignored.
        if (ticket == null) {
            final String tag = TicketListFragment.class.getSimpleName();
            final String message = "indexPath:" + indexPath + ", ticket == null";
            Crashlytics.log(Log.WARN, tag, message);
            return;
        }

        Uri uri = ticket.getPromotionUri();
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            DeepLinkHelper.handle(getActivity(), intent);
            return;
        }

        if (ticket.getId() > 0) {
            String title;
            if (ticket.isTicket()) {
                title = getString(R.string.content_name_buy);
            } else {
                title = getString(R.string.content_name_sell);
            }
            replaceFragment(TicketDetailFragment.newInstance(title, ticket.getId()));
        }
    }

    /**
     * Stores the new sort, then reuses that sort's adapter if it already holds rows; otherwise it
     * reloads without the progress dialog. The date adapter is tested by its section count, and
     * the flat adapters by the rows in section 0.
     */
    @Override
    public void onSortChanged(String sort) {
        TicketListQuery query = getQuery();
        query.sort = sort;

        updateSearchCondition();
        resetFloatingItems();

        BaseListAdapter adapter = mTicketListDataManager.getAdapter(query.sort);
        if (adapter instanceof SectionedTicketListAdapter) {
            if (adapter.getSectionCount() == 0) {
                onRefresh(false);  // データがない時だけ onRefresh() でリロード
            } else {
                updateList();
            }

        } else if (adapter != null && adapter.getRowCount(0) != 0) {
            updateList();

        } else {
            onRefresh(false);
        }
    }

    // endregion

    // region OnClickListener

    @Override
    public void onClick(View v) {
        // The search bar opens the V2 search screen, and the search button opens the detailed one.
        switch (v.getId()) {
            case R.id.search_bar:
                openSearchV2Fragment();
                break;
            case R.id.search_button:
                openSearchFragment();
                break;
            case R.id.subscribe_button:
                onClickSubscriptionButton();
                break;
            case R.id.sort:
                onClickSort();
                break;
            default:
                break;
        }
    }

    // endregion

    // region OnScrollListener

    @Override
    public void onScrollToBottom(RecyclerView recyclerView) {

        // Requests the next page with the reset flag false, so rows are appended. onScrolled calls
        // this once for each new bottom position.
        String sort = getQuery().sort;

        // nothing to load when the adapter is empty or all tickets are already loaded
        if (getListAdapter().isEmpty() || mTicketListDataManager.getNoMoreTicket(sort)) return;

        mTicketListDataManager.requestNextPage(sort, false);
    }

    /**
     * Called back by the data manager with the page to fetch. Page 1 drops any cursor from an
     * earlier load, while later pages send the cursor that showTickets stored.
     */
    @Override
    public void onLoadWithPage(int page) {
        TicketListQuery query = getQuery();

        query.page = page;
        if (page == 1) {  // first access
            query.cursor = null;
        }
        if (mFooterProgressBar != null) {
            mFooterProgressBar.setVisibility(View.VISIBLE);
        }

        mPresenter.search(query);
    }

    // endregion

    // region Search

    private void updateSearchCondition() {
        // Guarded by mSortTv because the app bar views exist only after getAppBarContent. For
        // requests the search bar is hidden. For tickets it shows either the hint in hint color,
        // or the current text query with its suffix.
        TicketListQuery query = getQuery();
        if (mSortTv != null) {
            mSortTv.setText(mSortMethods.get(query.sort));

            if (query.isTicket()) {
                Context context = getContext();
                if (TextUtils.isEmpty(query.query)) {
                    mSearchConditionTv.setTextColor(ContextCompat.getColor(context, R.color.text_color_hint));
                    mSearchConditionTv.setText(R.string.ticket_search_query_hint_short);
                    mSearchConditionSuffix.setVisibility(View.GONE);
                } else {
                    mSearchConditionTv.setTextColor(ContextCompat.getColor(context, R.color.text_color_body));
                    mSearchConditionTv.setText(query.query);
                    mSearchConditionSuffix.setVisibility(View.VISIBLE);
                }

                mSearchConditionLayout.setVisibility(View.VISIBLE);
            } else {
                mSearchConditionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancels any running subscribe slide, puts the subscribe layout back at offset 0 without
     * animating, and shows the buttons. The subscribe button is shown only to unsubscribed users.
     * mSubscribeButtonLayout is used without a null check, so the overlay must already exist.
     */
    private void resetFloatingItems() {
        if (mCurrentSubscribeButtonAnimation != null) {
            mCurrentSubscribeButtonAnimation.cancel();
        }

        mSubscribeButtonLayout.setTranslationY(0);
        if (!isSubscribing()) {
            mSubscribeButton.setVisibility(View.VISIBLE);
        }

        if (mFloatingActionButtonMenu != null) {
            mFloatingActionButtonMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the event lists, which may still be null before metadata arrives, and registers this
     * fragment to receive onSearch.
     */
    private void openSearchFragment() {
        TicketSearchFragment fragment = TicketSearchFragment.newInstance(
                getQuery(),
                mCategoryName,
                mEventList,  // maybe null is acceptable.
                mEventGroupList,  // maybe null is acceptable.
                R.string.content_name_search_detail);
        fragment.setOnSearchListener(this);
        replaceFragment(fragment);
    }

    private void openSearchV2Fragment() {
        TicketSearchFragment fragment = TicketSearchV2Fragment.newInstance(
                getQuery(),
                mCategoryName,
                mEventList,  // maybe null is acceptable.
                makeTitle());
        fragment.setOnSearchListener(this);
        replaceFragment(fragment);
    }

    // endregion

    // region Header

    private void onCreateHeader(TicketListHeaderViewHolder holder) {
        // Fills a new header with the point campaign active for the current query and events, plus
        // the category campaign, and listens for sort changes made in the header.
        holder.update(null, mPresenter.getActivePointCampaign(getQuery(), mEventList), mCampaign);
        holder.setOnSortChangeListener(this);
        holder.showXflagParkBanner(shouldShowXflagParkBanner());
    }

    // endregion

    // region Footer

    private void onCreateFooter(TicketListFooterViewHolder holder) {
        // Keeps the footer's spinner so paging code can show or hide it. If rows already exist
        // when the footer is bound, the spinner starts hidden.
        mFooterProgressBar = holder.progressBar;

        if (!getListAdapter().isEmpty()) {
            mFooterProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    // endregion

    private void resetTicketCount() {
        // Passing -1 hides the count row, so the old total is not shown after switching kinds.
        updateTicketCount(-1);
    }

    private void updateTicketCount() {
        updateTicketCount(mTicketCount);
    }

    /**
     * Shows the total with locale digit grouping; for example, 1234 becomes "1,234" in a locale
     * that groups with commas. The prefix follows the ticket or request kind.
     */
    private void updateTicketCount(int ticketCount) {
        if (mTicketCountLayout != null) {
            if (getQuery().isTicket()) {
                mTicketCountPrefix.setText(R.string.ticket_list_listing_count_prefix);
            } else {
                mTicketCountPrefix.setText(R.string.ticket_list_request_count_prefix);
            }
            if (ticketCount < 0) {
                mTicketCountLayout.setVisibility(View.GONE);

            } else {
                mTicketCountLayout.setVisibility(View.VISIBLE);
                mTicketCountTv.setText(NumberFormat.getNumberInstance().format(ticketCount));
            }
        }
    }

    // endregion

    // region FloatingActionMenu

    private void startListingOrRequest(boolean isListing) {
        // Works only inside MainActivity. Signed-in users who have completed registration go to
        // the listing screen with the kind, the category and any saved event. Signed-in users who
        // have not completed registration go to the auth check. Everyone else is asked to log in,
        // and the login modal is tracked under a scene name.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();

            UserContext userContext = UserContext.getInstance();
            if (userContext.isAuthenticated()) {
                if (userContext.isRegistrationCompleted()) {
                    Intent intent = new Intent(activity, ListingActivity.class);

                    Event event = Parcels.unwrap(getArguments().getParcelable(ARG_EVENT));
                    ListingActivity.injectExtrasForCreate(intent, isListing, getQuery().categoryId, event);

                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity, AuthCheckActivity.class));
                }
            } else {
                final MainActivity.RequiredLoginFragments fragment;
                final String scene;
                if (isListing) {
                    fragment = MainActivity.RequiredLoginFragments.TICKET_LISTING;
                    scene = "ticekt_list_listing";
                } else {
                    fragment = MainActivity.RequiredLoginFragments.TICKET_REQUEST;
                    scene = "ticekt_list_request";
                }

                getApplicationComponent().tracker().trackShowLoginModal(scene);
                activity.requireLogin(fragment);
            }
        }
    }

    private void initFloatingActionMenu(FloatingActionsMenu menu) {

        // The listing and request actions collapse the menu, then start after a 250 ms delay. The
        // event registration action starts at once and passes the category name.
        FloatingActionButton listingAction = (FloatingActionButton) menu.findViewById(R.id.action_listing);
        listingAction.setOnClickListener(v -> {
            menu.collapse();
            // スッとトグルが消去されるまで一瞬待つ
            new Handler().postDelayed(() -> startListingOrRequest(true), 250);
        });

        FloatingActionButton requestAction = (FloatingActionButton) menu.findViewById(R.id.action_request);
        requestAction.setOnClickListener(v -> {
            menu.collapse();
            // スッとトグルが消去されるまで一瞬待つ
            new Handler().postDelayed(() -> startListingOrRequest(false), 250);
        });

        FloatingActionButton eventRegistrationAction = (FloatingActionButton) menu.findViewById(R.id.action_event_registration);
        eventRegistrationAction.setOnClickListener(v -> {
            menu.collapse();
            final Intent intent = new Intent(getActivity(), PerformanceRegisterActivity.class);
            intent.putExtra(PerformanceRegisterActivity.EXTRA_KEY_CATEGORY_NAME, mCategoryName);
            startActivity(intent);
        });

        // Returning false lets the menu's own touch handling run as usual.
        menu.setOnTouchListener((view, motionEvent) -> false);

        // The content overlay fades in over 200 ms when the menu expands and fades out over 100 ms
        // when it collapses.
        menu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                mContentOverlay.setVisibility(View.VISIBLE);
                final Animation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(200);
                mContentOverlay.startAnimation(fadeIn);
            }

            @Override
            public void onMenuCollapsed() {
                final Animation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(100);
                mContentOverlay.startAnimation(fadeOut);
                mContentOverlay.setVisibility(View.GONE);
            }
        });
    }

    // endregion

    // region Adapter

    private void onCreateViewHolder(ViewHolder viewHolder,
                                         @BaseListAdapter.ViewType int viewType) {
        // Hooks new holders by view type: type 1 item rows get click handling, type 2 is the
        // footer and type 3 the header. Other types get no hook.
        switch (viewType) {
            case 1:
                viewHolder.setOnItemClickListener(this);
                break;

            case 2:
                onCreateFooter((TicketListFooterViewHolder) viewHolder);
                break;

            case 3:
                onCreateHeader((TicketListHeaderViewHolder) viewHolder);
                break;

            default:
                break;
        }
    }

    /**
     * Both adapter factories override onCreateViewHolder only to pass each new holder through the
     * fragment hook above.
     */
    private TicketListAdapterImpl createTicketListAdapterImpl() {
        return new TicketListAdapterImpl(getActivity(), new ArrayList<>(), true, true) {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, @BaseListAdapter.ViewType int viewType) {
                ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                TicketListFragment.this.onCreateViewHolder(viewHolder, viewType);
                return viewHolder;
            }
        };
    }

    private SectionedTicketListAdapter createSectionableTicketListAdapter() {
        return new SectionedTicketListAdapter(getActivity(), true, true) {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, @BaseListAdapter.ViewType int viewType) {
                ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                TicketListFragment.this.onCreateViewHolder(viewHolder, viewType);
                return viewHolder;
            }
        };
    }

    /**
     * Creates all four adapters at once, one per sort key: three flat lists, and one grouped by
     * date for event-date.
     */
    private void createListAdapter() {
        mTicketListDataManager.setLowPriceTicketListAdapter(createTicketListAdapterImpl());
        mTicketListDataManager.setHighPriceTicketListAdapter(createTicketListAdapterImpl());
        mTicketListDataManager.setDateTicketListAdapter(createSectionableTicketListAdapter());
        mTicketListDataManager.setNewTicketListAdapter(createTicketListAdapterImpl());
    }

    // endregion

    @Override
    public void showTickets(List<CompactTicketEntity> tickets, String cursor, int totalCount) {
        // Appends a page to the current sort's adapter and updates paging, tracking, the empty
        // state and dialogs. A page shorter than query.limit marks the end of that sort's list;
        // for example, a limit of 20 with 13 rows sets the end flag and hides the footer spinner.
        BaseListAdapter adapter = getListAdapter();
        TicketListQuery query = getQuery();

        if (tickets.size() < query.limit) {
            if (mFooterProgressBar != null) {
                mFooterProgressBar.setVisibility(View.INVISIBLE);
            }
            mTicketListDataManager.updateNoMoreTicket(query.sort, true);

            showFloatingItems();
        } else {
            if (mFooterProgressBar != null) {
                mFooterProgressBar.setVisibility(View.VISIBLE);
            }
        }

        // Tracks a list view only for the first non-empty ticket page. If metadata has loaded, it
        // looks up the selected event in mEventList by id.
        if (getListAdapter().isEmpty() && tickets.size() > 0 && query.isTicket()) {
            Event event = null;
            if (mEventList != null) {
                for (Event e : mEventList) {
                    if (e.id == query.eventId) {
                        event = e;
                        break;
                    }
                }

            }

            getApplicationComponent().tracker().trackViewTicketList(tickets, query.categoryId, event);
        }

        // For the date sort, rows are grouped by their long-format start date in arrival order,
        // and official rows go into a section with an empty key. The groups are then merged into
        // the date adapter.
        if (TextUtils.equals(query.sort, "event-date")) {
            LinkedHashMap<String, List<CompactTicketEntity>> contents = new LinkedHashMap<>();
            SimpleDateFormat format = Formatter.getLongDateFormat();
            for (CompactTicketEntity t : tickets) {
                String section;
                if (t.isOfficial()) {
                    section = "";
                } else {
                    section = format.format(t.getEvent().getStartDateTime());
                }
                if (contents.containsKey(section)) {
                    contents.get(section).add(t);
                } else {
                    contents.put(section, new ArrayList<>(Collections.singleton(t)));
                }
            }
            mTicketListDataManager.getDateTicketListAdapter().mergeDataSet(contents);
        } else {
            ((TicketListAdapterImpl) adapter).add(tickets);
        }

        // Emptiness is checked after adding, so it describes the whole list rather than this page.
        // The response cursor is kept for the next page.
        boolean adapterIsEmpty = adapter.isEmpty();
        query.cursor = cursor;
        mTicketCount = totalCount;
        updateTicketCount();

        if (adapterIsEmpty) {
            setEmptyInfoView();

            PointCampaign campaign = mPresenter.getActivePointCampaign(query, mEventList);
            mCampaignViewForEmpty.setCampaign(campaign);
            mCampaignViewForEmpty.setVisibility(campaign == null ? View.GONE : View.VISIBLE);

            // When a filtered query on an event group returns nothing, event_at is replaced with a
            // default string for later titles.
            if (query.isFiltered() && query.eventGroupId != 0) {
                getArguments().putString("event_at", getString(R.string.ticket_list_default_event_at));
            }
        } else {
            mCampaignViewForEmpty.setCampaign(null);
            mCampaignViewForEmpty.setVisibility(View.GONE);
        }

        // Offers the recommended subscriptions dialog once, and only to unsubscribed users who
        // arrived with a dialog request and a filtered query.
        if (!isSubscribing() && mFirstLoaded && isQuerySet()) {
            mFirstLoaded = false;
            showDialog();
        }

        dismissProgress();
        getSwipeRefreshLayout().setRefreshing(false);

        // Reports that the request has finished to the data manager, passing whether the page was
        // empty.
        if (tickets.size() == 0) {
            mTicketListDataManager.requestComplete(query.sort, true);
        } else {
            mTicketListDataManager.requestComplete(query.sort, false);
        }
    }

    @Override
    public void showMetadata(jp.pelrirel.ticketcamp.rest.entity.CategoryEntity category,
                             @Nullable List<Event> events,
                             @Nullable List<EventGroupEntity> eventGroups) {

        // Keeps the event and group lists even when null, which openSearchFragment accepts. The
        // navigation title is rebuilt with makeTitle before page one loads.
        mEventList = events;  // イベントが存在しない場合でも null で初期化しておくとよい
        mEventGroupList = eventGroups;

        // Converted into the model form that the list header displays.
        if (category.getCampaign() != null) {
            mCampaign = CampaignConverter.convert(category.getCampaign());
        }

        BaseActivity activity = (BaseActivity) getActivity();
        activity.setNavigationTitle(getTitle(getContext()));

        loadInitialPage();
    }

    @Override
    public void showError(int errorType, Throwable e) {
        // Always marks the current request as complete, so paging can run again. It then shows at
        // most one dialog: type 1 for failed ticket loading, type 2 for failed metadata, and the
        // shared API error dialog for any other type. Nothing is shown while the manager reports
        // another dialog as shown.
        final String sort = getQuery().sort;
        mTicketListDataManager.requestComplete(sort, true);

        DialogFragmentManager manager = DialogFragmentManager.getInstance();
        if (manager.isShown) {
            return;
        }

        switch (errorType) {
            case 1:
                manager.showErrorDialog(getActivity(), R.string.dialog_message_failed_to_load_tickets);
                break;
            case 2:
                manager.showErrorDialog(getActivity(), R.string.dialog_message_failed_to_load_metadata);
                break;

            default:
                showDefaultAPIErrorDialog(e);
                break;
        }
    }

    @Override
    public void setUpTicketListSwitch(CompoundButton ticketListSwitch) {
        // Called by the toolbar host with its switch. The listener is detached before setChecked,
        // so restoring the saved state does not trigger a reload.
        ticketListSwitch.setBackgroundResource(R.drawable.ticket_list_switch_listing_and_request);
        mTicketListSwitch = ticketListSwitch;

        if (isProgressShowing) {
            ticketListSwitch.setEnabled(false);
        }

        ticketListSwitch.setOnCheckedChangeListener(null);
        ticketListSwitch.setChecked(getArguments().getBoolean(ARG_IS_TICKET));
        // Flipping the switch saves the new kind, clears the count and all adapters, updates the
        // title, and reloads without the progress dialog. From then on, getQuery returns the other
        // cached query.
        ticketListSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            getArguments().putBoolean(ARG_IS_TICKET, isChecked);

            resetTicketCount();
            updateSearchCondition();
            resetFloatingItems();

            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.setNavigationTitle(getTitle(activity));
            }

            mTicketListDataManager.clearAllAdapters();

            onRefresh(false);
        });
    }

    // endregion

    // region HeaderContentProvider

    @Override
    @Nullable
    public View getToolbarContent(Context context) {
        // No toolbar content; everything goes into the app bar and the overlay.
        return null;
    }

    @Override
    @Nullable
    public View getAppBarContent(Context context) {
        // Binds the app bar views and fills them from the current query and count, because they
        // may be created after data has already loaded.
        View headerView = View.inflate(context, R.layout.ticket_list_appbar, null);

        mTicketCountLayout = headerView.findViewById(R.id.ticket_count_layout);
        mTicketCountPrefix = (TextView) headerView.findViewById(R.id.ticket_list_count_prefix);
        mTicketCountTv = (TextView) headerView.findViewById(R.id.ticket_count_text);
        mSortTv = (TextView) headerView.findViewById(R.id.sort);
        mSortTv.setOnClickListener(this);

        mSearchConditionLayout = headerView.findViewById(R.id.search_bar);
        mSearchConditionTv = (TextView) headerView.findViewById(R.id.search_condition_text);
        mSearchConditionSuffix = (TextView) headerView.findViewById(R.id.search_condition_suffix);
        mSearchConditionLayout.setOnClickListener(this);

        headerView.findViewById(R.id.search_button).setOnClickListener(this);

        updateSearchCondition();
        updateTicketCount();

        return headerView;
    }

    // endregion

    // region OverlayContentProvider

    @Override
    @Nullable
    public View getOverlayContent(Context context) {
        // Binds the overlay views, which several methods use without null checks, so those methods
        // assume this has run. The switch reacts only to being turned on, which starts the
        // subscribe flow.
        View overlayView = View.inflate(context, R.layout.ticket_list_overlay, null);

        mSubscribeButtonLayout = overlayView.findViewById(R.id.subscribe_button_layout);

        mContentOverlay = overlayView.findViewById(R.id.floating_action_menu_background);
        mSwitchView = (SwitchView) overlayView.findViewById(R.id.ticket_list_overlay_switch);
        mSubscriptionIconImageView = (ImageView) overlayView.findViewById(R.id.ticket_list_overlay_subscription_image);
        mOverlaySubscriptionButton = (TextView) overlayView.findViewById(R.id.ticket_list_overlay_option_button);
        mSubscriptionTitleTextView = (TextView) overlayView.findViewById(R.id.ticket_list_overlay_subscription_title);

        mSwitchView.setOnStateChangeListener((switchView, binder, isOn) -> {
            if(isOn){
                onClickSubscriptionButton();
            }
        });

        mSubscribeButton = overlayView.findViewById(R.id.subscribe_button);
        mSubscriptionOptionButton = overlayView.findViewById(R.id.subscription_option_button);
        mSubscriptionOptionButton.setOnClickListener((v) -> {
            startSubscriptionOptionActivity();
        });
        mFloatingActionButtonMenu = overlayView.findViewById(R.id.floating_action_menu);

        mSubscribeButton.setOnClickListener(this);

        if(isSubscribing()) {
            mSubscribeButton.setVisibility(View.GONE);
            mSubscriptionOptionButton.setVisibility(View.VISIBLE);
        }

        mSubscriberCountTv = (TextView) overlayView.findViewById(R.id.subscriber_count);
        mSubscriptionOptionButtonText = (TextView) overlayView.findViewById(R.id.subscription_option_text);

        initFloatingActionMenu((FloatingActionsMenu) overlayView.findViewById(R.id.floating_action_menu));

        return overlayView;
    }

    private void startSubscriptionOptionActivity() {
        // Shows the options dialog with a compact form of the current options, or null when none
        // are known.
        CompactCategorySubscriptionOptionEntity option = mCategorySubscriptionOption != null ? mCategorySubscriptionOption.toCompact() : null;
        subscriptionDialog = SubscriptionOptionDialogFragment.newInstance(getQuery(), option);
        subscriptionDialog.show(getChildFragmentManager(), null);
    }

    private boolean isSubscribing() {
        // Returns false while the account data manager is absent. It checks the category of
        // whichever query is current.
        AccountDataManager accountDataManager = TicketCampApplication.getInstance().getAccountDataManager();
        TicketListQuery query = getQuery();
        return accountDataManager != null && query != null && accountDataManager.isSubscribingCategory(query.categoryId);
    }

    private boolean isRealtimeSubscriptionOff() {
        return mCategorySubscriptionOption == null || mCategorySubscriptionOption.getEvents() == null
                || mCategorySubscriptionOption.getEvents().size() == 0;
    }

    // endregion

    // region Subscribe

    private void onClickSubscriptionButton() {
        // Signed-out users see the login screen, and a login modal is tracked. Signed-in users
        // subscribe to the current category.
        UserContext userContext = UserContext.getInstance();

        if (!userContext.isAuthenticated()) {
            getApplicationComponent().tracker().trackShowLoginModal("subscription");
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            subscribeCategory(getQuery().categoryId);
        }
    }

    private void subscribeCategory(long categoryId) {
        // Does nothing when the account data manager is missing. Results arrive through the two
        // handlers below.
        AccountDataManager accountDataManager = TicketCampApplication.getInstance().getAccountDataManager();
        if (accountDataManager != null) {
            accountDataManager.subscribeCategory(categoryId,
                    () -> onUpdateSubscriptionSuccess(),
                    () -> onUpdateSubscriptionFailure());
        }
    }

    final void onUpdateSubscriptionSuccess() {
        // On success, shows a message, hides the subscribe button from the animator's update
        // callback, refreshes the overlay, and opens the options dialog so conditions can be
        // added.
        dismissProgress();

        SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_category_subscribed);

        ValueAnimator anim = ValueAnimator.ofInt(mSubscribeButton.getMeasuredHeight(), 0);
        anim.addUpdateListener(valueAnimator -> {
            mSubscribeButton.setVisibility(View.GONE);
        });
        anim.setDuration(500);
        anim.start();

        updateViewsRelatedInSubscription();
        startSubscriptionOptionActivity();
    }

    final void onUpdateSubscriptionFailure() {
        // Posts the overlay refresh to the UI thread, then asks the account data manager to reload
        // the subscription list with no callbacks.
        if(this.getActivity() != null) {
            this.getActivity().runOnUiThread(() -> {
                updateViewsRelatedInSubscription();
            });
        }
        AccountDataManager dataManager = TicketCampApplication.getInstance().getAccountDataManager();
        if(dataManager != null) {
            dataManager.loadCategorySubscriptionList(true, null, null);
        }
    }

    private void onClickSort() {
        // Lists the labels in mSortMethods order and preselects the index of the current sort,
        // which is -1 if the sort is not a key. The picked position is mapped back to its key.
        List<String> sortMethodKeys = new ArrayList<>(mSortMethods.keySet());

        SingleChoiceListDialogFragment.newInstance(
                getContext(),
                getString(R.string.ticket_list_filter_title_sort),
                ChoiceListAdapter.IconType.PRIMARY,
                new ArrayList<>(mSortMethods.values()),
                sortMethodKeys.indexOf(getQuery().sort),
                (parent, view, position, id) -> onSortChanged(sortMethodKeys.get(position))
        ).setDismissOnItemClick(true).show(getFragmentManager(), "sort");
    }

    // endregion

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        // Loads the next page when the last completely visible item is the final one and that
        // position differs from the one that last triggered a load. For example, with 30 items,
        // reaching index 29 loads once. Scrolls of at least 16 pixels show the floating items when
        // moving up and hide them when moving down, each only if they are not already in that
        // state.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int totalItemCount = layoutManager.getItemCount();
        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        boolean isPositionChanged = lastVisiblePosition != mPreviousLastVisiblePosition;
        if (lastVisiblePosition == totalItemCount - 1 && isPositionChanged) {
            mPreviousLastVisiblePosition = lastVisiblePosition;
            onScrollToBottom(recyclerView);
        }
        if (Math.abs(dy) >= SCROLL_Y_THRESHOLD) {
            if (dy < 0) {
                if (mSubscribeButtonLayout.getTranslationY() != 0) {
                    showFloatingItems();
                }
            } else {
                if (mSubscribeButtonLayout.getTranslationY() == 0) {
                    hideFloatingItems();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;  // 止まった時のみ

        // スクロール位置が最下部で全件読み込み済みの場合、フローティング項目を表示する
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int totalItemCount = layoutManager.getItemCount();
        final int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        // Forces the show, cancelling any running slide, so the items are visible at the end of a
        // fully loaded list.
        if (lastVisiblePosition == totalItemCount - 1
                && mTicketListDataManager.getNoMoreTicket(getQuery().sort)) {

            showFloatingItems(true);
        }
    }

    private void showFloatingItems() {
        showFloatingItems(false);
    }

    private void showFloatingItems(boolean force) {
        // Unforced calls do nothing while either slide runs, and forced calls cancel the slides
        // first. Both views animate back to offset 0, and the subscribe button is made visible
        // only for unsubscribed users.
        if (mSubscribeButtonLayout == null || mSubscribeButton == null || mFloatingActionButtonMenu == null) return;

        if (mCurrentSubscribeButtonAnimation != null) {
            if (!force) {
                return;
            } else {
                mCurrentSubscribeButtonAnimation.cancel();
            }
        }

        if (mCurrentFloatingActionButtonAnimator != null) {
            if (!force) {
                return;
            } else {
                mCurrentFloatingActionButtonAnimator.cancel();
            }
        }

        final int move = 0;
        final int duration = getResources().getInteger(R.integer.ticket_list_floating_item_inout_duration);

        if (!isSubscribing()) {
            mSubscribeButton.setVisibility(View.VISIBLE);
        }

        mSubscribeButtonLayout.animate()
                .translationY(move)
                .setDuration(duration)
                .setListener(new SubscribeButtonAnimatorListener());

        mFloatingActionButtonMenu.animate()
                .translationX(move)
                .setDuration(duration)
                .setListener(new FloatingActionButtonAnimatorListener());
    }

    private void hideFloatingItems() {
        hideFloatingItems(false);
    }

    private void hideFloatingItems(boolean force) {
        // Slides the subscribe layout down and the menu sideways by the same dimension. The
        // subscribe button is set to GONE when its slide ends.
        if (mSubscribeButton == null) return;

        if (mCurrentSubscribeButtonAnimation != null) {
            if (!force) {
                return;
            } else {
                mCurrentSubscribeButtonAnimation.cancel();
            }
        }

        if (mCurrentFloatingActionButtonAnimator != null) {
            if (!force) {
                return;
            } else {
                mCurrentFloatingActionButtonAnimator.cancel();
            }
        }

        final int move = getResources().getDimensionPixelSize(R.dimen.animate_floating_hide);
        final int duration = getResources().getInteger(R.integer.ticket_list_floating_item_inout_duration);

        mSubscribeButtonLayout.animate()
                .translationY(move)
                .setDuration(duration)
                .setListener(new SubscribeButtonAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mSubscribeButton.setVisibility(View.GONE);
                    }
                });

        mFloatingActionButtonMenu.animate()
                .translationX(move)
                .setDuration(duration)
                .setListener(new FloatingActionButtonAnimatorListener());
    }

    /**
     * Records the running subscribe-layout animation so show and hide can tell that a slide is in
     * progress. Both end and cancel clear it.
     */
    private class SubscribeButtonAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            mCurrentSubscribeButtonAnimation = animation;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mCurrentSubscribeButtonAnimation = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mCurrentSubscribeButtonAnimation = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {}
    }

    /**
     * Does the same as the listener above, but for the floating menu, storing its animator in
     * mCurrentFloatingActionButtonAnimator.
     */
    private class FloatingActionButtonAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            mCurrentFloatingActionButtonAnimator = animation;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mCurrentFloatingActionButtonAnimator = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mCurrentFloatingActionButtonAnimator = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {}
    }

    // region Subscribe button

    private void requestSubscribeCount() {
        // Skips category 0. Subscribed users reload their subscription options, while others fetch
        // the category detail to show its subscriber count, ignoring errors. The fetch is held in
        // mSubscription, so it is dropped on pause.
        TicketListQuery query = getQuery();
        if (query.categoryId == 0) return;

        if(isSubscribing()) {
            updateSubscribeOptionButton();
        } else {
            CategoryRepository repository = getApplicationComponent().repositoryComponent().categoryRepository();
            mSubscription.add(repository.getCategoryDetail(query.categoryId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            (CategoryEntity category) -> {
                                updateSubscriptionButtonText(category.getSubscriberCount());
                            },
                            new EmptyOnError()));
        }
    }

    private void updateSubscribeOptionButton() {
        // Reloads the subscription list; only success is handled, through
        // onLoadSubscriptionSuccess.
        AccountDataManager accountDataManager = TicketCampApplication.getInstance().getAccountDataManager();
        if(accountDataManager != null) {
            accountDataManager.loadCategorySubscriptionList(true,
                    (entities) -> onLoadSubscriptionSuccess(entities), null);
        }
    }

    final void onLoadSubscriptionSuccess(List<SubscribingCategoryEntity> entities) {
        // Picks the first subscribed entry for the current category. toBlocking returns at once
        // because Observable.from over a list emits synchronously. The recommendation dialog is
        // offered here only when real-time alerts are off.
        SubscribingCategoryEntity entity = Observable.from(entities)
                .takeFirst(t -> { return t.getId() == getQuery().categoryId; })
                .toBlocking().singleOrDefault(null);

        mCategorySubscriptionOption = entity != null ? entity.getOptions() : null;

        updateViewsRelatedInSubscription();

        if(mFirstLoaded && isQuerySet() && isRealtimeSubscriptionOff()) {
            mFirstLoaded = false;
            showDialog();
        }
    }

    private void showDialog() {
        // Shows the recommended subscriptions dialog only to signed-in users, passing the current
        // options in compact form.
        UserContext context = UserContext.getInstance();
        if (context.isAuthenticated()) {
            CompactCategorySubscriptionOptionEntity option = mCategorySubscriptionOption != null ? mCategorySubscriptionOption.toCompact() : null;
            RecommendedSubscriptionsDialogFragment.newInstance(getQuery(), option).show(getChildFragmentManager(), null);
        }
    }

    private String generateSubscriptionOptionButtonText(final CategorySubscriptionOptionEntity option) {
        // Builds the option summary: up to two start dates, with commas between them and " 他"
        // after the second, followed by the count with 枚, a price range, the text query, and the
        // origin, each joined by 、. Example: three events, count 2 and only a lower limit of 5000
        // give "d1,d2 他、2枚、￥5,000～".
        StringBuilder stringBuilder = new StringBuilder();

        if(option.getEvents() != null) {
            int eventSize = option.getEvents().size();
            if(eventSize > DISPLAY_DATE_COUNT) eventSize = DISPLAY_DATE_COUNT;
            for (int i = 0; i < eventSize; i++) {
                SimpleDateFormat simpleDateFormat = Formatter.getShortDateFormatWithoutYearAndWeekend();
                stringBuilder.append(simpleDateFormat.format(option.getEvents().get(i).getStartDateTime()));
                if (i == DISPLAY_DATE_COUNT - 1) {
                    stringBuilder.append(" 他");
                } else {
                    if (option.getEvents().size() > i + 1) {
                        stringBuilder.append(",");
                    }
                }
            }
        }
        if(option.getCount() != null){
            stringBuilder.append("、");
            stringBuilder.append(String.valueOf(option.getCount())).append("枚");
        }

        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        if(option.getPriceLowerLimit() != null || option.getPriceUpperLimit() != null) {
            stringBuilder.append("、");
        }
        if(option.getPriceLowerLimit() != null) {
            stringBuilder.append("￥").append(String.valueOf(numberFormat.format(option.getPriceLowerLimit())));
        }
        if(option.getPriceLowerLimit() != null || option.getPriceUpperLimit() != null) {
            stringBuilder.append("～");
        }
        if(option.getPriceUpperLimit() != null){
            stringBuilder.append("￥").append(String.valueOf(numberFormat.format(option.getPriceUpperLimit())));
        }

        if(option.getQuery() != null) {
            stringBuilder.append("、").append(option.getQuery());
        }
        if(option.getOrigin() != null){
            stringBuilder.append("、").append(getOriginText(option.getOrigin()));
        }

        return stringBuilder.toString();
    }

    public String getOriginText(int index) {
        // Looks up the origin label by position in a string array, so the index must lie within
        // that array.
        return getResources().getStringArray(R.array.subscription_option_origin)[index];
    }

    private void updateSubscriptionButtonText(int subscriberCount) {
        // Shows the subscriber count with digit grouping inside an HTML-formatted string. A count
        // of zero or less hides the view.
        if (subscriberCount > 0) {
            mSubscriberCountTv.setVisibility(View.VISIBLE);
            mSubscriberCountTv.setText(HtmlCompat.fromHtml(getString(R.string.subscriber_count_html_format,
                    NumberFormat.getNumberInstance().format(subscriberCount))));
        } else {
            mSubscriberCountTv.setVisibility(View.GONE);
        }
    }

    private boolean shouldShowXflagParkBanner() {
        // True for one fixed category id only.
        return getQuery().categoryId == 45464;
    }

    // endregion

    @Override
    public void onSearch(TicketListQuery query,
                         Event event,
                         @Nullable String eventAt,
                         @Nullable String categoryName,
                         boolean openDialog) {

        // Applies a search result: stores the title arguments, the dialog request and the event,
        // replaces the query for the matching kind, and resets the adapters. If visible, it
        // reloads at once. Otherwise it saves the queries and pops back, so loading happens on
        // resume.
        Bundle args = getArguments();
        args.putString("contents_name", categoryName);
        args.putString("event_at", eventAt);

        mFirstLoaded = openDialog;

        // Keeps only an event with a positive id and a primary category. startListingOrRequest
        // later passes this event to the listing screen.
        if (event != null && event.id > 0 && event.getPrimaryCategory() != null) {
            args.putParcelable(ARG_EVENT, Parcels.wrap(event));
        } else {
            args.remove(ARG_EVENT);
        }

        if (query.ticketType.equals("request")) {
            mRequestListQuery = query;
        } else {
            mTicketListQuery = query;
        }

        // Clears the existing adapters, or creates them when the data manager has none yet.
        if (mTicketListDataManager.isReady()) {
            mTicketListDataManager.clearAllAdapters();
        } else {
            createListAdapter();
        }

        if (isVisible()) {
            onRefresh();
        } else {
            saveQuery();
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissed dialog ends the pending recommendation and refreshes the subscription
        // state.
        mFirstLoaded = false;
        requestSubscribeCount();
    }

    // region Unsubscribe category

    public void unSubscribedCategory(long categoryId) {
        // Sends the unsubscribe request on the io scheduler. On success, the id is removed on the
        // main thread, and the outcome is reported through handleApiResult or
        // handleApiErrorResult. Nothing happens without both the account manager and the API
        // service.
        AccountDataManager accountDataManager = TicketCampApplication.getInstance().getAccountDataManager();
        AccountAPIService accountAPIService = TicketCampApplication.getInstance().getAccountAPIService();

        if(accountDataManager != null && accountAPIService != null) {
            // The id is removed locally once the server call succeeds. mSubscription is null only
            // before onCreate.
            if (mSubscription == null) {
                Crashlytics.log(Log.WARN, TicketListFragment.class.getSimpleName(), "mSubscription == null");
                return;
            }
            mSubscription.add(accountAPIService.unSubscribeCategory(categoryId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(result -> accountDataManager.removeSubscribingCategoryId(categoryId))
                    .subscribeOn(Schedulers.io())
                    .subscribe(result -> handleApiResult(result), throwable -> handleApiErrorResult(throwable)));
        }
    }

    final void handleApiResult(List<CategorySubscriberEntity> entities) {
        // After unsubscribing, shows a message, closes the options dialog, drops any pending
        // recommendation, and reloads the subscription options for the overlay.
        SplashMessage.showSplashMessage(getContext(), getString(R.string.splash_message_category_unsubscribed));

        if(subscriptionDialog != null) {
            subscriptionDialog.dismiss();
        }
        mFirstLoaded = false;
        updateSubscribeOptionButton();
    }

    final void handleApiErrorResult(Throwable throwable) {
        // On failure, closes the dialog and re-reads the state through requestSubscribeCount,
        // which chooses its path from the current subscription.
        if(subscriptionDialog != null) {
            subscriptionDialog.dismiss();
        }
        mFirstLoaded = false;
        requestSubscribeCount();
    }

}
