/*
 * Shows one listing, either a sell listing or a buy request, picked by the ticket id argument. The
 * viewer can make an offer or buy, the owner can accept or reject an incoming offer, and the owner
 * can edit, reopen or cancel the listing; anyone can comment, watch it or share it. On resume the
 * fragment either asks TicketDetailPresenter for the full entity or, if a Ticket is already
 * cached, redraws from it. The presenter answers through the TicketView callbacks, which store the
 * entity, the converted Ticket, the current offer, the owner profile and the comments in fields
 * and then call refreshView. refreshView and updateFooter pick the sections, attention headers and
 * footer variant from the status and offerStatus. Toolbar, app bar and footer views are inflated
 * later by the host through the provider interfaces, so code that updates them checks them for
 * null first.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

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
import jp.pelrirel.ticketcamp.activity.OrderActivity;
import jp.pelrirel.ticketcamp.content.OnTicketClickListener;
import jp.pelrirel.ticketcamp.content.OnWatchingChangeListener;
import jp.pelrirel.ticketcamp.di.components.ApplicationComponent;
import jp.pelrirel.ticketcamp.di.components.PresenterComponent;
import jp.pelrirel.ticketcamp.di.components.RepositoryComponent;
import jp.pelrirel.ticketcamp.model.CategoryLeaf;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.EventCategory;
import jp.pelrirel.ticketcamp.model.Offer;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.presenter.PointSummaryPresenter;
import jp.pelrirel.ticketcamp.presenter.TicketDetailPresenter;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.TicketChangeEvent;
import jp.pelrirel.ticketcamp.repository.ListingRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.AsyncTaskError;
import jp.pelrirel.ticketcamp.rest.converter.TicketConverter;
import jp.pelrirel.ticketcamp.rest.entity.AnonymousRatingEntity;
import jp.pelrirel.ticketcamp.rest.entity.AsyncTaskEntity;
import jp.pelrirel.ticketcamp.rest.entity.CancellationFeeInfoEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventCategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.OfferEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketCommentEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.UserEntity;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;
import jp.pelrirel.ticketcamp.util.CommissionChangedManager;
import jp.pelrirel.ticketcamp.util.DeepLinkHelper;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.RatingListFragment;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.UserInfoView;
import jp.pelrirel.ticketcamp.view.WatchListView;
import jp.pelrirel.ticketcamp.view.dialog.ChoiceListAdapter;
import jp.pelrirel.ticketcamp.view.dialog.SingleChoiceListDialogFragment;
import jp.pelrirel.ticketcamp.view.order.OrderFragment;
import jp.pelrirel.ticketcamp.view.payment.PaymentAboutView;
import jp.pelrirel.ticketcamp.view.toolbar.FooterContentProvider;
import jp.pelrirel.ticketcamp.view.toolbar.HeaderContentProvider;
import jp.pelrirel.ticketcamp.view.widget.AttentionLayout;
import jp.pelrirel.ticketcamp.view.widget.CancellationFeeView;
import jp.pelrirel.ticketcamp.view.widget.OfferedUserInfoView;
import jp.pelrirel.ticketcamp.view.widget.PointCampaignView;
import jp.pelrirel.ticketcamp.view.widget.TicketDetailHeaderView;
import jp.pelrirel.ticketcamp.view.widget.TicketInfoView;
import jp.pelrirel.ticketcamp.view.widget.TradingStepView;
import jp.pelrirel.ticketcamp.viewmodel.point.PointSummary;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_ticket_detail)
public class TicketDetailFragment
        extends TCBaseFragment
        implements HeaderContentProvider, FooterContentProvider, View.OnClickListener,
                   SwipeRefreshLayout.OnRefreshListener,
                   CommentFormFragment.OnPostCommentListener,
                   TicketCommentView.TicketCommentViewListener,
                   OnTicketClickListener,
                   OnWatchingChangeListener,
                   TicketDetailPresenter.TicketView,
                   PointSummaryPresenter.PointSummaryView {
    /**
     * Upper bound on the entries saveTicketHistory stores. With 100 entries already saved and a
     * new ticket viewed, the list grows to 101 and is cut to its first 100, so the oldest entry is
     * dropped.
     */
    private static final int TICKET_HISTORY_MAX = 100;

    /**
     * Id of the listing to show, read from the "ticket_id" argument. Presenter and repository
     * requests use it even after mTicket is cleared, so it must stay valid for the whole life of
     * the fragment.
     */
    @FragmentArg("ticket_id")
    long ticketId;

    /**
     * True when this screen was opened from an order screen. onBackOrOrderDetailClick then pops
     * the back stack instead of opening the order detail a second time.
     */
    @FragmentArg("from_order_detail")
    boolean fromOrderDetail = false;

    /**
     * Root of the scrollable page. showProgress hides it and refreshView shows it again, and
     * onFooterLayoutChanged pads its bottom by the footer height.
     */
    @ViewById(R.id.ticket_detail_layout)
    View mContentView;

    @ViewById(R.id.ticket_detail_parent)
    NestedScrollView mScrollView;

    @ViewById(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewById(R.id.ticket_detail_view)
    TicketDetailView mTicketDetailView;

    @ViewById(R.id.ticket_info_view)
    TicketInfoView mTicketInfoView;

    /**
     * Attention bar for cancellation notices, filled by the setAttentionMessageFor... methods and
     * hidden again by initHeader on each load.
     */
    @ViewById(R.id.header_attention)
    AttentionLayout mHeaderAttention;

    /**
     * Attention bar for an offer in progress; setOfferAttentionMessage decides whether the owner
     * text, the offering-party text or nothing is shown.
     */
    @ViewById(R.id.header_offering_attention)
    AttentionLayout mHeaderOfferAttention;

    @ViewById(R.id.cancellation_fee_container)
    View mCancellationFeeContainer;

    @ViewById(R.id.cancellation_fee_view)
    CancellationFeeView mCancellationFeeView;

    @ViewById(R.id.ticket_detail_payment_about)
    PaymentAboutView mPaymentAboutView;

    @ViewById(R.id.ticket_detail_message)
    EditText mMessageEt;

    @ViewById(R.id.ticket_detail_message_error)
    TextView mMessageError;

    @ViewById(R.id.header_owner_view)
    HeaderOwnerView mHeaderOwnerView;

    /**
     * Offer message form. It is shown only for active listings that still use the offer step;
     * sendAction scrolls back to its top when the message is empty.
     */
    @ViewById(R.id.ticket_detail_message_layout)
    View mOfferRequestForm;

    @ViewById(R.id.ticket_detail_offered_user_info)
    OfferedUserInfoView mOfferedUserInfoView;

    @ViewById(R.id.ticket_offered_message_container)
    View mOfferedMessageContainer;

    @ViewById(R.id.ticket_offered_message)
    TextView mOfferedMessage;

    @ViewById(R.id.ticket_offered_setting_container)
    View mOfferedSettingContainer;

    /**
     * Row the owner taps to pick the payment deadline of a buy offer. Its background switches
     * between the error color and the theme's selectable background through setPaymentDueAtError.
     */
    @ViewById(R.id.ticket_offered_expire_selector)
    View mPaymentDueAtSelector;

    @ViewById(R.id.ticket_offered_expire_info)
    TextView mOfferedExpireInfo;

    @ViewById(R.id.ticket_offered_expire_select_text)
    TextView mOfferedExpireSelectText;

    @ViewById(R.id.ticket_offered_reject_btn)
    Button mOfferRejectButton;

    @ViewById(R.id.ticket_offered_accept_btn)
    Button mOfferAcceptButton;

    @ViewById(R.id.ticket_detail_user_info)
    UserInfoView mUserInfoView;

    @ViewById(R.id.ticket_detail_category_rating)
    CategoryRatingView mCategoryRatingView;

    @ViewById(R.id.ticket_detail_comment_btn)
    Button mCommentButton;

    @ViewById(R.id.ticket_detail_comment)
    TicketCommentView mCommentView;

    @ViewById(R.id.header_banner_view)
    WebView mHeaderBannerView;

    @ViewById(R.id.point_campaign_banner)
    PointCampaignView mPointCampaignBanner;

    @ViewById(R.id.ticket_detail_related_tickets)
    RelatedTicketsView mRelatedTicketsView;

    @ViewById(R.id.header_single_message_container)
    View mHeaderMessageContainer;

    @ViewById(R.id.header_single_message_title)
    TextView mHeaderMessage;

    @ViewById(R.id.footer_single_message_container)
    View mFooterMessageContainer;

    @ViewById(R.id.footer_single_message_title)
    TextView mFooterMessage;

    @ViewById(R.id.list_empty_view)
    View mListEmptyView;

    @ViewById(R.id.ticket_detail_contents)
    View mTicketDetailContents;

    /**
     * Event bus injected by AndroidAnnotations. onCreate subscribes to it first, so a
     * TicketChangeEvent can reach onEventReceived for the whole life of the fragment.
     */
    @Bean
    RxBus mBus;

    /**
     * Title from the "contents_name" argument. newInstance turns null into an empty string, and
     * showTicketDetail adds a fallback title id when the resolved title is empty.
     */
    @FragmentArg("contents_name")
    String navigationTitle;

    /**
     * Model converted from the last entity received. Null means nothing is loaded yet or a reload
     * is pending, and onResume uses that to choose between a full request and a plain redraw.
     * Helpers such as isMyTicket and canShowUserDetail read it without a null check, so call them
     * only after showTicketDetail has run.
     */
    @VisibleForTesting
    Ticket mTicket;
    /**
     * Repository used only by the two cancel paths, for deleteTicket and deleteRequest.
     */
    private ListingRepository mRepository;
    /**
     * Comments on screen. Null means not loaded: setUpTicketCommentView then asks the presenter,
     * and isCommentLoaded reports false. showTicketDetail and showComments replace it with a fresh
     * copy, and onRefresh clears it.
     */
    private List<TicketCommentEntity> mComments;
    /**
     * Comment just posted from CommentFormFragment. The next refreshView appends it to mComments
     * once, scrolls to it and then clears it.
     */
    @Nullable
    private TicketCommentEntity mNewComment;
    /**
     * Cached profile of the owner. While it is null, setUpUserInfoView requests it, and
     * showOwnerProfile fills it in later.
     */
    @Nullable
    private ProfileEntity mOwnerProfile;
    /**
     * Cancellation fee details, set only by showCancellationFeeInfo. Once set, later redraws show
     * the fee container again, because initHeader hides it on every load.
     */
    @Nullable
    private CancellationFeeInfoEntity mCancellationFeeInfo;
    /**
     * Payment deadline chosen from the current offer's due-at choices. Accepting a buy offer is
     * refused while it is null.
     */
    @Nullable
    private Date mPaymentDueAt;

    /**
     * Set by intentEditActivity when the edit screen opens. The next refreshView hides the user
     * info and comments for that one redraw and then resets the flag.
     */
    boolean mEditing = false;
    /**
     * Whether the viewer watches this ticket. onCreate seeds it from AccountDataManager, watch
     * toggles and posted comments update it, and for signed-out users updateWatchListView reads it
     * from locally stored subscription ids.
     */
    private boolean mWatchingTicket = false;
    /**
     * Per-user cache of whether the viewer blocks that user. A missing key means unknown, which
     * makes onClickDeleteComment ask the presenter before showing the delete dialog.
     */
    private ConcurrentHashMap<Long, Boolean> mUserBlockingFlags = new ConcurrentHashMap<>();
    /**
     * Holds the cancel requests; the destroy listener added in onCreate unsubscribes all of them
     * at once.
     */
    private CompositeSubscription mSubscription;

    /**
     * Presenter for ticket detail, comments, offers and blocking. It is package-private, unlike
     * the other presenter, and onCreate has it bound and attached before any load runs.
     */
    TicketDetailPresenter mPresenter;
    private PointSummaryPresenter mPointSummaryPresenter;

    /**
     * Footer tree from getFooterContent. It stays null until the host asks for a footer, so
     * initFooter and updateFooter skip their work before then. The footer fields below are all
     * looked up at that same moment.
     */
    private View mFooterLayout;
    private View mStandardFooter;
    private TextView mFooterSelectCount;
    private TextView mFooterCountUnit;
    private TextView mFooterPrice;
    private Button mFooterNextButton;
    private View mFooterCountContainer;
    private View mFooterCountSpinner;
    private TextView mFooterCount;
    private TextView mFooterExtraText;
    private View mTradingFooter;
    private TextView mTradingFooterTitle;
    private View mOwnerFooter;
    private Button mOwnerFooterEditButton;
    private Button mOwnerFooterDeleteButton;
    private View mReopenFooter;
    private Button mReopenFooterButton;

    /**
     * App bar tree from getAppBarContent, holding the trading steps and the watch widget. It is
     * null until then, which makes updateAppBarContent do nothing.
     */
    private View mAppBarContent;
    private View mShareButton;
    private TradingStepView mTradingStepView;
    private WatchListView mWatchListView;
    /**
     * Toolbar header from getToolbarContent. It is null until the host inflates the toolbar, which
     * is why updateToolbarContent checks it first.
     */
    private TicketDetailHeaderView mTicketDetailHeaderView;

    // ポイント紹介のバナーとHTMLバナーを保持する
    BannerViewHolder mBannerViewHolder;

    /**
     * Shortcut for the common case where the screen was not opened from an order detail.
     */
    public static TicketDetailFragment newInstance(String contentsName, long ticketId) {
        return newInstance(contentsName, ticketId, false);
    }

    /**
     * Builds the generated subclass with its arguments filled in. A null title becomes an empty
     * string, so the empty-title fallback in showTicketDetail applies.
     */
    public static TicketDetailFragment newInstance(String contentsName, long ticketId, boolean fromOrderDetail) {
        return TicketDetailFragment_.builder()
                .navigationTitle(contentsName == null ? "" : contentsName)
                .ticketId(ticketId)
                .fromOrderDetail(fromOrderDetail)
                .build();
    }

    /**
     * Bus subscription made in onCreate; it is kept in a field so its unsubscribe can be
     * registered to run on destroy.
     */
    @Nullable
    Subscription mEventSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unsubscribe is registered right away so the bus stops delivering events to a
        // destroyed fragment.
        mEventSubscription = mBus.toEventSubscription(ev -> onEventReceived(ev));
        addOnDestroyListener(mEventSubscription::unsubscribe);
        // The application instance is used only further down, to reach AccountDataManager.
        TicketCampApplication application =
                (TicketCampApplication) getActivity().getApplication();
        ApplicationComponent applicationComponent = getApplicationComponent();
        PresenterComponent presenterComponent = applicationComponent.presenterComponent();
        RepositoryComponent repositoryComponent = applicationComponent.repositoryComponent();
        // Each presenter is created, told about its own creation, given this fragment as its view
        // and bound to the fragment lifecycle before any request runs. loadData in onResume relies
        // on mPresenter being ready at that point.
        mPresenter = presenterComponent.ticketDetailPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);
        mPointSummaryPresenter = presenterComponent.pointSummaryPresenter();
        mPointSummaryPresenter.onCreate();
        mPointSummaryPresenter.setView(this);
        mPointSummaryPresenter.bindLifecycle(this);
        AccountDataManager manager = application.getAccountDataManager();
        // A missing AccountDataManager counts as not watching. updateWatchListView may later
        // replace this value for signed-out users.
        mWatchingTicket = manager != null && manager.isWatchingTicket(ticketId);
        mSubscription = new CompositeSubscription();
        // Delete requests are cut off on destroy, so a result arriving after leaving the screen
        // is dropped.
        addOnDestroyListener(mSubscription::unsubscribe);
        mRepository = repositoryComponent.listingRepository();
    }

    /**
     * Bus events other than TicketChangeEvent are ignored.
     */
    void onEventReceived(Object ev) {
        if (ev instanceof TicketChangeEvent) {
            onTicketChange((TicketChangeEvent) ev);
        }
    }

    /**
     * Each resume re-attaches the scroll listener removed in onPause. Without a ticket it runs a
     * full load. With one, for example when returning from the comment form or the edit screen, it
     * redraws from the cached data without fetching the detail again, but still refreshes related
     * tickets and category ratings.
     */
    @Override
    public void onResume() {
        super.onResume();
        createSwipeRefreshLayout();
        if (mTicket == null) {
            loadData();
        } else {
            loadDataWithNoRequest();
            loadRelatedTicketAndCategoryRating();
        }
    }

    /**
     * Removes the listener added by createSwipeRefreshLayout so repeated resumes do not stack
     * copies of it. It also stops image loading and the countdown handler in the info view while
     * the fragment is not in front.
     */
    @Override
    public void onPause() {
        mScrollView.getViewTreeObserver()
                   .removeOnScrollChangedListener(mOnScrollChangedListener);
        mTicketInfoView.stopLoadImage();
        mTicketInfoView.stopTimeHandler();
        super.onPause();
    }

    /**
     * Runs after view injection. initHeader and refreshView use mBannerViewHolder, so this setup
     * must finish before the first load.
     */
    @AfterViews
    void setUpBannerViewHolder() {
        mBannerViewHolder = new BannerViewHolder(mPointCampaignBanner, mHeaderBannerView);
    }

    /**
     * Only acts when a ticket is loaded and the event names it; events before the first load or
     * for other ids do nothing. Clearing mTicket makes the next onResume run a full load. While
     * visible, it also resets the image and reloads through the UI thread at once.
     */
    public void onTicketChange(TicketChangeEvent event) {
        if (mTicket != null && event.getTicketId() == mTicket.id) {
            mTicket = null;
            if (isVisible()) {
                mTicketInfoView.initTicketImage();
                getActivity().runOnUiThread(this::loadData);
            }
        }
    }

    /**
     * Plain load, used by the presenter contract and by retries, with the full-screen progress
     * rather than the pull spinner.
     */
    @Override
    public void loadData() {
        loadData(false);
    }

    /**
     * Resets the header, countdown, offer area and footer to hidden, then asks the presenter for
     * the detail. Drawing happens later in showTicketDetail, so the reset keeps sections of the
     * previous state from staying on screen. It also flags the application so the ticket history
     * is refreshed.
     */
    public void loadData(boolean isRefresh) {
        showProgress(isRefresh);
        initHeader();
        initRemainingTime();
        initOffersBody();
        initFooter();
        mPresenter.getTicketDetail(ticketId);
        updateTicketInfoView();
        TicketCampApplication.getInstance().setNeedsRefreshTicketHistory(true);
    }

    /**
     * Same reset as loadData, followed by refreshView on the cached mTicket instead of a request.
     * onResume calls it only when mTicket is set.
     */
    public void loadDataWithNoRequest() {
        initHeader();
        initRemainingTime();
        initOffersBody();
        initFooter();
        refreshView();
        updateTicketInfoView();
    }

    /**
     * Asks for related tickets and ratings of the primary category; the results come back in
     * showRelatedTickets and showCategoryRatings. It reads event.getPrimaryCategory().id without a
     * null check, so the ticket must have an event with a primary category.
     */
    private void loadRelatedTicketAndCategoryRating() {
        if (mTicket != null) {
            mPresenter.getRelatedTicketAndCategoryRating(mTicket.id, mTicket.event
                    .getPrimaryCategory().id);
        }
    }

    /**
     * The content is hidden while the progress shows; refreshView makes it visible again.
     */
    @Override
    protected void showProgress() {
        super.showProgress();
        mContentView.setVisibility(View.GONE);
    }

    /**
     * Compares the signed-in user id with the owner id. mTicket must be non-null.
     */
    private boolean isMyTicket() {
        return UserContext.getInstance()
                          .getUserId() == mTicket.owner.id;
    }

    /**
     * True when the ticket carries a current offer, whoever made it. It is safe to call before any
     * ticket is loaded.
     */
    private boolean isTrading() {
        return mTicket != null && mTicket.getCurrentOffer() != null;
    }

    /**
     * Related tickets are shown only on a sell listing with skipOffer set, and only when the
     * viewer is neither its seller nor its buyer.
     */
    private boolean isRelatedTicketsNeeded() {
        return mTicket != null && !mTicket.iAmSeller() && !mTicket.iAmBuyer() && mTicket.isTicket() && mTicket.skipOffer;
    }

    @Override
    @ColorRes
    protected int getStatusBarColorId() {
        // The color starts as gray_dark. Without a ticket the base class decides. Closed statuses
        // keep gray. Trading statuses turn secondary only for a party to the trade. OFFERED turns
        // primary for the owner or when an offer exists. Any other status, ACTIVE among them, is
        // primary. For example, WAITING_FOR_PAYMENT seen by an outsider stays gray_dark.
        int colorId = R.color.gray_dark;
        if (mTicket == null) {
            colorId = super.getStatusBarColorId();
        } else {
            switch (mTicket.status) {
                case PAYMENT_CANCELED:
                case ORDER_CANCELED:
                case ORDER_CANCELED_BY_ADMIN:
                case CANCELED_BY_OWNER:
                case CANCELED_BY_ADMIN:
                case EXPIRED:
                case ARCHIVED:
                case ORDER_COMPLETED:
                    break;
                case WAITING_FOR_DELIVERY:
                case WAITING_FOR_PAYMENT:
                case ORDER_PROCESSED:
                    if (mTicket.iAmSeller() || mTicket.iAmBuyer()) {
                        colorId = R.color.main_secondary;
                    }
                    break;
                case OFFERED:
                    if (isMyTicket() || mTicket.getCurrentOffer() != null) {
                        colorId = R.color.main_primary;
                    }
                    break;
                default:
                    colorId = R.color.main_primary;
                    break;
            }
        }
        return colorId;
    }

    /**
     * Draws the whole page from mTicket, mEntity and the cached side data. It stops early only
     * when detached, and mTicket must be set. Status-specific sections come first, then user info
     * and comments, payment and cancellation blocks, banners, and finally the toolbar, app bar,
     * status bar and footer. Sections it does not touch keep the hidden state set by initHeader,
     * initOffersBody and initFooter.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    protected void refreshView() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        mContentView.setVisibility(View.VISIBLE);
        // Ends the pull-to-refresh spinner started by onRefresh.
        mSwipeRefreshLayout.setRefreshing(false);
        // Statuses without a case here, such as the trading and expired ones, add no
        // status-specific section; only the footer reflects them.
        switch (mTicket.status) {
            case OFFERED:
                setUpSubViewsForOfferedTicket();
                // Refreshed here for OFFERED and again near the end of this method, so the trading
                // steps appear as soon as the offer section is drawn.
                updateAppBarContent();
                setOfferAttentionMessage();
                break;
            case ACTIVE:
                setUpSubViewsForActiveTicket();
                break;
            case ORDER_CANCELED:
                if (mTicket.iAmSeller()) {
                    setAttentionMessageForCanceledAfterFinished();
                }
                break;
            case CANCELED_BY_ADMIN:
            case ORDER_CANCELED_BY_ADMIN:
                setUpSubViewsForDeletedTicket();
                break;
        }
        // User details and comments are hidden for the one redraw after editing, and on tickets
        // ordered by someone else; canShowUserDetail allows them on unordered tickets and for the
        // two parties.
        if (!mEditing && canShowUserDetail()) {
            mUserInfoView.setVisibility(View.VISIBLE);
            mCommentView.setVisibility(View.VISIBLE);
            setUpUserInfoView();
            setUpTicketCommentView();
            setUpCommentButton();
        } else {
            mUserInfoView.setVisibility(View.GONE);
            mCommentView.setVisibility(View.GONE);
        }
        // The new comment was consumed by setUpTicketCommentView above, and mEditing applies to a
        // single redraw only.
        mNewComment = null;
        mEditing = false;
        boolean isExhibit = mTicket.isTicket();
        // The info view gets both the converted model and the raw entity, because some of its
        // parts read entity fields.
        mTicketInfoView.setContent(mTicket, null, true);
        mTicketInfoView.setEntity(mEntity);
        // The point amount is fetched only for an active sell listing the viewer can still offer
        // on; the result arrives in showPointAmount.
        if (mTicket.isTicket() && mTicket.status == Ticket.TicketStatus.ACTIVE &&
                (mTicket.offerStatus == Ticket.OfferStatus.OK ||
                 mTicket.offerStatus == Ticket.OfferStatus.LOGIN_REQUIRED)) {
            mPointSummaryPresenter.getPointAmount();
        }
        mTicketInfoView.setOnWatchingChangeListener(this);
        mTicketDetailView.setContent(mTicket, TicketDetailView.Mode.TICKET_DETAIL);
        mMessageEt.setOnFocusChangeListener(this);
        // A default offer message is filled in only when the offer step is used and the box is
        // empty, so text the user typed survives redraws and resumes.
        if (!mTicket.skipOffer && mMessageEt.getText()
                                            .toString()
                                            .isEmpty()) {
            int messageId;
            if (isExhibit) {
                messageId = R.string.ticket_default_offer_message_ticket;
            } else {
                messageId = R.string.ticket_default_offer_message_request;
            }
            mMessageEt.setText(messageId);
        }
        // The payment limit and payout lines are set only for signed-in users; otherwise the view
        // keeps its previous state.
        if (UserContext.getInstance()
                       .isAuthenticated()) {
            if (mTicket.status == Ticket.TicketStatus.ACTIVE && isExhibit) {
                // The limit line appears only for direct purchases (skipOffer) with a positive
                // limit. A limit of 0 or below, or a listing that uses offers, hides it.
                int paymentLimit = mTicket.getPaymentLimit();
                if (mTicket.skipOffer && paymentLimit > 0) {
                    mPaymentAboutView.showLimitTime(true);
                    mPaymentAboutView.setPaymentLimit(paymentLimit);
                } else {
                    mPaymentAboutView.showLimitTime(false);
                }

                // With skipOffer there is no message step, so both message areas are hidden even
                // if an earlier step made them visible.
                if (mTicket.skipOffer) {
                    mOfferedMessageContainer.setVisibility(View.GONE);
                    mOfferRequestForm.setVisibility(View.GONE);
                }
            } else {
                mPaymentAboutView.showLimitTime(false);
            }

            // The payout note applies only to requests whose event has a ticket receipt start
            // time.
            if (!mTicket.isTicket() && mTicket.event.ticketReceiptStartDatetime != null) {
                mPaymentAboutView.showPayoutAfterTicketReceiptStart(true);
            } else {
                mPaymentAboutView.showPayoutAfterTicketReceiptStart(false);
            }
        }
        mPaymentAboutView.showGuaranteePlan(mTicket.isTicket() && mTicket.canGuaranteePlan);
        // Fee info arrives later through showCancellationFeeInfo; once present, it is shown again
        // on every redraw.
        if (mCancellationFeeInfo != null) {
            mCancellationFeeContainer.setVisibility(View.VISIBLE);
            mCancellationFeeView.setContent(mCancellationFeeInfo);
        }

        // The payment info block is visible only on active listings the viewer may offer on or
        // must log in for; any other status hides it.
        if (mTicket.status == Ticket.TicketStatus.ACTIVE) {
            if (mTicket.offerStatus == Ticket.OfferStatus.OK ||
                mTicket.offerStatus == Ticket.OfferStatus.LOGIN_REQUIRED) {
                mPaymentAboutView.setVisibility(View.VISIBLE);
            } else {
                mPaymentAboutView.setVisibility(View.GONE);
            }
        } else {
            mPaymentAboutView.setVisibility(View.GONE);
        }
        // The toolbar, app bar and footer updates each check internally whether the host has
        // inflated their views yet.
        mBannerViewHolder.update(mTicket);
        updateToolbarContent();
        updateAppBarContent();
        updateStatusBarColor();
        updateFooter();
    }

    private void setUpSubViewsForActiveTicket() {
        // offerStatus decides the comment button and whether the offer form shows. OK and
        // LOGIN_REQUIRED show the form unless skipOffer is set, and OWN_TICKET shows the owner
        // header. The remaining listed statuses fill the disabled-reason bars; of those, only the
        // blocked, blacklisted and waiting-for-payment ones keep the button visible.
        switch (mTicket.offerStatus) {
            case OK:
            case LOGIN_REQUIRED:
                mCommentButton.setVisibility(View.VISIBLE);
                if (mTicket.skipOffer) {
                    mOfferRequestForm.setVisibility(View.GONE);
                } else {
                    mOfferRequestForm.setVisibility(View.VISIBLE);
                }
                break;

            case OWN_TICKET:
                mHeaderOwnerView.setVisibility(View.VISIBLE);
                mHeaderOwnerView.setTicket(mTicket);
                mCommentButton.setVisibility(View.VISIBLE);
                break;

            case CORPORATE_USER:
            case PENDING_OFFERS:
            case SUSPENDED:
                mCommentButton.setVisibility(View.GONE);
                setOfferDisabledReason();
                break;

            case BLOCKED:
            case BLACKLIST:
            case WAITING_FOR_PAYMENT:
                mCommentButton.setVisibility(View.VISIBLE);
                setOfferDisabledReason();
                break;
        }
        // Button label and state: the owner answers, a viewer whose comments are blocked sees a
        // disabled button, and anyone else can ask a question.
        if (mTicket.offerStatus == Ticket.OfferStatus.OWN_TICKET) {
            mCommentButton.setEnabled(true);
            mCommentButton.setText(R.string.ticket_comment_button_answer);
        } else if (mTicket.commentStatus == Ticket.CommentStatus.BLOCKED) {
            mCommentButton.setEnabled(false);
            mCommentButton.setText(R.string.ticket_comment_button_question_disabled);
        } else {
            mCommentButton.setEnabled(true);
            mCommentButton.setText(R.string.ticket_comment_button_question);
        }
    }

    /**
     * A ticket removed by an administrator replaces the whole body with the empty view and a
     * header message.
     */
    private void setUpSubViewsForDeletedTicket() {
        mHeaderMessageContainer.setVisibility(View.VISIBLE);
        mHeaderMessage.setText(R.string.deleted_status_message);
        mListEmptyView.setVisibility(View.VISIBLE);
        mTicketDetailContents.setVisibility(View.GONE);
    }

    private void setUpSubViewsForOfferedTicket() {
        // Only the owner of an offered ticket sees the incoming offer panel; mCurrentOffer must be
        // set. On a sell listing the other party is the buyer, whose address and profile are
        // shown, and the owner must pick a deadline through the selector. On a request the other
        // party is the seller, and the first due-at choice is shown as fixed text.
        if (isMyTicket()) {
            mOfferedUserInfoView.setVisibility(View.VISIBLE);
            mOfferedMessageContainer.setVisibility(View.VISIBLE);
            mOfferedSettingContainer.setVisibility(View.VISIBLE);
            mOfferAcceptButton.setOnClickListener(this);
            mOfferRejectButton.setOnClickListener(this);
            mOfferedMessage.setText(mCurrentOffer.getMessage());
            if (mTicket.isTicket()) {
                mOfferedUserInfoView.setBuyerAddress(mCurrentOffer.getBuyerAddress());
                mOfferedUserInfoView.setProfile(mTicket.getBuyerProfile());
                mPaymentDueAtSelector.setOnClickListener(this);
            } else {
                mOfferedUserInfoView.setProfile(mTicket.getSellerProfile());
                // Uses the first due-at choice as the fixed deadline, so the offer must carry at
                // least one choice.
                mOfferedExpireSelectText.setText(getString(R.string.time_until_format,
                        Formatter.formatDateTime(mCurrentOffer.getDueAtChoices()
                                .get(0))));
                mOfferedExpireInfo.setText(R.string.ticket_offered_expire_info_accept);
                mOfferAcceptButton.setText(R.string.ticket_offered_accept_buying);
            }
        }
    }

    /**
     * The owner sees the offered text. A viewer with an offer on someone else's ticket sees the
     * offering text, since isTrading is true for them. Anyone else sees no bar.
     */
    private void setOfferAttentionMessage() {
        Offer offer = mTicket.getCurrentOffer();
        if (isMyTicket()) {
            mHeaderOfferAttention.setVisibility(View.VISIBLE);
            setOfferedAttentionMessage(offer);
        } else if (isTrading()) {
            mHeaderOfferAttention.setVisibility(View.VISIBLE);
            setOfferingAttentionMessage(offer);
        } else {
            mHeaderOfferAttention.setVisibility(View.GONE);
        }
    }

    private void setOfferedAttentionMessage(Offer offer) {
        // For separable tickets the text gives the listed count and the offered count, for example
        // 4 listed and 2 offered; otherwise a generic line is used.
        if (mTicket.isSeparate()) {
            if (mTicket.isTicket()) {
                mHeaderOfferAttention.setMainText(getString(R.string.header_offered_description_for_listing_format,
                        mTicket.count, offer.count));
            } else {
                mHeaderOfferAttention.setMainText(getString(R.string.header_offered_description_for_request_format,
                        mTicket.count, offer.count));
            }
        } else {
            mHeaderOfferAttention.setMainText(getString(R.string.header_offered_description));
        }

        // The formatted expiry goes into an HTML template, which is why the sub text goes through
        // fromHtml.
        String expiredAt = Formatter.formatDateTime(offer.expiredAt);
        String limit = getResources().getString(R.string.header_offering_limit_format, expiredAt);
        mHeaderOfferAttention.setSubText(HtmlCompat.fromHtml(limit));
    }

    /**
     * Same expiry line as the owner's version, with a main text chosen by listing kind instead of
     * counts.
     */
    private void setOfferingAttentionMessage(Offer offer) {
        if (mTicket.isTicket()) {
            mHeaderOfferAttention.setMainText(getString(R.string.header_offering_ticket_description));
        } else {
            mHeaderOfferAttention.setMainText(getString(R.string.header_offering_request_description));
        }

        String expiredAt = Formatter.formatDateTime(offer.expiredAt);
        String limit = getResources().getString(R.string.header_offering_limit_format, expiredAt);
        mHeaderOfferAttention.setSubText(HtmlCompat.fromHtml(limit));
    }

    /**
     * Shown to the seller of an order canceled after completion, and by showCancellationFeeInfo
     * when the fee details are visible.
     */
    private void setAttentionMessageForCanceledAfterFinished() {
        mHeaderAttention.setVisibility(View.VISIBLE);
        mHeaderAttention.setMainText(getString(R.string.header_attention_canceled_after_finished_main));
        mHeaderAttention.setSubText(getString(R.string.header_attention_canceled_after_finished_sub));
    }

    /**
     * Variant with a payment-specific sub text, chosen by showCancellationFeeInfo when its status
     * hides the fee details.
     */
    private void setAttentionMessageForCanceledAfterPaymentFinished() {
        mHeaderAttention.setVisibility(View.VISIBLE);
        mHeaderAttention.setMainText(getString(R.string.header_attention_canceled_after_finished_main));
        mHeaderAttention.setSubText(getString(R.string.header_attention_canceled_after_finished_payment_sub));
    }

    /**
     * Puts this ticket first with the current time, keeps the earlier entries except older views
     * of the same id, and stores at most TICKET_HISTORY_MAX entries. For example, history
     * [(t1,7),(t2,9)] while viewing ticket 9 becomes [(now,9),(t1,7)].
     */
    private void saveTicketHistory() {
        PreferenceManager prefManager = TicketCampApplication.getInstance()
                                                             .getPrefManager();
        List<Pair<Long, Long>> history = prefManager.getTicketHistory();
        List<Pair<Long, Long>> newHistory = new ArrayList<>();
        newHistory.add(new Pair<>(new Date().getTime(), ticketId));
        for (Pair<Long, Long> entry : history) {
            // entry.second is unboxed for this comparison, so ids are compared by value.
            if (entry.second != ticketId) {
                newHistory.add(entry);
            }
        }
        if (newHistory.size() > TICKET_HISTORY_MAX) {
            prefManager.setTicketHistory(newHistory.subList(0, TICKET_HISTORY_MAX));
        } else {
            prefManager.setTicketHistory(newHistory);
        }
    }

    /**
     * Records the ticket's leaf category if it has one; otherwise the event's primary category;
     * with neither, nothing is recorded.
     */
    private void saveCategoryHistory() {
        PreferenceManager prefManager = TicketCampApplication.getInstance().getPrefManager();
        CategoryLeaf leaf = mTicket.getCategory();
        Event event = mTicket.event;
        if (leaf != null) {
            prefManager.addCategoryAccessHistory(leaf);
        } else if (event != null) {
            EventCategory category = event.getPrimaryCategory();
            if (category != null) {
                prefManager.addCategoryAccessHistory(category);
            }
        }
    }

    /**
     * A result of -1 means no reason applies, and nothing is shown. Otherwise the same message
     * goes to both the header and the footer bar. For PENDING_OFFERS it also shows the comment
     * button again, which setUpSubViewsForActiveTicket had hidden.
     */
    private void setOfferDisabledReason() {
        int msgId = getOfferDisabledReason();
        if (msgId != -1) {
            mHeaderMessageContainer.setVisibility(View.VISIBLE);
            mHeaderMessage.setText(msgId);
            mFooterMessageContainer.setVisibility(View.VISIBLE);
            mFooterMessage.setText(msgId);
            if (mTicket.offerStatus == Ticket.OfferStatus.PENDING_OFFERS) {
                mCommentButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps offerStatus to a message, with separate texts for offer listings, direct purchases
     * (skipOffer) and requests. CORPORATE_USER on a request, and any status without a case, return
     * -1.
     */
    private int getOfferDisabledReason() {
        int msgId = -1;
        switch (mTicket.offerStatus) {
            case PENDING_OFFERS:
                if (mTicket.isTicket()) {
                    if (mTicket.skipOffer) {
                        msgId = R.string.offer_disabled_reason_pending_offers_skip_offer;
                    } else {
                        msgId = R.string.offer_disabled_reason_pending_offers;
                    }
                } else {
                    msgId = R.string.offer_disabled_reason_pending_offers_request;
                }
                break;

            case SUSPENDED:
                if (mTicket.isTicket()) {
                    if (mTicket.skipOffer) {
                        msgId = R.string.offer_disabled_reason_suspended_skip_offer;
                    } else {
                        msgId = R.string.offer_disabled_reason_suspended;
                    }
                } else {
                    msgId = R.string.offer_disabled_reason_suspended_request;
                }
                break;

            case CORPORATE_USER:
                if (mTicket.isTicket()) {
                    if (mTicket.skipOffer) {
                        msgId = R.string.offer_disabled_reason_corporate_user_skip_offer;
                    } else {
                        msgId = R.string.offer_disabled_reason_corporate_user;
                    }
                }
                break;

            case BLOCKED:
                if (mTicket.isTicket()) {
                    msgId = R.string.offer_disabled_reason_blocked;
                } else {
                    msgId = R.string.offer_disabled_reason_blocked_request;
                }
                break;

            case BLACKLIST:
                if (mTicket.isTicket()) {
                    if (mTicket.skipOffer) {
                        msgId = R.string.offer_disabled_reason_blacklist_skip_offer;
                    } else {
                        msgId = R.string.offer_disabled_reason_blacklist;
                    }
                } else {
                    msgId = R.string.offer_disabled_reason_blacklist_request;
                }
                break;

            case WAITING_FOR_PAYMENT:
                if (mTicket.isTicket()) {
                    if (mTicket.skipOffer) {
                        msgId = R.string.offer_disabled_reason_waiting_for_payment_skip_offer;
                    } else {
                        msgId = R.string.offer_disabled_reason_waiting_for_payment;
                    }
                } else {
                    msgId = R.string.offer_disabled_reason_waiting_for_payment_request;
                }
                break;
        }

        return msgId;
    }

    /**
     * isBuyer is true on requests, where the owner is the buyer. A cached profile is drawn right
     * away; otherwise showOwnerProfile draws it when the presenter answers.
     */
    private void setUpUserInfoView() {
        mUserInfoView.setIsBuyer(!mTicket.isTicket());
        mUserInfoView.setOnClickReadMoreListener(this::onReadMoreClick);
        if (mOwnerProfile == null) {
            mPresenter.getOwnerProfile(mTicket.owner.id);
        } else {
            mUserInfoView.setProfile(mOwnerProfile);
            mUserInfoView.refresh();
        }
    }

    /**
     * Signed-in viewers open the rating list once the profile is loaded and get no response before
     * that. Signed-out viewers get the login prompt only when the host is MainActivity.
     */
    void onReadMoreClick(View v) {
        if (UserContext.getInstance()
                       .isAuthenticated()) {
            if (mOwnerProfile != null) {
                replaceFragment(RatingListFragment.newInstance(mOwnerProfile));
            }
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).requireLogin(
                    MainActivity.RequiredLoginFragments.UNDEFINED);
        }
    }

    /**
     * If the comments are not loaded, they are requested and showComments fills the view later.
     * Otherwise a freshly posted comment is appended and scrolled into view. The negative offset
     * of space_medium stops the row that gap below the top; with a 16px gap, a row at 500 scrolls
     * to 484.
     */
    private void setUpTicketCommentView() {
        mCommentView.setListener(this);
        mCommentView.setTicketInfo(mTicket);
        if (mComments == null) {
            mPresenter.getComments(ticketId);
        } else {
            if (mNewComment != null) {
                mComments.add(mNewComment);
            }
            mCommentView.setComments(mComments);
            if (mNewComment != null) {
                int offset = getResources().getDimensionPixelOffset(R.dimen.space_medium) * -1;
                scrollToTopOf(mCommentView.getCommentRowAt(mComments.size() - 1), offset);
            }
        }
    }

    private void setUpCommentButton() {
        mCommentButton.setOnClickListener(this::onCommentButtonClick);
    }

    /**
     * Under MainActivity a signed-in viewer with completed registration gets the form; an
     * incomplete registration goes to AuthCheckActivity; a signed-out viewer is tracked and asked
     * to log in. Under OrderActivity the form opens without these checks. Other hosts get no
     * response.
     */
    void onCommentButtonClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            UserContext userContext = UserContext.getInstance();
            if (userContext.isAuthenticated()) {
                if (userContext.isRegistrationCompleted()) {
                    showCommentForm();
                } else {
                    startActivity(new Intent(activity,
                            AuthCheckActivity.class));
                }
            } else {
                getApplicationComponent().tracker().trackShowLoginModal("contact");
                ((MainActivity) activity).requireLogin(
                        MainActivity.RequiredLoginFragments.UNDEFINED);
            }
        } else if (activity instanceof OrderActivity) {
            showCommentForm();
        }
    }

    /**
     * The form gets the current watch state and whether the viewer owns the ticket. Its result
     * comes back through onPostComment, which sets mNewComment for the next redraw.
     */
    private void showCommentForm() {
        boolean isOwnTicket = mTicket.offerStatus == Ticket.OfferStatus.OWN_TICKET;
        CommentFormFragment fragment = CommentFormFragment.newInstance(mTicket, mWatchingTicket, isOwnTicket);
        fragment.setOnPostListener(this);
        replaceFragment(fragment);
    }


    private void initRemainingTime() {
        mTicketInfoView.initRemainingTimeContainer();
    }

    /**
     * Hides every header section before a load, so each one reappears only when the new data calls
     * for it.
     */
    private void initHeader() {
        mBannerViewHolder.hideBannerHtml();
        mBannerViewHolder.hidePointCampaign();

        mHeaderMessageContainer.setVisibility(View.GONE);
        mHeaderOwnerView.setVisibility(View.GONE);
        mHeaderOfferAttention.setVisibility(View.GONE);
        mHeaderAttention.setVisibility(View.GONE);
        mCancellationFeeContainer.setVisibility(View.GONE);
    }

    private void initOffersBody() {
        mOfferedUserInfoView.setVisibility(View.GONE);
        mOfferedSettingContainer.setVisibility(View.GONE);
        mOfferedMessageContainer.setVisibility(View.GONE);
    }

    /**
     * Does nothing before the footer is inflated; getFooterContent calls it again once the views
     * exist.
     */
    private void initFooter() {
        if (mFooterLayout != null) {
            mStandardFooter.setVisibility(View.GONE);
            mTradingFooter.setVisibility(View.GONE);
            mOwnerFooter.setVisibility(View.GONE);
            mReopenFooter.setVisibility(View.GONE);
        }
    }

    private void updateTicketInfoView() {
        mTicketInfoView.updatePriceDownInfo(mWatchingTicket);
    }

    /**
     * User details are allowed on tickets never ordered, and otherwise only for the seller or
     * buyer.
     */
    private boolean canShowUserDetail() {
        return mTicket.getOrderedAt() == null || mTicket.iAmSeller() || mTicket.iAmBuyer();
    }

    public void shareAction() {
        TicketSharingDialogFragment.newInstance(getActivity(), mTicket).show(getFragmentManager(), "share_ticket");
    }

    /**
     * Sets mEditing so the redraw on return skips the user sections once. The edit screen opens in
     * reopen mode when the tap came from the reopen button.
     */
    private void intentEditActivity(FragmentActivity activity, View v) {
        mEditing = true;
        Intent intent = new Intent(activity, ListingActivity.class);
        boolean isReopen = (v.getId() == R.id.ticket_detail_reopen_footer_btn);
        ListingActivity.injectExtrasForEdit(intent, mTicket.isTicket(), mTicket.id, isReopen);
        startActivity(intent);
    }

    /**
     * Dispatches clicks by view id for the footer, offer panel and owner buttons, which register
     * this fragment as their listener. Ids without a case are ignored.
     */
    @Override
    public void onClick(final View v) {
        FragmentActivity activity = getActivity();
        UserContext userContext = UserContext.getInstance();
        switch (v.getId()) {
            case R.id.ticket_detail_footer_count_spinner:
                showTicketCountDialog(false);
                break;

            case R.id.ticket_detail_done_btn:
                // A signed-out tap casts the host to MainActivity and asks for login;
                // onLoginSucceed later continues with sendAction.
                if (userContext.isAuthenticated()) {
                    if (userContext.isRegistrationCompleted()) {
                        sendAction();
                    } else {
                        startActivity(new Intent(activity,
                                AuthCheckActivity.class));
                    }
                } else {
                    getApplicationComponent().tracker().trackShowLoginModal("offer");
                    ((MainActivity) activity).requireLogin(
                            MainActivity.RequiredLoginFragments.TICKET_DETAIL_SEND);
                }
                break;

            case R.id.ticket_offered_expire_selector:
                showPaymentExpirationDialog();
                break;

            case R.id.ticket_offered_reject_btn:
                DialogFragmentManager.getInstance().showConfirmationDialog(activity,
                        getString(R.string.dialog_message_confirm_offer_reject),
                        getString(R.string.button_yes),
                        getString(R.string.button_no),
                        this::onRejectConfirmed);
                break;

            case R.id.ticket_offered_accept_btn:
                // On sell listings a deadline must be picked first, and the selector is painted in
                // the error color until the picker clears it.
                if (mTicket.isTicket() && mPaymentDueAt == null) {
                    DialogFragmentManager.getInstance().showErrorDialog(activity,
                            R.string.dialog_message_payment_limit_is_not_selected);
                    setPaymentDueAtError(true);
                } else {
                    DialogFragmentManager.getInstance().showConfirmationDialog(activity,
                            getString(R.string.dialog_message_confirm_offer_accept),
                            getString(R.string.button_yes),
                            getString(R.string.button_no),
                            this::onApproveConfirmed);
                }
                break;

            // Edit and reopen share one path. When the fee-change notice applies, VIP members go
            // straight on and other users must confirm a dialog first.
            case R.id.ticket_detail_owner_footer_edit_btn:
            case R.id.ticket_detail_reopen_footer_btn:
                CommissionChangedManager changedManager = new CommissionChangedManager(getContext());
                if (changedManager.needDispChangingFee(mEntity)) {
                    if (userContext.isVipMember()) {
                        intentEditActivity(activity, v);
                    } else {
                        changedManager.showDialogForEditing(
                                (dialog, which) -> onEditConfirmed(activity, v, dialog, which));
                    }
                } else {
                    intentEditActivity(activity, v);
                }

                break;

            // Sell listings are canceled with deleteTicket and requests with deleteRequest, both
            // sending the version the screen last saw. No is a plain dismiss.
            case R.id.ticket_detail_owner_footer_delete_btn:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.dialog_title_confirmation);
                if (mTicket.isTicket()) {
                    builder.setMessage("本当に出品を取り消しますか？");
                    builder.setPositiveButton(R.string.button_yes, this::onDeleteTicketConfirmed);
                } else {
                    builder.setMessage("本当にリクエストを取り消しますか？");
                    builder.setPositiveButton(R.string.button_yes, this::onDeleteRequestConfirmed);
                }
                builder.setNegativeButton(R.string.button_no, null);
                DialogFragmentManager.showAlertDialog(builder.create());
                break;
        }
    }

    void onEditConfirmed(FragmentActivity activity, View v, DialogInterface dialog, int which) {
        intentEditActivity(activity, v);
        dialog.dismiss();
    }

    /**
     * The request runs through mSubscription, so leaving the screen cancels it. The result is
     * handled on the main thread by onRequestSucceed or onError.
     */
    void onDeleteTicketConfirmed(DialogInterface dialog, int which) {
        showProgress(R.string.progress_message_canceling);
        mSubscription.add(mRepository.deleteTicket(ticketId, mTicket.version)
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .subscribe(this::onRequestSucceed,
                                                this::onError));
    }

    void onDeleteRequestConfirmed(DialogInterface dialog, int which) {
        showProgress(R.string.progress_message_canceling);
        mSubscription.add(mRepository.deleteRequest(mTicket.id, mTicket.version)
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .subscribe(this::onRequestSucceed,
                                                this::onError));
    }

    /**
     * Reloads after the cancel so the screen shows the canceled state.
     */
    final void onRequestSucceed(TicketEntity ticketEntity) {
        SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_canceled);
        dismissProgress();
        loadData();
    }

    /**
     * Nothing is shown when another dialog is already up. A 403 asks for mobile authentication and
     * an address. A 409 shows a conflict message for the listing kind and reloads when confirmed.
     * Any other status uses the default API error dialog.
     */
    final void onError(Throwable throwable) {
        dismissProgress();
        FragmentActivity activity = getActivity();
        DialogFragmentManager manager = DialogFragmentManager.getInstance();
        if (!manager.isShown) {
            final APIErrorHandler handler = APIErrorHandler.newInstance(activity, throwable);
            switch (handler.getStatusCode()) {
                case HttpStatusCode.FORBIDDEN:
                    manager.showErrorResponseDialog(activity, R.string.dialog_message_mobile_auth_and_address_required);
                    break;
                case HttpStatusCode.CONFLICT:
                    int resId;
                    if (mTicket.isTicket()) {
                        resId = R.string.dialog_message_listing_conflict;
                    } else {
                        resId = R.string.dialog_message_request_conflict;
                    }
                    manager.showErrorResponseDialog(activity,
                            activity.getString(R.string.dialog_title_error),
                            activity.getString(resId),
                            this::onErrorRetry);
                    break;
                default:
                    showDefaultAPIErrorDialog(throwable);
                    break;
            }
        }
    }

    void onErrorRetry(DialogInterface dialog, int which) {
        loadData();
    }

    void onApproveConfirmed(DialogInterface dialog, int which) {
        approveOffer();
    }

    void onRejectConfirmed(DialogInterface dialog, int which) {
        rejectOffer();
    }

    /**
     * With separate == 1 the choices run from 1 to count; otherwise the only choice is the whole
     * count. The entry matching the footer text is preselected. For example, count 3 with footer
     * "2" gives items 1, 2 and 3 with index 1 selected. Picking an entry writes it to the footer,
     * and with sendOnSelect the flow continues into sendAction.
     */
    private void showTicketCountDialog(final boolean sendOnSelect) {
        final ArrayList<String> countChoices = new ArrayList<>();
        final ArrayList<String> items = new ArrayList<>();
        final String ticketCountUnit = getString(R.string.ticket_count_unit);
        int selectedIndex = -1;

        if (mTicket.separate == 1) {
            for (int i = 0; i < mTicket.count; i++) {
                String countStr = String.valueOf(i + 1);
                countChoices.add(countStr);
                items.add(String.format("%s%s", countStr, ticketCountUnit));
                if (mFooterCount.getText()
                                .toString()
                                .equals(countStr)) {
                    selectedIndex = i;
                }
            }
        } else {
            final String countStr = String.valueOf(mTicket.count);
            countChoices.add(countStr);
            items.add(String.format("%s%s", countStr, ticketCountUnit));
            if (mFooterCount.getText()
                            .toString()
                            .equals(countStr)) {
                selectedIndex = 0;
            }
        }

        SingleChoiceListDialogFragment.newInstance(getActivity(), getString(R.string.dialog_title_select_count),
                ChoiceListAdapter.IconType.PRIMARY, items, selectedIndex,
                (parent, view, position, id) -> {
                    mFooterSelectCount.setVisibility(View.GONE);
                    mFooterCountContainer.setVisibility(View.VISIBLE);
                    mFooterCount.setText(countChoices.get(position));
                    mFooterCountUnit.setText(ticketCountUnit);
                    mFooterCountUnit.setGravity(Gravity.BOTTOM);
                    if (sendOnSelect) {
                        sendAction();
                    }
                })
                .setDismissOnItemClick(true)
                .show(getFragmentManager(), "");
    }

    /**
     * Lists every due-at choice of the current offer and preselects the one equal to
     * mPaymentDueAt. Picking one clears the error color, stores the date and shows its label.
     */
    private void showPaymentExpirationDialog() {
        List<Date> dueAtChoices = mCurrentOffer.getDueAtChoices();
        ArrayList<String> items = new ArrayList<>();
        int selectedIndex = -1;

        for (Date date : dueAtChoices) {
            items.add(getString(R.string.time_until_format, Formatter.formatDateTime(date)));
            if (mPaymentDueAt != null && mPaymentDueAt.equals(date)) {
                selectedIndex = dueAtChoices.indexOf(date);
            }
        }

        SingleChoiceListDialogFragment.newInstance(getActivity(), getString(R.string.dialog_title_select_payment_expiration),
                ChoiceListAdapter.IconType.PRIMARY, items, selectedIndex,
                (parent, view, position, id) -> {
                    setPaymentDueAtError(false);
                    mPaymentDueAt = dueAtChoices.get(position);
                    mOfferedExpireSelectText.setText(items.get(position));
                })
                .setDismissOnItemClick(true)
                .show(getFragmentManager(), "");
    }

    /**
     * Buy offers need a deadline and are approved with it; sell offers are approved directly. The
     * result comes back in onApproveOffer or showAsyncTaskError.
     */
    private void approveOffer() {
        if (mCurrentOffer.isBuyOffer() && mPaymentDueAt == null) {
            DialogFragmentManager.showAlertDialog(
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.dialog_title_confirmation)
                            .setMessage(R.string.dialog_message_payment_limit_is_not_selected)
                            .setPositiveButton(R.string.button_ok, null)
                            .create());
        } else {
            showProgress(R.string.progress_message_approving);
            if (mCurrentOffer.isBuyOffer()) {
                mPresenter.approveBuyOffer(mCurrentOffer, mPaymentDueAt);
            } else {
                mPresenter.approveSellOffer(mCurrentOffer);
            }
        }
    }

    /**
     * The result comes back in onRejectOffer or showAsyncTaskError.
     */
    private void rejectOffer() {
        showProgress(R.string.progress_message_rejecting_offer);
        mPresenter.rejectOffer(mCurrentOffer);
    }

    /**
     * Checks the inputs and then opens the confirmation screen. Unless skipOffer is set, the
     * message must remain non-empty after trailing whitespace is trimmed; otherwise the error
     * shows and the form scrolls into view. The count is read from the footer text and must lie
     * between 1 and 5. An empty footer gives 0, which opens the count dialog with sendOnSelect so
     * that picking a count resumes here.
     */
    final void sendAction() {
        String message = null;
        if (!mTicket.skipOffer) {
            message = Util.rTrim(mMessageEt.getText()
                                           .toString());
            if (TextUtils.isEmpty(message)) {
                mMessageError.setVisibility(View.VISIBLE);
                mScrollView.smoothScrollTo(0, mOfferRequestForm.getTop());
                SplashMessage.showSplashMessage(getActivity(), R.string.error_message_generic_field);
                return;
            }
        }
        String countStr = mFooterCount.getText()
                                      .toString();
        int count = 0;
        if (!TextUtils.isEmpty(countStr)) {
            count = Integer.valueOf(countStr);
        }
        if (count < 1 || count > 5) {
            showTicketCountDialog(true);
            return;
        }

        String title;
        if (mTicket.isTicket()) {
            if (mTicket.skipOffer) {
                title = getString(R.string.content_name_offer_ticket_skip_offer);
            } else {
                title = getString(R.string.content_name_offer_ticket);
            }
        } else {
            title = getString(R.string.content_name_offer_request);
        }
        // The confirmation title joins the action name for the listing kind with a shared suffix.
        title = title + getString(R.string.content_name_suffix_confirm);
        replaceFragment(TicketConfirmFragment.newInstance(mTicket, title, count, message));
    }

    /**
     * Same checks as the comment button, except that a signed-out user gets no response.
     */
    public void qAndAAction() {
        UserContext userContext = UserContext.getInstance();
        if (userContext.isAuthenticated()) {
            if (userContext.isRegistrationCompleted()) {
                showCommentForm();
            } else {
                startActivity(new Intent(getActivity(),
                        AuthCheckActivity.class));
            }
        }
    }

    /**
     * mTicket must be loaded here, since the owner id is read without a check. The 250 ms delay
     * posts sendAction to run later instead of from inside this callback.
     */
    public void onLoginSucceed() {
        UserContext userContext = UserContext.getInstance();
        if (userContext.isAuthenticated()) {
            if (userContext.getUserId() != mTicket.owner.id) {
                // 自分のチケットの場合はリクエスト送信画面へ遷移しない。
                new Handler().postDelayed(this::sendAction, 250L);
            }
        }
    }

    /**
     * Only the owner of an offered ticket waits for the offered-user panel; every other case
     * counts as loaded.
     */
    private boolean isOfferedUserInfoLoaded() {
        boolean loaded = true;
        if (mTicket.status == Ticket.TicketStatus.OFFERED && isMyTicket()) {
            try {
                loaded = mOfferedUserInfoView.isLoaded;
            } catch (NullPointerException e) {
                // mOfferedUserInfoView is null
            }
        }
        return loaded;
    }

    /**
     * If the view reference is null, the user info counts as loaded.
     */
    private boolean isUserInfoLoaded() {
        boolean loaded = true;
        try {
            loaded = mUserInfoView.isLoaded;
        } catch (NullPointerException e) {
            // mUserInfoView is null
        }
        return loaded;
    }

    private boolean isCommentLoaded() {
        return mComments != null;
    }

    /**
     * When user details are hidden, only the offered-user panel matters. Otherwise the user info
     * and the comments must also be ready.
     */
    private boolean isLoaded() {
        boolean offeredUserInfoLoaded = isOfferedUserInfoLoaded();
        return canShowUserDetail()? offeredUserInfoLoaded &&
                                    isUserInfoLoaded() &&
                                    isCommentLoaded(): offeredUserInfoLoaded;
    }

    /**
     * A detached fragment or a missing ticket dismisses the progress at once. Otherwise the
     * progress is dismissed only while this fragment holds content_frame and isLoaded reports
     * ready; with another fragment in content_frame it is left as is.
     */
    @Override
    public void dismissProgress() {
        FragmentActivity activity = getActivity();
        if (activity == null || mTicket == null) {
            super.dismissProgress();
            return;
        }
        if (activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TicketDetailFragment
                && isLoaded()) {
            super.dismissProgress();
        }
    }

    /**
     * Called on each resume, and paired with the listener removal in onPause.
     */
    private void createSwipeRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.OR1, R.color.Y1, R.color.Y2, R.color.Y3);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mScrollView.getViewTreeObserver()
                   .addOnScrollChangedListener(mOnScrollChangedListener);
    }

    /**
     * Pull-to-refresh works only while the app bar is fully expanded and the page is at the top. A
     * pull anywhere else scrolls the page instead.
     */
    void updateSwipeRefreshEnabled() {
        mSwipeRefreshLayout.setEnabled(getAppBarOffset() == 0 && getScrollY() == 0);
    }

    /**
     * Kept as one field so onPause removes the same object onResume added; a new method reference
     * each time would not match.
     */
    final ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = this::updateSwipeRefreshEnabled;

    @Override
    protected int getScrollY() {
        return mScrollView.getScrollY();
    }

    /**
     * Clears the cached comments, the profile and the pending new comment, then loads with the
     * pull spinner instead of the full-screen progress.
     */
    @Override
    public void onRefresh() {
        if (getActivity() != null) {
            mNewComment = null;
            mComments = null;
            mOwnerProfile = null;
            loadData(true);
        }
    }

    /**
     * Keeps the comment for the next redraw. If the form also added the ticket to the watch list,
     * the local state and watcher count are updated without a request.
     */
    @Override
    public void onPostComment(TicketCommentEntity comment, boolean addedToWatchList) {
        mNewComment = comment;
        if (addedToWatchList) {
            mWatchingTicket = true;
            mTicket.watcherCount++;
        }
    }

    /**
     * A null result means the blocking state of that user is unknown.
     */
    public Boolean getUserBlockingFlag(Long userId) {
        return mUserBlockingFlags.get(userId);
    }

    /**
     * An unknown state counts as not blocking.
     */
    public boolean isBlockingUser(Long userId) {
        Boolean flag = getUserBlockingFlag(userId);
        return flag != null && flag;
    }

    public void setUserBlockingFlag(Long userId, Boolean blocked) {
        mUserBlockingFlags.put(userId, blocked);
    }

    /**
     * The share button is offered only under MainActivity and only for offered or active tickets.
     */
    private void updateTicketDetailHeaderView() {
        if (mTicket != null) {
            mTicketDetailHeaderView.setVisibility(View.VISIBLE);
            mTicketDetailHeaderView.setTicket(mTicket);
            if (getActivity() instanceof MainActivity) {
                switch (mTicket.status) {
                    case OFFERED:
                    case ACTIVE:
                        mShareButton.setOnClickListener(this::onShareClick);
                        mShareButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mShareButton.setVisibility(View.GONE);
                        break;
                }
            } else {
                mShareButton.setVisibility(View.GONE);
            }
        }
    }

    void onShareClick(View v) {
        shareAction();
    }

    /**
     * Does nothing until the host has inflated the toolbar.
     */
    private void updateToolbarContent() {
        if (mTicketDetailHeaderView != null) {
            updateTicketDetailHeaderView();
        }
    }

    /**
     * When both children are gone the whole app bar area hides, and the header spacer appears only
     * if the header has sub text. If either child shows, the bar shows and the spacer hides.
     */
    private void updateAppBarContent() {
        if (mAppBarContent != null) {
            updateTradingStepView();
            updateWatchListView();
            if (mTradingStepView.getVisibility() == View.GONE &&
                    mWatchListView.getVisibility() == View.GONE) {
                mAppBarContent.setVisibility(View.GONE);
                if (mTicketDetailHeaderView != null) {
                    if (mTicketDetailHeaderView.hasSubText()) {
                        mTicketDetailHeaderView.showSpacer();
                    } else {
                        mTicketDetailHeaderView.hideSpacer();
                    }
                }
            } else {
                mAppBarContent.setVisibility(View.VISIBLE);
                if (mTicketDetailHeaderView != null) {
                    mTicketDetailHeaderView.hideSpacer();
                }
            }
        }
    }

    private void updateTradingStepView() {
        if (isTrading()) {
            mTradingStepView.setVisibility(View.VISIBLE);
            mTradingStepView.setTicket(mTicket);
        } else {
            mTradingStepView.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only for a sell entity whose raw status is 0. For signed-out users the watch state
     * comes from the locally stored subscription ids, replacing whatever onCreate set.
     */
    private void updateWatchListView() {
        if(mEntity != null && mEntity.isTicket() && mEntity.getStatus() == 0) {
            if(!UserContext.getInstance().isAuthenticated()) {
                PreferenceManager manager = new PreferenceManager(getContext());
                if(manager.getLocalSubscriptionIds().contains(ticketId)) {
                    mWatchingTicket = true;
                }else {
                    mWatchingTicket = false;
                }
            }
            mWatchListView.setTicket(mEntity, mWatchingTicket);
            mWatchListView.setVisibility(View.VISIBLE);
        }else {
            mWatchListView.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View getToolbarContent(Context context) {
        // The header stays hidden until a ticket exists; if one is already loaded, it is filled
        // right away.
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.ticket_detail_toolbar, null);
        mTicketDetailHeaderView = (TicketDetailHeaderView) view.findViewById(R.id.ticket_detail_header_view);
        mTicketDetailHeaderView.setVisibility(View.GONE);
        mShareButton = view.findViewById(R.id.header_icon_share);
        updateTicketDetailHeaderView();
        return view;
    }

    @Nullable
    @Override
    public View getAppBarContent(Context context) {
        // Keeps references to the inflated views and draws them at once, so an app bar created
        // after the data arrives is not left blank.
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.ticket_detail_appbar, null);
        mAppBarContent = view;
        mTradingStepView = (TradingStepView) view.findViewById(R.id.trading_step_view);
        mWatchListView = (WatchListView) view.findViewById(R.id.watch_list_view);
        mWatchListView.setOnWatchingChangeListener(this);
        updateAppBarContent();
        return view;
    }

    @Nullable
    @Override
    public View getFooterContent(Context context) {
        // Registers a layout listener so the content padding follows the footer height. It then
        // looks up every footer part, resets them, and draws the current state if a ticket is
        // loaded.
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.ticket_detail_footer, null);
        mFooterLayout = view;
        mFooterLayout.getViewTreeObserver()
                     .addOnGlobalLayoutListener(this::onFooterLayoutChanged);
        mStandardFooter = view.findViewById(R.id.ticket_detail_footer);
        mFooterPrice = (TextView) view.findViewById(R.id.ticket_detail_footer_price);
        mFooterCountSpinner = view.findViewById(R.id.ticket_detail_footer_count_spinner);
        mFooterCountContainer = view.findViewById(R.id.ticket_detail_footer_count_container);
        mFooterCount = (TextView) view.findViewById(R.id.ticket_detail_footer_count);
        mFooterCountUnit = (TextView) view.findViewById(R.id.ticket_detail_footer_count_unit);
        mFooterSelectCount = (TextView) view.findViewById(R.id.ticket_detail_footer_select_count);
        mFooterExtraText = (TextView) view.findViewById(R.id.ticket_detail_footer_extra_text);
        mFooterNextButton = (Button) view.findViewById(R.id.ticket_detail_done_btn);
        mTradingFooter = view.findViewById(R.id.ticket_detail_trading_footer);
        mTradingFooterTitle = (TextView) view.findViewById(R.id.ticket_detail_trading_footer_title);
        mTradingFooterTitle.setOnClickListener(this::onBackOrOrderDetailClick);
        mOwnerFooter = view.findViewById(R.id.ticket_detail_owner_footer);
        mOwnerFooterEditButton = (Button) view.findViewById(R.id.ticket_detail_owner_footer_edit_btn);
        mOwnerFooterDeleteButton = (Button) view.findViewById(R.id.ticket_detail_owner_footer_delete_btn);
        mReopenFooter = view.findViewById(R.id.ticket_detail_reopen_footer);
        mReopenFooterButton = (Button) view.findViewById(R.id.ticket_detail_reopen_footer_btn);
        initFooter();
        updateFooter();
        return view;
    }

    /**
     * Pads the bottom of the content by the footer height so the last sections are not covered by
     * it. While the message box has focus, the page scrolls back to the form after each layout
     * change.
     */
    void onFooterLayoutChanged() {
        if (mContentView != null && mMessageEt != null) {
            mContentView.setPadding(0, 0, 0, mFooterLayout.getHeight());
            if (mMessageEt.hasFocus()) {
                scrollToTopOf(mOfferRequestForm);
            }
        }
    }

    /**
     * Returns to the order screen it came from, or opens the current order; the ticket must have a
     * current order for the second case.
     */
    void onBackOrOrderDetailClick(View v) {
        if (fromOrderDetail) {
            getFragmentManager().popBackStack();
        } else {
            openOrderDetail(mTicket.getCurrentOrder().id);
        }
    }

    /**
     * Needs both a ticket and an inflated footer. OFFERED, and any status without a case, leave
     * every footer hidden.
     */
    private void updateFooter() {
        if (mTicket == null || mFooterLayout == null) {
            return;
        }

        switch (mTicket.status) {
            case ACTIVE:
                setUpFooterForActiveTicket();
                break;
            case WAITING_FOR_PAYMENT:
                setUpFooterForWaitingForPaymentTicket();
                break;
            case WAITING_FOR_DELIVERY:
                setUpFooterForWaitingForDeliveryTicket();
                break;
            case ORDER_PROCESSED:
                setUpFooterForTradingTicket();
                break;
            case ORDER_COMPLETED:
            case ARCHIVED:
                setUpFooterForOrderCompletedTicket();
                break;
            case EXPIRED:
                setUpFooterForWaitingForExpiredTicket();
                break;
            case CANCELED_BY_OWNER:
                setUpFooterForCanceledTicket();
                break;
            case OFFERED:
                break;
        }
    }

    /**
     * Offer-capable viewers get the price footer and the owner gets edit and delete. Other offer
     * statuses show no footer here; their reason appears in the message bars instead.
     */
    private void setUpFooterForActiveTicket() {
        switch (mTicket.offerStatus) {
            case OK:
            case LOGIN_REQUIRED:
                mStandardFooter.setVisibility(View.VISIBLE);
                setUpFooterForStandard();
                break;
            case OWN_TICKET:
                mOwnerFooter.setVisibility(View.VISIBLE);
                mOwnerFooterEditButton.setOnClickListener(this);
                mOwnerFooterDeleteButton.setOnClickListener(this);
                break;
        }
    }

    private void setUpFooterForCanceledTicket() {
        // The owner can reopen a canceled listing only while the event has not ended; the label
        // depends on the listing kind. The event and its end time must be set.
        if (isMyTicket() && mTicket.event.endDatetime.after(new Date())) {
            if (mTicket.isTicket()) {
                mReopenFooterButton.setText(R.string.reopen_footer_button_ticket);
                mReopenFooter.setVisibility(View.VISIBLE);
                mReopenFooterButton.setOnClickListener(this);
            } else {
                mReopenFooterButton.setText(R.string.reopen_footer_button_request);
                mReopenFooter.setVisibility(View.VISIBLE);
                mReopenFooterButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Only the buyer and seller get the link to the trading page.
     */
    private void setUpFooterForTradingTicket() {
        if (mTicket.iAmBuyer() || mTicket.iAmSeller()) {
            mTradingFooter.setVisibility(View.VISIBLE);
            mTradingFooterTitle.setText("お取り引きページ");
        }
    }

    /**
     * While payment is pending, the buyer's button has a payment label and the seller's keeps the
     * trading page label.
     */
    private void setUpFooterForWaitingForPaymentTicket() {
        if (mTicket.iAmBuyer()) {
            mTradingFooter.setVisibility(View.VISIBLE);
            mTradingFooterTitle.setText("あんしん決済する");
        } else if (mTicket.iAmSeller()) {
            mTradingFooter.setVisibility(View.VISIBLE);
            mTradingFooterTitle.setText("お取り引きページ");
        }
    }

    private void setUpFooterForWaitingForDeliveryTicket() {
        if (mTicket.iAmBuyer() || mTicket.iAmSeller()) {
            mTradingFooter.setVisibility(View.VISIBLE);
            mTradingFooterTitle.setText("お取り引きページ");
        }
    }

    /**
     * Same end-time rule as a canceled listing. The label stays whatever the layout or an earlier
     * call set.
     */
    private void setUpFooterForWaitingForExpiredTicket() {
        if (isMyTicket()) {
            if (mTicket.isTicket()) {
                if (mTicket.event.endDatetime.after(new Date())) {
                    mReopenFooter.setVisibility(View.VISIBLE);
                    mReopenFooterButton.setOnClickListener(this);
                }
            } else {
                if (mTicket.event.endDatetime.after(new Date())) {
                    mReopenFooter.setVisibility(View.VISIBLE);
                    mReopenFooterButton.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Same link as the other trading states, drawn on a dark gray background once the order is
     * closed.
     */
    private void setUpFooterForOrderCompletedTicket() {
        if (mTicket.iAmBuyer() || mTicket.iAmSeller()) {
            mTradingFooter.setVisibility(View.VISIBLE);
            mTradingFooterTitle.setText("お取り引きページ");
            mTradingFooterTitle.setBackgroundResource(R.drawable.dark_gray_round_corners);
        }
    }

    /**
     * The extra line notes that the seller pays shipping when the fee is 0, or else notes an extra
     * payment when that flag is set. The price uses the default locale's grouping, so 12000 shows
     * as "12,000" in an English locale. A single ticket or an unsplittable set shows a fixed
     * count; otherwise a prompt asks the viewer to pick one.
     */
    private void setUpFooterForStandard() {
        if (mTicket.shippingFee == 0) {
            mFooterExtraText.setText(R.string.ticket_detail_footer_label_shipping_fee_seller);
            mFooterExtraText.setVisibility(View.VISIBLE);
        } else if (mTicket.extraPayment) {
            mFooterExtraText.setText(R.string.ticket_detail_footer_label_extra_payment);
            mFooterExtraText.setVisibility(View.VISIBLE);
        }
        mFooterPrice.setText(NumberFormat.getNumberInstance()
                                        .format(mTicket.price));
        if (mTicket.count == 1 || mTicket.separate == 0) {
            mFooterCount.setText(String.valueOf(mTicket.count));
            mFooterCountContainer.setVisibility(View.VISIBLE);
            mFooterSelectCount.setVisibility(View.GONE);
        } else {
            mFooterCountContainer.setVisibility(View.GONE);
            mFooterSelectCount.setVisibility(View.VISIBLE);
        }
        mFooterCountSpinner.setOnClickListener(this);
        int nextButtonTextId;
        if (mTicket.isTicket()) {
            if (mTicket.skipOffer) {
                nextButtonTextId = R.string.ticket_detail_footer_next_button_skip_offer;
            } else {
                nextButtonTextId = R.string.ticket_detail_footer_next_button_buy_offer;
            }
        } else {
            nextButtonTextId = R.string.ticket_detail_footer_next_button_sell_offer;
        }
        mFooterNextButton.setText(nextButtonTextId);
        mFooterNextButton.setOnClickListener(this);
    }

    /**
     * Scrolls with no offset, so the view's top edge meets the top of the scroll view.
     */
    private void scrollToTopOf(final View v) {
        scrollToTopOf(v, 0);
    }

    /**
     * Collapses the app bar after 100 ms, then scrolls at 150 ms, after the collapse has been
     * posted. The host must be a BaseActivity.
     */
    private void scrollToTopOf(final View v, final int offset) {
        BaseActivity activity = (BaseActivity) getActivity();
        new Handler().postDelayed(activity::collapseAppBar, 100L);
        new Handler().postDelayed(() -> scrollViewToTop(v, offset), 150L);
    }

    /**
     * getTop is relative to the direct parent, so each ancestor's top is added until mScrollView
     * is reached. For example, a row at 40 inside a list at 300 scrolls to 340 plus the offset.
     */
    void scrollViewToTop(View v, int offset) {
        int top = v.getTop() + offset;
        ViewParent p = v.getParent();
        while (p != null && p instanceof View) {
            if (p.equals(mScrollView)) {
                break;
            }
            top += ((View) p).getTop();
            p = p.getParent();
        }
        if (mScrollView != null) {
            mScrollView.scrollTo(0, top);
        }
    }

    /**
     * Inside OrderActivity the order screen replaces this fragment; elsewhere an OrderActivity is
     * started with a deep link to that order.
     */
    private void openOrderDetail(long orderId) {
        FragmentActivity activity = getActivity();
        if (activity instanceof OrderActivity) {
            replaceFragment(OrderFragment.newInstance(orderId));
        } else {
            Intent intent = new Intent(activity, OrderActivity.class);
            intent.setData(DeepLinkHelper.orderDetailUri(orderId));
            startActivity(intent);
        }
    }

    /**
     * An error uses a plain color; a cleared error restores the theme's selectable background,
     * read from the theme and recycled right after.
     */
    private void setPaymentDueAtError(boolean hasError) {
        int backgroundResId;
        if (hasError) {
            backgroundResId = R.color.background_form_error;
        } else {
            int[] attrs = new int[] { R.attr.selectableItemBackground };
            TypedArray typedArray = getActivity().obtainStyledAttributes(attrs);
            backgroundResId = typedArray.getResourceId(0, 0);
            typedArray.recycle();
        }

        mPaymentDueAtSelector.setBackgroundResource(backgroundResId);
    }

    // TicketDetailPresenter.TicketView implementation
    private OfferEntity mCurrentOffer;
    /**
     * Raw entity from the last showTicketDetail, used by the info view, the fee-change check and
     * the watch widget.
     */
    private ExtendedTicketEntity mEntity;

    @Override
    public void showTicketDetail(ExtendedTicketEntity ticket) {
        // isInitial is true on the first open and after a change event has cleared mTicket, so
        // history and tracking are recorded then and not on pull refreshes.
        FragmentActivity activity = getActivity();
        boolean isInitial = mTicket == null;
        mEntity = ticket;
        mTicket = TicketConverter.convert(ticket);
        mCurrentOffer = ticket.getCurrentOffer();
        mOwnerProfile = ticket.getOwnerProfile();
        // Copies into a new list, so appending mNewComment later changes only this copy.
        mComments = new ArrayList<>(ticket.getComments());
        if (isInitial) {
            saveCategoryHistory();
            if (mTicket.isTicket()) {
                saveTicketHistory();
                getApplicationComponent().tracker().trackViewTicketDetail(mTicket);
            }
        }
        // An empty title, as with related-ticket taps, gets a sell or buy title stored in the
        // arguments and pushed to the activity.
        if (TextUtils.isEmpty(getTitle(activity)) && activity instanceof BaseActivity) {
            int titleId = mTicket.isTicket()? R.string.content_name_sell : R.string.content_name_buy;
            getArguments().putInt("contents_name_id", titleId);
            ((BaseActivity) activity).setNavigationTitle(getTitle(activity));
        }
        refreshView();
        // Called after refreshView so isLoaded sees the drawn state.
        dismissProgress();
        loadRelatedTicketAndCategoryRating();
    }

    @Override
    public void showOwnerProfile(ProfileEntity profile) {
        mOwnerProfile = profile;
        mUserInfoView.setProfile(mOwnerProfile);
        mUserInfoView.refresh();
    }

    /**
     * Stores a copy so later appends do not touch the presenter's list.
     */
    @Override
    public void showComments(List<TicketCommentEntity> comments) {
        mComments = new ArrayList<>(comments);
        mCommentView.setComments(mComments);
    }

    @Override
    public void showCancellationFeeInfo(CancellationFeeInfoEntity cancellationFeeInfo) {
        // Stores the info for later redraws. The cancel payment status picks both the attention
        // sub text and whether the fee details show: 2, 3 and 4 hide them and use the payment
        // variant, and any other value shows them.
        mCancellationFeeInfo = cancellationFeeInfo;
        if (isVisibleView(mCancellationFeeInfo.getCancelPaymentStatus())) {
            setAttentionMessageForCanceledAfterFinished();
        } else {
            setAttentionMessageForCanceledAfterPaymentFinished();
        }
        mCancellationFeeContainer.setVisibility(isVisibleView(cancellationFeeInfo.getCancelPaymentStatus())? View.VISIBLE : View.GONE);
        mCancellationFeeView.setContent(cancellationFeeInfo);
    }

    /**
     * Returns false for statuses 2, 3 and 4 and true for everything else.
     */
    private boolean isVisibleView(int cancelPaymentStatus) {
        boolean visible = true;
        switch (cancelPaymentStatus) {
        case 2:
        case 3:
        case 4:
            visible = false;
            break;
        }
        return visible;
    }

    @Override
    public void showRelatedTickets(List<CompactTicketEntity> tickets) {
        // Ignored unless isRelatedTicketsNeeded holds and the view exists. An empty list hides the
        // section, and the title names the primary category.
        if (isRelatedTicketsNeeded() && mRelatedTicketsView != null) {
            if (tickets.size() == 0) {
                mRelatedTicketsView.setVisibility(View.GONE);
            } else {
                mRelatedTicketsView.setVisibility(View.VISIBLE);
                EventCategory category = mTicket.event.getPrimaryCategory();
                mRelatedTicketsView.setTickets(tickets);
                mRelatedTicketsView.setTitle(getString(R.string.related_tickets_title, category.name));
                mRelatedTicketsView.setOnWatchingChangeListener(this);
                mRelatedTicketsView.setOnTicketClickListener(this);
            }
        }
    }

    @Override
    public void showCategoryRatings(List<AnonymousRatingEntity> ratings) {
        // Shown only to viewers with no profile or no ratings of their own, and only when the
        // category has ratings.
        if (mCategoryRatingView != null) {
            ProfileEntity myProfile = UserContext.getInstance().getProfile();
            if ((myProfile == null || myProfile.getRatings()
                                               .isEmpty()) &&
                ratings.size() > 0) {
                mCategoryRatingView.setContent(ratings, mTicket.event
                        .getPrimaryCategory().name);
                mCategoryRatingView.setVisibility(View.VISIBLE);
            } else {
                mCategoryRatingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showPointAmount(PointSummary pointSummary) {
        mTicketInfoView.setPointAmount(pointSummary.getAmountDisplay());
    }

    @Override
    public void showExtraDataError(Throwable cause) {
    }

    /**
     * The progress is dismissed before the error dialog appears.
     */
    @Override
    public void showTicketDetailError(Throwable e) {
        dismissProgress();
        showDefaultAPIErrorDialog(e);
    }

    @Override
    public void showPointAmountError(Throwable e) {
        // no-op
    }

    // OnTicketClickListener Implementation
    @Override
    public void onClickTicket(CompactTicketEntity ticket) {
        // Opens another detail screen with an empty title; showTicketDetail then supplies the
        // fallback title.
        replaceFragment(TicketDetailFragment.newInstance("", ticket.getId()));
    }

    // OnWatchingChangeListener Implementation
    @Override
    public void onWatchingChange(CompactTicketEntity ticket, boolean watching) {
        // A signed-out user is sent to the login screen with no state change. A signed-in user's
        // toggle of the shown ticket updates the local state, the watcher count and the price
        // info. The account watch list is then updated. After an add, when the category has no
        // mail subscription and no dialog is up, the registration dialog is posted to run after
        // this callback.
        if (!UserContext.getInstance().isAuthenticated()) {
            getApplicationComponent().tracker().trackShowLoginModal("add_to_watch_list");
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            AccountDataManager accountDataManager = TicketCampApplication.getInstance()
                                                                         .getAccountDataManager();
            DialogFragmentManager dialogManager = DialogFragmentManager.getInstance();
            if (mTicket != null && mTicket.id == ticket.id) {
                mWatchingTicket = watching;
                if (watching) {
                    mTicket.watcherCount++;
                } else {
                    mTicket.watcherCount--;
                }
                mTicketInfoView.updatePriceDownInfo(mWatchingTicket);
            }
            if (accountDataManager != null) {
                if (watching) {
                    accountDataManager.addTicketToWatchList(ticket);
                    EventCategoryEntity category = ticket.getEvent().getPrimaryCategory();
                    if (!accountDataManager.isSubscribingCategory(category) &&
                        !dialogManager.isShown) {
                        Handler handler = new Handler();
                        handler.post(() ->
                                dialogManager.showRegisterMailCategoryList(getActivity(), category));
                    }
                } else {
                    accountDataManager.deleteTicketFromWatchList(ticket);
                }
            }
        }
    }

    // TicketCommentView.TicketCommentViewListener implementation
    @Override
    public void onClickDeleteComment(TicketCommentEntity comment) {
        long userId = comment.getUser()
                             .getId();
        // A non-owner commenter whose blocking flag is not cached yet gets a presenter check
        // first, and onCheckBlockedUser then asks. Everyone else is asked straight away.
        if (userId != mTicket.owner.id &&
            getUserBlockingFlag(userId) == null) {
            mPresenter.checkBlockedUser(comment);
        } else {
            askDeleteComment(comment);
        }
    }

    /**
     * Caches the answer so later deletes of this user's comments skip the check, then asks for
     * confirmation.
     */
    @Override
    public void onCheckBlockedUser(TicketCommentEntity comment, boolean blocking) {
        setUserBlockingFlag(comment.getUser()
                                   .getId(), blocking);
        askDeleteComment(comment);
    }

    /**
     * Yes deletes through the presenter; the result arrives in onDeleteComment or
     * showDeleteCommentError.
     */
    public void askDeleteComment(final TicketCommentEntity comment) {
        FragmentActivity activity = getActivity();
        DialogFragmentManager.showAlertDialog(
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.dialog_title_confirmation)
                        .setMessage(R.string.ticket_comment_delete_confirm_message)
                        .setPositiveButton(R.string.button_yes,
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    mPresenter.deleteComment(ticketId, comment.getId());
                                })
                        .setNegativeButton(R.string.button_no,
                                TicketDetailFragment::dismissCommentDialog)
                        .create(), activity);
    }

    static void dismissCommentDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Reloads the comments. If the author is neither the viewer nor already blocked, the viewer is
     * offered to block them.
     */
    @Override
    public void onDeleteComment(TicketCommentEntity comment) {
        mPresenter.getComments(ticketId);
        UserEntity user = comment.getUser();
        long userId = user.getId();
        long myUserId = UserContext.getInstance()
                                   .getUserId();
        if (userId != myUserId && !isBlockingUser(userId)) {
            askBlockUser(user);
        }
    }

    /**
     * Reloads the comments so the list matches the server after the failed delete.
     */
    @Override
    public void showDeleteCommentError(Throwable e) {
        SplashMessage.showSplashMessage(getActivity(), R.string.ticket_comment_delete_error_message);
        mPresenter.getComments(ticketId);
    }

    /**
     * Yes blocks through the presenter; the result arrives in onBlockUser or showBlockUserError.
     */
    public void askBlockUser(final UserEntity user) {
        FragmentActivity activity = getActivity();
        String message = activity.getResources()
                                 .getString(R.string.block_user_confirm_message_format, user.getUsername());
        DialogFragmentManager.showAlertDialog(
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.dialog_title_confirmation)
                        .setMessage(message)
                        .setPositiveButton(R.string.button_yes,
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    mPresenter.blockUser(user);
                                })
                        .setNegativeButton(R.string.button_no,
                                TicketDetailFragment::dismissBlockDialog)
                        .create(), activity);
    }

    static void dismissBlockDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Caches the block so later deletes and rejections do not offer it again.
     */
    @Override
    public void onBlockUser(UserEntity user) {
        SplashMessage.showSplashMessage(getActivity(),
                getResources().getString(R.string.block_user_success_message_format, user.getUsername()));
        setUserBlockingFlag(user.getId(), true);
    }

    @Override
    public void onApproveOffer(OfferEntity offer, AsyncTaskEntity result) {
        dismissProgress();
        SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_ticket_offer_accepted);
        String urlStr = result.getUrl();
        long orderId = ticketId;
        if (urlStr != null && urlStr.matches("^/order/[0-9]+/")) {
            // The url must look like /order/<digits>/. Splitting "/order/123/" on "/" gives ["",
            // "order", "123"], so index 2 yields 123. That value is stored in orderId and passed
            // below to openOrderDetail as an order id.
            orderId = Long.valueOf(urlStr.split("/")[2]);
        }
        // Clearing mTicket makes a return to this screen run a full load.
        mTicket = null;
        openOrderDetail(orderId);
    }

    @Override
    public void onRejectOffer(OfferEntity offer, AsyncTaskEntity result) {
        dismissProgress();
        SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_ticket_offer_denied);
        loadData();
        UserEntity user = null;
        if (offer.isBuyOffer()) {
            user = offer.getBuyer();
        } else {
            user = offer.getSeller();
        }
        if (user != null && !isBlockingUser(user.getId())) {
            askBlockUser(user);
        }
    }

    @Override
    public void showBlockUserError(Throwable e) {
        dismissProgress();
        SplashMessage.showSplashMessage(getActivity(), R.string.block_user_error_message);
    }

    @Override
    public void showAsyncTaskError(Throwable e) {
        dismissProgress();
        if (e instanceof AsyncTaskError) {
            FragmentActivity activity = getActivity();
            AsyncTaskError error = (AsyncTaskError) e;
            String title;
            title = getString(R.string.dialog_title_error_with_code, error.getCode());
            DialogFragmentManager.showAlertDialog(
                    new AlertDialog.Builder(activity)
                            .setTitle(title)
                            .setMessage(error.getMessage())
                            .create(), activity);
        } else if (e instanceof HttpException) {
            showDefaultAPIErrorDialog(e);
        }
    }
}
