/*
 * Shows one ticket order from the current user's side, as buyer or seller, and walks it through
 * its trading steps: picking a payment, exchanging messages and photos, confirming delivery and
 * rating. loadData asks OrderPresenter for the order. The presenter answers through showOrder or
 * the error callbacks, which store the order state and rebuild the screen through refreshView.
 * refreshView needs mOrder, mTicket, mContacts, mCustomerProfile and mCustomerAddress to be
 * filled, either by showOrder or from saved instance state. Scrolling slides the footer contact
 * form in and out, and it moves the read time forward, which is sent back to the presenter.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LongSparseArray;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.data.observers.AccountObserver;
import com.zopim.android.sdk.model.Account;
import com.zopim.android.sdk.widget.ChatWidgetService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.activity.CancelTradingActivity;
import jp.pelrirel.ticketcamp.activity.MediaViewerActivity;
import jp.pelrirel.ticketcamp.activity.MessageTemplateActivity;
import jp.pelrirel.ticketcamp.activity.OrderActivity;
import jp.pelrirel.ticketcamp.activity.RatingActivity;
import jp.pelrirel.ticketcamp.databinding.OrderPaymentBreakdownBinding;
import jp.pelrirel.ticketcamp.databinding.TicketOrderPaymentSelectorBinding;
import jp.pelrirel.ticketcamp.model.ImageObject;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.model.TicketPhoto;
import jp.pelrirel.ticketcamp.presenter.OrderPresenter;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.OrderChangeEvent;
import jp.pelrirel.ticketcamp.pubsub.event.OrderRateEvent;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.converter.TicketConverter;
import jp.pelrirel.ticketcamp.rest.entity.AddressEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;
import jp.pelrirel.ticketcamp.rest.entity.ContactGuideMessage;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.OrderContactEntity;
import jp.pelrirel.ticketcamp.rest.entity.OrderPhotoEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rest.mime.UploadImage;
import jp.pelrirel.ticketcamp.rest.parameter.payment.PointOnlyData;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.rx.EmptyOnNext;
import jp.pelrirel.ticketcamp.util.DeepLinkHelper;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.util.PermissionHelper;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.util.UploadImageHelper;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.util.ZopimUtil;
import jp.pelrirel.ticketcamp.view.LoginCircleView;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.TCWebViewFragment;
import jp.pelrirel.ticketcamp.view.account.ContactFormFragment;
import jp.pelrirel.ticketcamp.view.payment.CarrierFragment;
import jp.pelrirel.ticketcamp.view.payment.ConviniFragment;
import jp.pelrirel.ticketcamp.view.payment.ConviniMethodFragment;
import jp.pelrirel.ticketcamp.view.payment.CreditCardFragment;
import jp.pelrirel.ticketcamp.view.payment.PayeasyFragment;
import jp.pelrirel.ticketcamp.view.payment.PayeasyMethodFragment;
import jp.pelrirel.ticketcamp.view.payment.PaymentDueLayout;
import jp.pelrirel.ticketcamp.view.payment.PaymentSubTypeLayout;
import jp.pelrirel.ticketcamp.view.recommends.RelatedCategoriesFragment;
import jp.pelrirel.ticketcamp.view.ticket.BannerViewHolder;
import jp.pelrirel.ticketcamp.view.ticket.RemainingTimeHandler;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketReportFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketRow;
import jp.pelrirel.ticketcamp.view.toolbar.FooterContentProvider;
import jp.pelrirel.ticketcamp.view.toolbar.HeaderContentProvider;
import jp.pelrirel.ticketcamp.view.widget.ExtraPaymentNoticeView;
import jp.pelrirel.ticketcamp.view.widget.ExtraPaymentNoticeView_;
import jp.pelrirel.ticketcamp.view.widget.LabelView;
import jp.pelrirel.ticketcamp.view.widget.OrderDetailHeaderView;
import jp.pelrirel.ticketcamp.view.widget.PointCampaignView;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;
import jp.pelrirel.ticketcamp.view.widget.TradingStepView;
import jp.pelrirel.ticketcamp.view.widget.UserInfoReputationView;
import jp.pelrirel.ticketcamp.viewmodel.ProfileItem;
import jp.pelrirel.ticketcamp.viewmodel.order.OrderCommission;
import jp.pelrirel.ticketcamp.viewmodel.order.OrderContact;
import jp.pelrirel.ticketcamp.viewmodel.point.PointCampaign;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements the presenter's view callbacks and supplies toolbar, app bar and footer views to the
 * host. mContactForm, mContactMessageEt and mSubmitButton are set only in getFooterContent, and
 * most code that uses mContactForm checks it for null first.
 */
@EFragment(R.layout.fragment_order_detail)
public class OrderFragment extends TCBaseFragment
        implements OrderPresenter.OrderView,
                   HeaderContentProvider, FooterContentProvider, View.OnClickListener,
                   CompoundButton.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener,
                   OrderMenuListener, TextWatcher {

    /**
     * Sections that initVisibility shows before every load or redraw; any id missing from the
     * inflated layout is skipped.
     */
    static final int[] VISIBLE_IDS = {
            R.id.order_detail_scroll,
            R.id.ticket_order_user_info_privacy_description,
            R.id.ticket_order_user_info_address_before,
    };

    /**
     * Sections that initVisibility hides; the buyer and seller branches turn back on only those
     * the current status needs, so a section shown for an earlier status does not linger after a
     * reload.
     */
    static final int[] GONE_IDS = {
            R.id.ticket_order_cancel,
            R.id.ticket_order_payment,
            R.id.ticket_order_payment_choice,
            R.id.ticket_rating_change_container,
            R.id.ticket_rating_container,
            R.id.ticket_rating_sent,
            R.id.ticket_rating_received,
            R.id.ticket_rating_reputation,
            R.id.ticket_rating_form,
            R.id.ticket_delivery_problem_container,
            R.id.point_summary,
    };

    /**
     * Argument key for the camera output Uri, kept in the arguments Bundle between
     * startCameraChooser and onContactPhotoResult.
     */
    private static final String ARG_PICTURE_URI = "picture_uri";
    /**
     * Argument flag set before moving to another fragment; onResume scrolls to the top once and
     * then removes it.
     */
    private static final String ARG_SCROLL_TO_TOP = "scroll_to_top";

    /**
     * Means no point amount was chosen; loadData sends it as 0 through Math.max, and
     * showPointInputDialog then proposes the capped maximum.
     */
    private static final int POINT_AMOUNT_NOT_SELECTED = -1;

    /**
     * Request codes shared by startActivityForResult and the camera permission request;
     * onActivityResult sends 1 and 2 to photo handling and 3 and 4 to template handling.
     */
    private static final int REQUEST_CODE_CAMERA_DATA = 1;
    private static final int REQUEST_CODE_DOCUMENT_DATA = 2;
    private static final int REQUEST_CODE_MESSAGE_TEMPLATE_FOR_CONTACT = 3;
    private static final int REQUEST_CODE_MESSAGE_TEMPLATE_FOR_RATING = 4;

    /**
     * Delay after a successful rating before related categories are requested.
     */
    private static final int MINIMUM_MILLISECONDS_FOR_NEW_TICKETS = 1300;

    /**
     * Ticket whose order is shown; sent with every order load and every related-category request.
     */
    @FragmentArg
    long ticketId;

    @FragmentArg("contents_name_id")
    int titleResId;

    /**
     * Points applied to the order price; set from the point dialog and reset to the not-selected
     * marker when the checkbox is cleared.
     */
    @FragmentArg
    int pointAmount = POINT_AMOUNT_NOT_SELECTED;

    @ViewById(R.id.ticket_order_cancel)
    View mCancelContainer;

    @ViewById(R.id.ticket_order_contact_list_container)
    View mContactLayout;

    @ViewById(R.id.ticket_order_comment_container)
    ViewGroup mCommentContainer;

    @ViewById(R.id.ticket_information_title)
    SectionHeaderView mTicketInfoTitle;

    @ViewById(R.id.ticket_order_ticket_info)
    TicketRow mTicketRow;

    @ViewById(R.id.guarantee_plan_check)
    CheckBox mGuaranteePlanCheckBox;

    @ViewById(R.id.point_amount_check)
    CheckBox mPointAmountCheckBox;

    @ViewById(R.id.order_payment_breakdown_title)
    SectionHeaderView mPaymentBreakdownTitle;

    @ViewById(R.id.order_payment_breakdown)
    View mPaymentBreakdownContainer;

    @ViewById(R.id.header_banner_view)
    WebView mHeaderBannerView;

    @ViewById(R.id.point_campaign_banner)
    PointCampaignView mPointCampaignBanner;

    @ViewById(R.id.rating_comment_editor)
    EditText mRatingCommentEt;

    /**
     * The order state below is saved with the instance, so a recreated fragment can redraw in
     * onResume without reloading; mOrder being null is what makes onResume fetch again.
     */
    @InstanceState
    ProfileEntity mCustomerProfile;

    @InstanceState
    AddressEntity mCustomerAddress;

    @InstanceState
    ArrayList<OrderContactEntity> mContacts;

    @InstanceState
    ExtendedOrderEntity mOrder;

    /**
     * Null while the buyer has not picked a payment method; updateViewsForBuyer then shows the
     * method selector instead of the chosen method.
     */
    @Nullable
    @InstanceState
    PaymentEntity mCurrentPayment;

    @ViewById(R.id.order_detail_scroll)
    NestedScrollView mScrollView;

    @ViewById(R.id.order_detail_content)
    View mContentView;

    /**
     * Whether the guarantee plan is included in the requested price; sent with each loadData and
     * with a point-only payment.
     */
    @InstanceState
    boolean mGuaranteePlanSelected = false;

    /**
     * True while the footer sits off screen, from getFooterContent onward or after
     * hideContactForm.
     */
    private boolean mContactFormHidden;

    /**
     * Cleared at the start of doRefreshView and set by the status branches; when false the contact
     * form stays hidden and no bottom padding is reserved for it.
     */
    private boolean mContactFormAvailable;

    @Bean
    RxBus mBus;

    private View mContactForm;
    private View mNewContactMessageView;
    private EditText mContactMessageEt;
    private String mPreviousContactDate;

    /**
     * Selected rating: 3 is good, 2 normal, 1 bad and 0 none; postRatingToSeller refuses to send
     * 0.
     */
    private int mRating = 0;

    private OrderPresenter mPresenter;
    private View mRootView;
    private View mFooterLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mContactNotifier;
    private ImageView mSubmitButton;

    private Ticket mTicket;
    /**
     * Ticket photo bitmap once LoadImageTarget has loaded it; later redraws reuse it instead of
     * loading again.
     */
    private ImageObject mImage;

    private Account.Status mAccountStatus = Account.Status.OFFLINE;
    /**
     * True while a redraw or a dialog handler changes checkboxes in code; the guarantee plan and
     * point checkbox listeners ignore changes made then.
     */
    private boolean mViewUpdating;

    /**
     * Bitmaps for photo contacts, keyed by contact id; it holds at most the last uploaded photo
     * because onPostContactPhotoSuccess clears it first.
     */
    private LongSparseArray<Bitmap> mBitmapCache = new LongSparseArray<>();

    /**
     * Set once a rating post succeeds, so refreshAfterRate also offers related categories.
     */
    private boolean mSucceededPostRating = false;
    private ExtraPaymentNoticeView mExtraPaymentNoticeView;
    private BannerViewHolder mBannerViewHolder;

    /**
     * Bus subscriptions created in onCreate and unsubscribed by the destroy listener registered
     * there.
     */
    CompositeSubscription mEventSubscription;
    @VisibleForTesting AccountObserver mAccountObserver;

    /**
     * Footer slide animation in progress, tracked by FooterAnimatorListener; show and hide calls
     * that are not forced do nothing while it is set.
     */
    private Animator mCurrentAnimation;
    /**
     * Poll that waits for the contact form's first layout; each new call replaces it and
     * onDestroyView cancels it.
     */
    private Subscription mBottomPaddingSubscription;

    private Picasso mPicasso;
    /**
     * Pending Picasso target; it is held in a field because Picasso keeps targets only weakly, and
     * so onPause can cancel it.
     */
    private Target mCurrentLoadImageTarget;
    /**
     * Countdown to the payment due time; it is stopped on pause and whenever a new countdown
     * starts.
     */
    private RemainingTimeHandler mRemainingTimeHandler;

    private OrderDetailHeaderView mOrderDetailHeaderView;
    private View mAppBarContentLayout;
    private TradingStepView mTradingStepView;

    public static OrderFragment newInstance(long ticketId) {
        return OrderFragment_.builder()
                .titleResId(R.string.content_name_order_detail)
                .ticketId(ticketId)
                .build();
    }

    /**
     * Keeps the root view for the many findViewById lookups on views that have no injected field.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.mRootView = rootView;
    }

    /**
     * Runs once the injected views exist. It adds the extra-payment notice inside the ticket row
     * with a medium top margin, wraps the banner views, and starts the scroll listener that drives
     * checkContactVisibility.
     */
    @AfterViews
    void afterViews() {
        mExtraPaymentNoticeView = ExtraPaymentNoticeView_.build(getActivity());
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.space_medium),
                0, 0);
        LinearLayout container = (LinearLayout) mTicketRow.findViewById(R.id.ticket_row_inner_container);
        container.addView(mExtraPaymentNoticeView, layoutParams);
        mBannerViewHolder = new BannerViewHolder(mPointCampaignBanner, mHeaderBannerView);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
    }

    /**
     * Removes the scroll listener added in afterViews and stops any pending padding poll, so
     * neither touches the views after they are gone.
     */
    @Override
    public void onDestroyView() {
        mScrollView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        if (mBottomPaddingSubscription != null)
            mBottomPaddingSubscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * The presenter is created and bound before any load can start. Bus events go to onBusEvent
     * until the fragment is destroyed, and the chat visitor info is tagged with the ticket id.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getApplicationComponent().presenterComponent().orderPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);

        mEventSubscription = new CompositeSubscription();
        mEventSubscription.add(mBus.toEventSubscription(this::onBusEvent));
        addOnDestroyListener(mEventSubscription::unsubscribe);

        ZopimUtil.configureVisitorInfo(getString(R.string.zopim_chat_from_order, ticketId));
    }

    /**
     * A change to the shown order reloads at once when the fragment is visible; otherwise mOrder
     * is cleared so the next onResume reloads. A rating event hides the content and refreshes
     * after 1.5 seconds.
     */
    void onBusEvent(Object event) {
        if (event instanceof OrderChangeEvent) {
            if (mOrder != null && mOrder.getId() == ((OrderChangeEvent) event).getOrderId()) {
                if (isVisible()) {
                    loadData(false);
                } else {
                    mOrder = null;
                }
            }
        } else if (event instanceof OrderRateEvent) {
            showProgress();
            new Handler().postDelayed(this::refreshAfterRate, 1500);
        }
    }

    /**
     * Resets visibility and the refresh layout, and honours a pending scroll-to-top request once.
     * It then picks one of three paths: no order means a fresh load, an order the activity marked
     * invalid means a full refresh, and otherwise the stored order is redrawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        initVisibility();
        createSwipeRefreshLayout();

        Bundle args = getArguments();
        if (args.getBoolean(ARG_SCROLL_TO_TOP)) {
            scrollToTop();
        }
        args.remove(ARG_SCROLL_TO_TOP);

        if (mOrder == null) {
            loadData(false);
        } else if (getActivity() instanceof OrderActivity && ((OrderActivity) getActivity()).isOrderInvalidated()) {
            onRefresh();
        } else {
            if (mTicket == null) {
                // mTicket is not saved with the instance, so after recreation it is rebuilt from
                // the saved order.
                mTicket = TicketConverter.convert(mOrder.getTicket());
            }
            refreshView();
        }
    }

    /**
     * Cancels the ticket image load and drops the Picasso reference; doRefreshView gets a new one
     * when it needs it. The payment countdown is halted too.
     */
    @Override
    public void onPause() {
        if (mPicasso != null && mCurrentLoadImageTarget != null)
            mPicasso.cancelRequest(mCurrentLoadImageTarget);

        mCurrentLoadImageTarget = null;
        mPicasso = null;

        if (mRemainingTimeHandler != null)
            mRemainingTimeHandler.stop();

        super.onPause();
    }

    /**
     * Stops the floating chat widget whenever the fragment is stopped.
     */
    @Override
    public void onStop() {
        getActivity().stopService(new Intent(getContext(), ChatWidgetService.class));
        super.onStop();
    }

    /**
     * Puts the sections in VISIBLE_IDS and GONE_IDS back to their baseline before a load or
     * redraw.
     */
    public void initVisibility() {
        setVisibilityByRids(View.VISIBLE, VISIBLE_IDS);
        setVisibilityByRids(View.GONE, GONE_IDS);
    }

    private void setVisibilityByRids(int visibility, int[] rids) {
        for (int id : rids) {
            View layout = mRootView.findViewById(id);
            if (layout != null) {
                layout.setVisibility(visibility);
            }
        }
    }

    /**
     * Returns 0 when no payment has been picked, which matches none of the payment types checked
     * in updateViewsForBuyer.
     */
    private int getCurrentPaymentType() {
        return mCurrentPayment == null ? 0 : mCurrentPayment.getPaymentType();
    }

    @Override
    public void loadData() {
        loadData(true);
    }

    /**
     * A negative pointAmount, the not-selected marker, is sent as 0: -1 becomes 0 and 500 stays
     * 500. The presenter answers with showOrder or onGetOrderDetailError.
     */
    private void loadData(boolean showsProgress) {
        showProgress(showsProgress);
        mPresenter.getOrderDetail(ticketId, Math.max(pointAmount, 0), mGuaranteePlanSelected);
    }

    /**
     * Ended or cancelled orders get gray, orders in a trading step get the secondary colour, and
     * all other statuses get the primary colour. Until the ticket is known, the base class colour
     * is used.
     */
    @Override
    protected int getStatusBarColorId() {
        if (mTicket == null)
            return super.getStatusBarColorId();

        switch (mTicket.status) {
            case CANCELED_BY_OWNER:
            case CANCELED_BY_ADMIN:
            case EXPIRED:
            case ORDER_COMPLETED:
            case ORDER_CANCELED:
            case ARCHIVED:
            case PAYMENT_CANCELED:
            case ORDER_CANCELED_BY_ADMIN:
                return R.color.gray_dark;
            case ORDER_PROCESSED:
            case WAITING_FOR_PAYMENT:
            case WAITING_FOR_DELIVERY:
                return R.color.main_secondary;
            default:
                return R.color.main_primary;
        }
    }

    /**
     * Wraps the redraw in mViewUpdating so the checkbox listeners ignore any checkbox changes made
     * while redrawing.
     */
    @Override
    protected void refreshView() {
        mViewUpdating = true;
        doRefreshView();
        mViewUpdating = false;
    }

    /**
     * Rebuilds the whole screen from the stored order state, and returns early if the activity or
     * the views are not there yet. The order carries only the other party's profile, so a seller
     * profile being present means the viewer is the buyer. updateViewsForBuyer or
     * updateViewsForSeller decide the status sections and set mContactFormAvailable after it is
     * cleared here.
     */
    private void doRefreshView() {
        FragmentActivity activity = getActivity();
        if (activity == null || mScrollView == null)
            return;

        boolean isBuyer = mOrder.getSellerProfile() != null;
        Date now = new Date();
        int textColor = ContextCompat.getColor(activity, R.color.text_color_body);
        int maskTextColor = ContextCompat.getColor(activity, R.color.text_color_masked);

        // The header views exist only after the host has asked for toolbar and app bar content.
        if (mOrderDetailHeaderView != null)
            updateOrderDetailHeaderView();

        if (mTradingStepView != null)
            updateTradingStepView();

        updateStatusBarColor();

        mScrollView.setVisibility(View.VISIBLE);
        mRatingCommentEt.setOnFocusChangeListener(this);

        // Comments are rebuilt from scratch later by resetContacts.
        mCommentContainer.removeAllViews();
        mContactFormAvailable = false;

        if (isBuyer) {
            updateViewsForBuyer();
        } else {
            updateViewsForSeller();
        }

        mBannerViewHolder.update(mOrder);

        mTicketInfoTitle.setTitle(String.format(getString(R.string.ticket_information_title_format), mTicket.id));
        mTicketRow.setContent(mOrder.getTicket(), now.getTime(), false);
        if (mOrder.hasPointCampaign()) {
            mTicketRow.setPointCampaign(new PointCampaign(mOrder.getPointCampaign()));
        }
        // The image comes from the cached bitmap first, then from the remote photo through
        // Picasso, and otherwise from a placeholder that differs for listings and requests.
        if (mImage != null) {
            mTicketRow.setImageBitmap(mImage.getBitmap());
        } else if (mTicket.hasPhoto()) {
            if (mPicasso == null)
                mPicasso = TicketCampServiceFactory.getInstance().getPicasso(activity);

            mCurrentLoadImageTarget = new LoadImageTarget();
            mPicasso.load(mTicket.getPrimaryPhoto().getPreviewURI())
                    .into(mCurrentLoadImageTarget);
        } else {
            int imageRes = mTicket.isTicket() ? R.drawable.card_img_listing_large : R.drawable.card_img_request_large;
            mTicketRow.setImageResource(imageRes);
        }

        mTicketRow.enableOrderMode(this::onTicketClick);

        if (mTicket.extraPayment) {
            mExtraPaymentNoticeView.setVisibility(View.VISIBLE);
            mExtraPaymentNoticeView.setExtraPaymentInfo(mTicket);
        } else {
            mExtraPaymentNoticeView.setVisibility(View.GONE);
        }

        ProfileItem profileItem = new ProfileItem(mCustomerProfile);

        // ユーザー情報
        ((TextView) mRootView.findViewById(R.id.ticket_order_user_info_user_type))
                .setText(isBuyer ? R.string.ticket_detail_seller_name_label
                        : R.string.ticket_detail_buyer_name_label);
        ((TextView) mRootView.findViewById(R.id.ticket_order_user_info_user_name))
                .setText(mCustomerProfile.getUsername());
        ((TextView) mRootView.findViewById(R.id.ticket_order_user_info_last_login_time))
                .setText(profileItem.getLastLoginGoesBy(activity));
        ((LoginCircleView) mRootView.findViewById(R.id.ticket_order_user_info_login_circle))
                .setColor(profileItem.getLoginStatusCircleColor(getContext()));

        // 配送先郵便番号
        TextView postalCodeTv = (TextView) mRootView.findViewById(R.id.ticket_order_user_info_postal_code);
        // The postal code is shown as three digits, a hyphen, then the rest: both 123-4567 and
        // 1234567 become 123-4567. An empty value means it stays hidden until payment and is drawn
        // in the masked colour.
        String postalCode = mCustomerAddress.getPostalCode();
        if (TextUtils.isEmpty(postalCode)) {
            postalCodeTv.setText(R.string.address_text_visible_after_payment);
            postalCodeTv.setTextColor(maskTextColor);
        } else {
            StringBuilder postalCodeSb = new StringBuilder(postalCode.replace("-", ""));
            postalCode = postalCodeSb.insert(3, "-").toString();
            postalCodeTv.setText(postalCode);
            postalCodeTv.setTextColor(textColor);
        }

        // 住所
        View addressLayout = mRootView.findViewById(R.id.ticket_order_user_info_address_layout);
        View privacyLayout = mRootView.findViewById(R.id.ticket_order_user_info_privacy_layout);
        ViewGroup verifiedLayout = (ViewGroup) mRootView.findViewById(R.id.ticket_order_user_info_privacy_verified_layout);
        // Archived orders hide the address, the privacy block and the phone, and switch the
        // expiration texts.
        if (mTicket.status == Ticket.TicketStatus.ARCHIVED) {
            addressLayout.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.GONE);

            // 配送・連絡先・発送方法
            mRootView.findViewById(R.id.ticket_order_user_info_mobile_phone_layout).setVisibility(View.GONE);

            TextView expirationLabel = (TextView) mRootView.findViewById(R.id.ticket_order_expiration_label);
            TextView expirationMessage = (TextView) mRootView.findViewById(R.id.ticket_order_expiration_message);
            expirationLabel.setText(R.string.user_info_expiration_label_after);
            expirationMessage.setText(R.string.address_text_invisible_after_archived);
        } else {
            // Corporate counterparts show their address and a store label. Verified private users
            // who are not the buyer keep the address hidden and show a verified label. Everyone
            // else gets the joined address.
            if (mCustomerProfile.isCorporate()) {
                addressLayout.setVisibility(View.VISIBLE);
                privacyLayout.setVisibility(View.VISIBLE);

                verifiedLayout.removeAllViews();
                verifiedLayout.addView(new LabelView(activity, R.string.label_store, "store"));

                mRootView.findViewById(R.id.ticket_order_user_info_privacy_description).setVisibility(View.GONE);
            } else if (isPrivacyHidden()) {
                // 非表示
                addressLayout.setVisibility(View.GONE);
                privacyLayout.setVisibility(View.VISIBLE);

                verifiedLayout.removeAllViews();
                verifiedLayout.addView(new LabelView(activity,
                        R.string.label_account_verified, "verified"));

                // While the order awaits payment, the privacy description is hidden as well.
                if (mTicket.status == Ticket.TicketStatus.WAITING_FOR_PAYMENT)
                    mRootView.findViewById(R.id.ticket_order_user_info_privacy_description).setVisibility(View.GONE);
            } else {
                addressLayout.setVisibility(View.VISIBLE);
                privacyLayout.setVisibility(View.GONE);

                TextView addressTv = (TextView) mRootView.findViewById(R.id.ticket_order_user_info_address);
                View beforeLayout = mRootView.findViewById(R.id.ticket_order_user_info_address_before);
                // Address parts are joined with spaces. If the city or the first street line is
                // missing, only the area is shown and the before-payment notice stays visible. For
                // example, an area, city and first street line with an empty second line give
                // three words.
                List<String> addressList = new ArrayList<>();
                addressList.add(mCustomerAddress.getCountryArea());
                String city = mCustomerAddress.getCity();
                String address1 = mCustomerAddress.getStreetAddress1();
                String address2 = mCustomerAddress.getStreetAddress2();
                if (TextUtils.isEmpty(city) || TextUtils.isEmpty(address1)) {
                    beforeLayout.setVisibility(View.VISIBLE);
                } else {
                    addressList.add(city);
                    addressList.add(address1);
                    if (!TextUtils.isEmpty(address2)) {
                        addressList.add(address2);
                    }
                    beforeLayout.setVisibility(View.GONE);
                }
                addressTv.setText(TextUtils.join(" ", addressList));
            }
        }

        // レビュー
        ((UserInfoReputationView) mRootView.findViewById(R.id.ticket_order_user_info_reputation))
                .setReputation(mCustomerProfile.getReputation());

        // 氏名
        TextView nameTv = (TextView) mRootView.findViewById(R.id.ticket_order_user_info_name);
        String lastName = mCustomerAddress.getLastName();
        String firstName = mCustomerAddress.getFirstName();
        // The name needs both parts and is shown last name first; otherwise the masked placeholder
        // is shown.
        if (TextUtils.isEmpty(lastName) || TextUtils.isEmpty(firstName)) {
            nameTv.setText(R.string.address_text_visible_after_payment);
            nameTv.setTextColor(maskTextColor);
        } else {
            nameTv.setText(String.format("%s %s", lastName, firstName));
            nameTv.setTextColor(textColor);
        }

        // 電話番号
        TextView mobilePhoneLabel = (TextView) mRootView.findViewById(R.id.ticket_order_user_info_mobile_phone_label);
        TextView mobilePhoneTv = (TextView) mRootView.findViewById(R.id.ticket_order_user_info_mobile_phone);
        String mobilePhone = mCustomerAddress.getMobilePhone();
        if (TextUtils.isEmpty(mobilePhone)) {
            mobilePhoneLabel.setText(R.string.address_mobile_phone_label);
            mobilePhoneTv.setText(R.string.address_text_visible_after_payment);
            mobilePhoneTv.setTextColor(maskTextColor);
        } else {
            String str;
            // Numbers matching the mobile pattern (070, 080 or 090, then 4 and 4 digits, hyphens
            // optional) are hyphenated again. Hyphens are stripped, then inserted at index 7
            // before index 3 so the first insert does not shift the second: 09012345678 becomes
            // 0901234-5678, then 090-1234-5678. Other numbers get the plain phone label and no
            // hyphens.
            if (mobilePhone.matches("^(0[789]0)-?\\d{4}-?\\d{4}$")) {
                mobilePhoneLabel.setText(R.string.address_mobile_phone_label);
                StringBuilder mobilePhoneSb = new StringBuilder(mobilePhone.replace("-", ""));
                str = mobilePhoneSb.insert(7, "-").insert(3, "-").toString();
            } else {
                mobilePhoneLabel.setText(R.string.address_phone_label);
                str = mobilePhone.replace("-", "");
            }
            mobilePhoneTv.setText(str);
            mobilePhoneTv.setTextColor(textColor);
        }

        // The expiration block appears only once payment has completed.
        if (mOrder.getPaymentCompletedAt() != null)
            mRootView.findViewById(R.id.ticket_order_user_info_expiration_container).setVisibility(View.VISIBLE);
        // チケットID
        ((TextView) mRootView.findViewById(R.id.ticket_order_ticket_id))
                .setText(String.valueOf(mTicket.id));

        // 発送方法
        if (mOrder.getTicket().getShippingFee() != 2 &&
                mOrder.getBuyerProfile() != null) {
            mRootView.findViewById(R.id.ticket_order_user_info_how_to_shipping_container)
                    .setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.ticket_order_user_info_how_to_shipping_container)
                    .setVisibility(View.GONE);
        }

        // The clickable span in this text reacts to taps only with LinkMovementMethod set.
        TextView shippingMethodTv = (TextView) mRootView.findViewById(R.id.user_info_how_to_shipping);
        shippingMethodTv.setText(createHowToShippingText());
        shippingMethodTv.setMovementMethod(LinkMovementMethod.getInstance());

        // コメント
        resetContacts();
        if (!mContactFormAvailable) {
            hideContactForm(true, false);
        }

        // Padding is set last so it matches the final form availability.
        updateBottomPadding();
    }

    /**
     * Opens the ticket detail; the flag makes onResume scroll to the top on return.
     */
    void onTicketClick(View v) {
        getArguments().putBoolean(ARG_SCROLL_TO_TOP, true);
        replaceFragment(TicketDetailFragment.newInstance(
                getString(mTicket.isTicket() ? R.string.content_name_sell : R.string.content_name_buy),
                mTicket.id, true));
    }

    /**
     * The padding depends on the form's measured height, so before the form's first layout the
     * update waits. isLaidOut exists only from KitKat, so older versions apply the padding at
     * once.
     */
    private void updateBottomPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mContactForm != null && !mContactForm.isLaidOut()) {
            updateBottomPaddingDelayed();
        } else {
            doUpdateBottomPadding();
        }
    }

    /**
     * Checks every 250 ms until the contact form reports it has been laid out, then applies the
     * padding on the main thread. Only one such poll runs at a time.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void updateBottomPaddingDelayed() {
        if (mBottomPaddingSubscription != null)
            mBottomPaddingSubscription.unsubscribe();
        mBottomPaddingSubscription = Observable.interval(250, 250, TimeUnit.MILLISECONDS)
                .takeFirst(tick -> mContactForm.isLaidOut())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyOnNext(),
                        new EmptyOnError(),
                        this::doUpdateBottomPadding);
    }

    /**
     * Reserves space under the content equal to the footer form height so the last comments are
     * not covered; the space is zero when the form is unavailable.
     */
    final void doUpdateBottomPadding() {
        if (mContactFormAvailable) {
            mContentView.setPadding(0, 0, 0, getContactFormHeight());
        } else {
            mContentView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Builds the shipping text in which only the second part links to the shipping guide page; the
     * span runs from the end of the first part to the end of the whole text.
     */
    private SpannableString createHowToShippingText() {
        String text1 = getString(R.string.user_info_how_to_shipping_text1);
        String text2 = getString(R.string.user_info_how_to_shipping_text2);
        SpannableString spanString = new SpannableString(text1 + text2);
        int start = text1.length();
        int end = start + text2.length();
        spanString.setSpan(Util.clickableSpanForWeb(getActivity(),
                R.string.webview_content_name_guide_shipping, true),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanString;
    }

    /**
     * Returns the read time stored for the current user's side of the order; it is null when the
     * user is neither party or has read nothing yet.
     */
    private Date getReadAt() {
        long myUserId = UserContext.getInstance().getUserId();
        Date readAt = null;

        if (mOrder != null) {
            if (mOrder.getBuyer().getId() == myUserId) {
                readAt = mOrder.getBuyerReadAt();
            } else if (mOrder.getSeller().getId() == myUserId) {
                readAt = mOrder.getSellerReadAt();
            }
        }
        return readAt;
    }

    /**
     * Updates the local read time only for the current user's side; checkContactVisibility tells
     * the presenter separately.
     */
    private void setReadAt(Date readAt) {
        long myUserId = UserContext.getInstance().getUserId();

        if (mOrder != null) {
            if (mOrder.getBuyer().getId() == myUserId) {
                mOrder.setBuyerReadAt(readAt);
            } else if (mOrder.getSeller().getId() == myUserId) {
                mOrder.setSellerReadAt(readAt);
            }
        }
    }

    /**
     * Redraws all contacts and marks the first message from another user sent after the read time,
     * or the first one from another user when nothing was read. If that message starts a new day,
     * the marker is its date header, so scrolling to it shows the date. The footer notifier is
     * shown, opaque and clickable, only when such a message exists.
     */
    private void resetContacts() {
        mCommentContainer.removeAllViews();
        SimpleDateFormat df = Formatter.getDateFormat();
        mPreviousContactDate = null;

        // 既読日時以降のコメントのうち最初の他人の書き込み
        long myUserId = UserContext.getInstance().getUserId();
        Date readAt = getReadAt();

        mNewContactMessageView = null;

        for (OrderContactEntity oc : mContacts) {
            View view = addContact(oc, df);
            if (mNewContactMessageView == null) {
                if (oc.getUser() != null && oc.getUser().getId() != myUserId &&
                        (readAt == null || oc.getSentAt().after(readAt))) {
                    mNewContactMessageView = view;
                }
            }
        }

        if (mContactNotifier != null) {
            if (mNewContactMessageView != null) {
                mContactNotifier.setClickable(true);
                mContactNotifier.setAlpha(1.0f);
                mContactNotifier.setVisibility(View.VISIBLE);
            } else {
                mContactNotifier.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one contact row, with a date header before it when its formatted date differs from the
     * previous row's. Both views are tagged with the send time, which checkContactVisibility reads
     * to move the read time forward. Returns the header when one was added, otherwise the row.
     */
    private View addContact(OrderContactEntity contact, SimpleDateFormat df) {
        FragmentActivity activity = getActivity();

        View dateView = null;
        BaseOrderContactRow contactRow;
        String date = (df != null ? df : Formatter.getDateFormat()).format(contact.getSentAt());

        // 日付表示
        if (!TextUtils.equals(date, mPreviousContactDate)) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f
            );
            // The first header gets no top margin and later ones get 10; these margins are raw
            // pixels, not dp.
            lp.topMargin = TextUtils.isEmpty(mPreviousContactDate) ? 0 : 10;
            lp.bottomMargin = 10;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            dateView = createContactDateView(date, lp);
            dateView.setTag(contact.getSentAt());
            mCommentContainer.addView(dateView);
            mPreviousContactDate = date;
        }

        if (contact.getPhoto() != null) {
            OrderPhotoRow photoRow = new OrderPhotoRow(activity);
            // Only the photo just uploaded is in the cache; for other photos the lookup returns
            // null.
            photoRow.setBitmap(mBitmapCache.get(contact.getId()));
            contactRow = photoRow;
        } else {
            contactRow = new OrderContactRow(activity);
        }

        contactRow.setOnClickContentListener(this::onClickContact);
        // The view model also needs the viewer's role and the buyer's point status.
        contactRow.setContact(new OrderContact(contact, isSeller(), mOrder.getBuyerPointStatus()));
        contactRow.setTag(contact.getSentAt());

        mCommentContainer.addView(contactRow);
        return dateView != null ? dateView : contactRow;
    }

    /**
     * Builds a centred white date label in 10sp monospace. The 16 and 2 dp paddings are converted
     * with the display density, so at density 2.0 they become 32 and 4 pixels.
     */
    TextView createContactDateView(String text, LinearLayout.LayoutParams lp) {
        float scale = getResources().getDisplayMetrics().density;
        int px_16 = (int) (16 * scale);
        int px_2 = (int) (2 * scale);

        TextView tv = new TextView(getActivity());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv.setTypeface(Typeface.MONOSPACE);
        tv.setLayoutParams(lp);
        tv.setPadding(px_16, px_2, px_16, px_2);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.contact_date_background);
        return tv;
    }

    /**
     * The order has no seller profile when the viewer is the seller; this is the inverse of the
     * isBuyer test in doRefreshView.
     */
    private boolean isSeller() {
        return mOrder.getSellerProfile() == null;
    }

    /**
     * True when the counterpart is not the buyer, is a private user and is verified; such a
     * counterpart's address stays hidden.
     */
    boolean isPrivacyHidden() {
        return mCustomerProfile.getId() != mOrder.getBuyer().getId() &&
                !mCustomerProfile.isCorporate() && mCustomerProfile.isAccountVerified();
    }

    /**
     * Hides the content while progress is shown; the success and error callbacks make it visible
     * again, directly or through refreshView.
     */
    @Override
    protected void showProgress() {
        super.showProgress();
        mScrollView.setVisibility(View.GONE);
    }

    /**
     * Checks three things in order: receipt confirmed, a rating chosen, and a comment that is not
     * blank after trimming trailing space. The first failure shows a dialog and nothing is sent.
     * The presenter answers with onPostRatingSuccess or onPostRatingError.
     */
    private void postRatingToSeller() {
        FragmentActivity activity = getActivity();

        CheckBox receivedCheck = (CheckBox) activity.findViewById(R.id.ticket_received_check);
        if (!receivedCheck.isChecked()) {
            showRatingErrorDialog(getString(R.string.dialog_title_confirmation),
                    getString(R.string.dialog_message_rating_not_checked));
            return;
        }

        if (mRating == 0) {
            showRatingErrorDialog(getString(R.string.dialog_title_error),
                    getString(R.string.dialog_message_rating_not_selected));
            return;
        }

        String comment = Util.rTrim(mRatingCommentEt.getText().toString());
        if (TextUtils.isEmpty(comment)) {
            showRatingErrorDialog(getString(R.string.dialog_title_error),
                    getString(R.string.dialog_message_rating_no_message));
            return;
        }

        showProgress(R.string.progress_message_sending);
        mPresenter.postRating(mOrder.getId(), mRating, comment);
    }

    /**
     * Seller sections by status; the payment breakdown and the payment guide are always hidden for
     * sellers.
     */
    private void updateViewsForSeller() {
        mPaymentBreakdownContainer.setVisibility(View.GONE);
        mRootView.findViewById(R.id.ticket_order_payment_about).setVisibility(View.GONE);
        Ticket.TicketStatus ticketStatus = mTicket.status;
        switch (ticketStatus) {
            // In a processed order the seller confirms shipment. Checking it reveals the delivery
            // message form and hides the details, and the rating button then opens RatingActivity
            // with that message.
            case ORDER_PROCESSED:
                mContactFormAvailable = true;

                // 評価
                // Show rating sent container
                mRootView.findViewById(R.id.ticket_rating_container).setVisibility(View.VISIBLE);

                // Show rating sent check container
                CheckBox ticketSentCheckBox = (CheckBox) mRootView.findViewById(R.id.ticket_sent_check);
                mRootView.findViewById(R.id.ticket_rating_sent).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.ticket_sent_check_wrapper)
                        .setOnClickListener(__v -> toggleSentCheckBox(ticketSentCheckBox, __v));

                SectionHeaderView ratingCommentTitle = (SectionHeaderView) mRootView.findViewById(R.id.rating_comment_header);
                View ratingForm = mRootView.findViewById(R.id.ticket_rating_form);
                Button ratingBtn = (Button) mRootView.findViewById(R.id.rating_done_btn);
                mRootView.findViewById(R.id.message_template_selector).setOnClickListener(this);

                ratingCommentTitle.setTitle(R.string.order_section_title_delivery_message);
                mRatingCommentEt.setHint(R.string.rating_delivery_message_hint);
                ratingBtn.setText(R.string.rating_button_next);
                ratingBtn.setOnClickListener(this);

                // 取引情報・コンタクト符リスト
                View ticketInfoContainer = mRootView.findViewById(R.id.ticket_order_ticket_information_container);
                View userInfoContainer = mRootView.findViewById(R.id.ticket_order_user_info_container);
                View contactsContainer = mRootView.findViewById(R.id.ticket_order_contact_list_container);

                mRootView.findViewById(R.id.ticket_order_before_liquidating).setVisibility(View.GONE);

                // A box still checked from before the redraw keeps the form open and drops the
                // footer padding.
                if (ticketSentCheckBox.isChecked()) {
                    ratingForm.setVisibility(View.VISIBLE);

                    mContentView.setPadding(0, 0, 0, 0);
                    mContactFormAvailable = false;
                }
                // From here on, toggling the box switches between the message form and the order
                // details.
                ticketSentCheckBox.setOnCheckedChangeListener((_v, isChecked) ->
                        onSentCheckedChanged(ratingForm, ticketInfoContainer, userInfoContainer, contactsContainer, _v, isChecked));
                break;

            // While waiting for delivery, the seller sees all details and the footer form, and can
            // open RatingActivity to change the rating.
            case WAITING_FOR_DELIVERY:
                mContactFormAvailable = true;

                mRootView.findViewById(R.id.ticket_order_before_liquidating).setVisibility(View.GONE);

                // Show rating change button
                mRootView.findViewById(R.id.ticket_rating_change_container).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.ticket_order_ticket_information_container).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.ticket_order_user_info_container).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.ticket_order_contact_list_container).setVisibility(View.VISIBLE);
                if(mContactForm != null)
                    mContactForm.setVisibility(View.VISIBLE);
                
                mRootView.findViewById(R.id.rating_change).setOnClickListener(this::onRatingChangeClick);
                break;

            case WAITING_FOR_PAYMENT:
                if(mContactForm != null)
                    mContactForm.setVisibility(View.GONE);
                break;

            // Completed orders keep messaging open; archived ones show a notice that contact is
            // closed instead.
            case ORDER_COMPLETED:
            case ARCHIVED:
                if (ticketStatus == Ticket.TicketStatus.ORDER_COMPLETED) {
                    mContactFormAvailable = true;

                    mRootView.findViewById(R.id.ticket_order_before_liquidating).setVisibility(View.GONE);
                } else {
                    // Hide contacts form
                    TextView beforeContactTv = (TextView) mRootView.findViewById(R.id.ticket_order_before_liquidating);
                    beforeContactTv.setVisibility(View.VISIBLE);
                    beforeContactTv.setText(R.string.order_contact_is_not_available_since_archived);
                }

                break;
        }
    }

    /**
     * Bound to the wrapper so a tap anywhere on the row toggles the box; the view argument only
     * fits the listener signature.
     */
    static void toggleSentCheckBox(CheckBox checkBox, View view) {
        checkBox.setChecked(!checkBox.isChecked());
    }

    /**
     * Checked shows the form and hides the order details and the footer, with no bottom padding.
     * Unchecked does the reverse and sets the padding back to the form height.
     */
    void onSentCheckedChanged(View ratingForm, View ticketInfoContainer,
                              View userInfoContainer, View contactsContainer,
                              CompoundButton v, boolean isChecked) {
        if (isChecked) {
            ratingForm.setVisibility(View.VISIBLE);
            ticketInfoContainer.setVisibility(View.GONE);
            userInfoContainer.setVisibility(View.GONE);
            contactsContainer.setVisibility(View.GONE);

            mContentView.setPadding(0, 0, 0, 0);
            if (mContactForm != null) {
                mContactForm.setVisibility(View.GONE);
            }
        } else {
            ratingForm.setVisibility(View.GONE);
            ticketInfoContainer.setVisibility(View.VISIBLE);
            userInfoContainer.setVisibility(View.VISIBLE);
            contactsContainer.setVisibility(View.VISIBLE);


            mContentView.setPadding(0, 0, 0, getContactFormHeight());
            if (mContactForm != null) {
                mContactForm.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens RatingActivity for this order without a shipping message.
     */
    void onRatingChangeClick(View view) {
        Intent intent = new Intent(getActivity(), RatingActivity.class);
        intent.putExtra("order_id", mOrder.getId());
        startActivity(intent);
    }

    /**
     * Buyer sections by status. The payment layouts start hidden, and only the waiting-for-payment
     * case shows one of them again.
     */
    private void updateViewsForBuyer() {
        FragmentActivity activity = getActivity();
        mPaymentBreakdownContainer.setVisibility(View.GONE);

        View paymentLayout = mRootView.findViewById(R.id.ticket_order_payment);
        View paymentAbout = mRootView.findViewById(R.id.ticket_order_payment_about);
        View paymentChoiceLayout = mRootView.findViewById(R.id.ticket_order_payment_choice);

        paymentLayout.setVisibility(View.GONE);
        paymentAbout.setVisibility(View.GONE);
        paymentChoiceLayout.setVisibility(View.GONE);

        Ticket.TicketStatus ticketStatus = mTicket.status;
        switch (ticketStatus) {
            case ORDER_COMPLETED:
            case ARCHIVED:
                if (ticketStatus == Ticket.TicketStatus.ORDER_COMPLETED) {
                    mContactFormAvailable = true;
                    mRootView.findViewById(R.id.ticket_order_before_liquidating).setVisibility(View.GONE);
                } else {
                    TextView beforeContactTv = (TextView) mRootView.findViewById(R.id.ticket_order_before_liquidating);
                    beforeContactTv.setVisibility(View.VISIBLE);
                    beforeContactTv.setText(R.string.order_contact_is_not_available_since_archived);
                }
                break;

            case ORDER_PROCESSED:
                mContactFormAvailable = true;
                mRootView.findViewById(R.id.ticket_order_before_liquidating).setVisibility(View.GONE);
                break;

            // While waiting for payment, a buyer with no payment chosen sees the selector, price
            // breakdown and notices. A buyer who has chosen one sees that method with change and
            // detail buttons.
            case WAITING_FOR_PAYMENT:
                View.OnClickListener itemOnClickListener = createPaymentOnClickListener();

                if (mCurrentPayment == null) {
                    // 支払い方法選択画面
                    paymentLayout.setVisibility(View.VISIBLE);
                    setUpPaymentDueLayout(R.id.ticket_order_payment_due);

                    // When the options are locked, the pending point amount is copied into the
                    // commission so the breakdown shows it, and the title says the amount is
                    // fixed.
                    if (!mOrder.canBuyerChangePaymentOptions()) {
                        mOrder.getBuyerCommission().setBuyerPointAmount(mOrder.getBuyerPendingPointAmount());
                        mPaymentBreakdownTitle.setTitle(HtmlCompat.fromHtml(getString(R.string.payment_breakdown_title_fixed_html)));
                    }

                    // The binding is executed at once so the breakdown is correct before it is
                    // made visible.
                    OrderPaymentBreakdownBinding breakdownBinding = DataBindingUtil.bind(mPaymentBreakdownContainer);
                    OrderCommission commission = OrderCommission.with(mOrder);
                    breakdownBinding.setCommission(commission);
                    breakdownBinding.executePendingBindings();
                    mPaymentBreakdownContainer.setVisibility(View.VISIBLE);

                    // Locked options also remove the row click handlers, so toggleGuaranteePlan
                    // and togglePointAmount cannot be reached.
                    if (!commission.canChangePaymentOptions()) {
                        mPaymentBreakdownContainer.findViewById(R.id.guarantee_plan_row).setOnClickListener(null);
                        mPaymentBreakdownContainer.findViewById(R.id.point_amount_row).setOnClickListener(null);
                    }

                    TicketOrderPaymentSelectorBinding paymentSelectorBinding =
                            DataBindingUtil.bind(paymentLayout.findViewById(R.id.ticket_order_payment_selector));
                    paymentSelectorBinding.setOrder(mOrder);
                    paymentSelectorBinding.setOnClickAction(itemOnClickListener);
                    paymentSelectorBinding.executePendingBindings();

                    // A point-only order shows no payment guide and no extra notes. Otherwise one
                    // note line is added for carrier payment and one for convenience store payment
                    // whenever that choice is missing.
                    List<String> paymentChoices = mOrder.getPaymentChoices();
                    boolean isPointOnly = paymentChoices.contains("point_only");
                    if (!isPointOnly) {
                        // 支払い方法説明
                        paymentAbout.setVisibility(View.VISIBLE);
                        SectionHeaderView paymentAboutTitle = (SectionHeaderView) paymentAbout.findViewById(R.id.payment_about_title);
                        paymentAboutTitle.setTitle(R.string.order_payment_about_title);
                    }

                    String noticeText = getString(R.string.notification_message_payment_by_deadline_text);
                    if (!isPointOnly) {
                        if (!paymentChoices.contains("carrier")) {
                            noticeText += "\n" + getString(R.string.payment_choice_carrier_unavailable_message);
                        }
                        if (!paymentChoices.contains("cvs")) {
                            noticeText += "\n" + getString(R.string.payment_choice_convini_unavailable_message);
                        }
                    }

                    // 支払い注意事項
                    TextView noticeTv = (TextView) paymentLayout.findViewById(R.id.ticket_order_payment_notice);
                    noticeTv.setText(noticeText);
                } else {
                    // 支払い方法表示
                    paymentChoiceLayout.setVisibility(View.VISIBLE);
                    Button selectedPaymentInfoBtn = (Button) paymentChoiceLayout.findViewById(R.id.ticket_order_selected_payment_info);

                    // Only types 2 and 3 have a detail page, as in onPaymentClick.
                    int paymentType = getCurrentPaymentType();
                    if (paymentType == 2 || paymentType == 3) {
                        selectedPaymentInfoBtn.setVisibility(View.VISIBLE);
                        selectedPaymentInfoBtn.setOnClickListener(itemOnClickListener);
                    } else {
                        selectedPaymentInfoBtn.setVisibility(View.GONE);
                        selectedPaymentInfoBtn.setOnClickListener(null);
                    }

                    // 支払い方法変更
                    paymentChoiceLayout.findViewById(R.id.ticket_order_change_payment)
                            .setOnClickListener(itemOnClickListener);
                    setUpPaymentDueLayout(R.id.payment_choice_payment_due);
                    setSelectedPaymentImage(mCurrentPayment);
                }

                // Hide contacts form
                if(mContactForm != null)
                    mContactForm.setVisibility(View.GONE);
                break;

            // While waiting for delivery, the buyer confirms receipt to open the rating form; the
            // problem report entry is always shown here.
            case WAITING_FOR_DELIVERY:
                // Show rating received container
                mRootView.findViewById(R.id.ticket_rating_container).setVisibility(View.VISIBLE);

                // Show rating received check container
                mRootView.findViewById(R.id.ticket_rating_received).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.ticket_delivery_problem_container).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.report_problem).setOnClickListener(this);

                mContactFormAvailable = true;

                mRootView.findViewById(R.id.ticket_order_before_liquidating).setVisibility(View.GONE);

                Date receiptStartDate = mTicket.getReceiptStartDatetime();
                TextView ticketReceivedTitle = (TextView) mRootView.findViewById(R.id.ticket_received_title);
                View ticketReceivedCheckWrapper = mRootView.findViewById(R.id.ticket_received_check_wrapper);
                CheckBox ticketReceivedCheck = (CheckBox) mRootView.findViewById(R.id.ticket_received_check);
                TextView ticketReceivedCheckText = (TextView) mRootView.findViewById(R.id.ticket_received_check_text);
                TextView ticketReceivedNotice = (TextView) mRootView.findViewById(R.id.ticket_received_notice);
                View reputationLayout = mRootView.findViewById(R.id.ticket_rating_reputation);
                ToggleButton ratingGoodBtn = (ToggleButton) mRootView.findViewById(R.id.rating_good_btn);
                ToggleButton ratingNormalBtn = (ToggleButton) mRootView.findViewById(R.id.rating_normal_btn);
                ToggleButton ratingBadBtn = (ToggleButton) mRootView.findViewById(R.id.rating_bad_btn);
                View ratingForm = mRootView.findViewById(R.id.ticket_rating_form);
                Button ratingBtn = (Button) mRootView.findViewById(R.id.rating_done_btn);

                // 取引情報・コンタクト符リスト
                View ticketInfoContainer = mRootView.findViewById(R.id.ticket_order_ticket_information_container);
                View userInfoContainer = mRootView.findViewById(R.id.ticket_order_user_info_container);
                View contactsContainer = mRootView.findViewById(R.id.ticket_order_contact_list_container);

                // ギャランティ・プラン申請済み
                Integer guaranteePlanStatus = mOrder.getGuaranteePlanStatus();
                boolean canReceived = guaranteePlanStatus == null || guaranteePlanStatus < 2;
                if (!canReceived) {
                    ticketReceivedTitle.setVisibility(View.GONE);
                    ticketReceivedCheck.setVisibility(View.GONE);
                    ticketReceivedCheckText.setText(R.string.rating_received_text_guarantee_plan_claimed);
                    ticketReceivedNotice.setVisibility(View.GONE);
                } else if (receiptStartDate == null) {
                    ticketReceivedTitle.setVisibility(View.VISIBLE);
                    ticketReceivedTitle.setText(R.string.rating_received_title);
                    ticketReceivedTitle.setTypeface(null, Typeface.NORMAL);
                    ticketReceivedTitle.setGravity(Gravity.START);

                    ticketReceivedCheck.setVisibility(View.VISIBLE);
                    ticketReceivedCheckText.setText(R.string.rating_received_text);

                    ticketReceivedNotice.setVisibility(View.VISIBLE);
                    ticketReceivedNotice.setText(R.string.rating_received_notice);
                    ticketReceivedNotice.setTextColor(ContextCompat.getColor(activity, R.color.text_color_body));
                    ticketReceivedNotice.setTypeface(null, Typeface.NORMAL);
                    ticketReceivedNotice.setGravity(Gravity.START);

                    canReceived = true;
                } else if (new Date().after(receiptStartDate)) {
                    ticketReceivedTitle.setVisibility(View.VISIBLE);
                    ticketReceivedTitle.setText(R.string.rating_received_title_after_receipt_start);
                    ticketReceivedTitle.setTypeface(null, Typeface.NORMAL);
                    ticketReceivedTitle.setGravity(Gravity.START);

                    ticketReceivedCheck.setVisibility(View.VISIBLE);
                    ticketReceivedCheckText.setText(R.string.rating_received_text_after_receipt_start);

                    ticketReceivedNotice.setVisibility(View.VISIBLE);
                    ticketReceivedNotice.setText(R.string.rating_received_notice_after_receipt_start);
                    ticketReceivedNotice.setTextColor(ContextCompat.getColor(activity, R.color.text_color_body));
                    ticketReceivedNotice.setTypeface(null, Typeface.NORMAL);
                    ticketReceivedNotice.setGravity(Gravity.START);
                } else {
                    canReceived = false;

                    ticketReceivedTitle.setVisibility(View.VISIBLE);
                    ticketReceivedTitle.setText(getString(R.string.rating_received_title_before_receipt_start_format,
                            Formatter.getSimpleDateFormat("M/d(EEE)HH:mm").format(receiptStartDate)));
                    ticketReceivedTitle.setTypeface(null, Typeface.BOLD);
                    ticketReceivedTitle.setGravity(Gravity.CENTER_HORIZONTAL);

                    ticketReceivedCheck.setVisibility(View.VISIBLE);
                    ticketReceivedCheckText.setText(R.string.rating_received_text_before_receipt_start);

                    ticketReceivedNotice.setVisibility(View.VISIBLE);
                    ticketReceivedNotice.setText(R.string.rating_received_notice_before_receipt_start);
                    ticketReceivedNotice.setTextColor(ContextCompat.getColor(activity, R.color.attention));
                    ticketReceivedNotice.setTypeface(null, Typeface.BOLD);
                    ticketReceivedNotice.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                // When receipt can be confirmed, the wrapper toggles the box and the rating
                // buttons report to onCheckedChanged. A box still checked from before the redraw
                // reopens the rating form at once.
                if (canReceived) {
                    ticketReceivedCheckWrapper.setOnClickListener(__v -> toggleReceivedCheckBox(ticketReceivedCheck, __v));
                    ticketReceivedCheck.setEnabled(true);
                    ticketReceivedCheckText.setTextColor(ContextCompat.getColor(activity, R.color.text_color_body));
                    ticketReceivedCheck.setOnCheckedChangeListener((__v, isChecked) ->
                            onReceivedCheckedChanged(reputationLayout, ratingForm, ticketInfoContainer,
                                    userInfoContainer, contactsContainer,
                                    ratingGoodBtn, ratingNormalBtn, ratingBadBtn,
                                    __v, isChecked));
                    if (ticketReceivedCheck.isChecked()) {
                        reputationLayout.setVisibility(View.VISIBLE);
                        ratingForm.setVisibility(View.VISIBLE);
                    }

                    ratingGoodBtn.setOnCheckedChangeListener(this);
                    ratingNormalBtn.setOnCheckedChangeListener(this);
                    ratingBadBtn.setOnCheckedChangeListener(this);

                    ratingBtn.setText(R.string.rating_button_for_buyer);
                    ratingBtn.setOnClickListener(this);
                    mRootView.findViewById(R.id.message_template_selector).setOnClickListener(this);
                } else {
                    ticketReceivedCheck.setEnabled(false);
                    ticketReceivedCheckText.setTextColor(ContextCompat.getColor(activity, R.color.text_color_masked));
                    reputationLayout.setVisibility(View.GONE);
                    ratingForm.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * Bound to the wrapper so a tap anywhere on the row toggles the box.
     */
    static void toggleReceivedCheckBox(CheckBox checkBox, View view) {
        checkBox.setChecked(!checkBox.isChecked());
    }

    /**
     * Checked shows the reputation buttons and the rating form, and hides the details and the
     * footer. The rating buttons act as radio buttons in which the checked one is not clickable.
     * If none is checked, good is checked, and onCheckedChanged then sets mRating to 3.
     */
    void onReceivedCheckedChanged(View reputationLayout, View ratingForm,
                                  View ticketInfoContainer, View userInfoContainer, View contactsContainer,
                                  ToggleButton ratingGoodBtn, ToggleButton ratingNormalBtn, ToggleButton ratingBadBtn,
                                  CompoundButton v, boolean isChecked) {
        if (isChecked) {
            reputationLayout.setVisibility(View.VISIBLE);
            ratingForm.setVisibility(View.VISIBLE);
            ticketInfoContainer.setVisibility(View.GONE);
            userInfoContainer.setVisibility(View.GONE);
            contactsContainer.setVisibility(View.GONE);

            mContentView.setPadding(0, 0, 0, 0);
            if (mContactForm != null) {
                mContactForm.setVisibility(View.GONE);
            }

            ratingGoodBtn.setClickable(true);
            ratingNormalBtn.setClickable(true);
            ratingBadBtn.setClickable(true);
            if (ratingNormalBtn.isChecked()) {
                ratingNormalBtn.setClickable(false);
            } else if (ratingBadBtn.isChecked()) {
                ratingBadBtn.setClickable(false);
            } else {
                ratingGoodBtn.setChecked(true);
                ratingGoodBtn.setClickable(false);

            }
        } else {
            reputationLayout.setVisibility(View.GONE);
            ratingForm.setVisibility(View.GONE);
            ticketInfoContainer.setVisibility(View.VISIBLE);
            userInfoContainer.setVisibility(View.VISIBLE);
            contactsContainer.setVisibility(View.VISIBLE);

            mContentView.setPadding(0, 0, 0, getContactFormHeight());
            if (mContactForm != null) {
                mContactForm.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Waits 1.3 seconds, then asks for related categories if the fragment is still visible.
     */
    private void showRelatedCategoriesFragment() {
        Observable.timer(MINIMUM_MILLISECONDS_FOR_NEW_TICKETS, TimeUnit.MILLISECONDS)
                .subscribe(new EmptyOnNext(), new EmptyOnError(),
                        this::requestRelatedCategories);
    }

    void requestRelatedCategories() {
        if (isVisible()) {
            mPresenter.getRelatedCategories(ticketId);
        }
    }

    /**
     * Keeps leaf categories the user does not follow yet and shows them. toBlocking returns at
     * once here because the source is an in-memory list. With no matches nothing is shown.
     */
    @Override
    public void showRelatedCategories(List<CategoryEntity> categories) {
        List<CategoryLeafEntity> leaves = Observable.from(categories)
                .filter(CategoryEntity::isLeafCategory)
                .filter(this::isNotSubscribingCategory)
                .map(OrderFragment::toLeafEntity)
                .toList().toBlocking().single();

        if (!leaves.isEmpty())
            replaceFragment(RelatedCategoriesFragment.newInstance(leaves));
    }

    static CategoryLeafEntity toLeafEntity(CategoryEntity e) {
        return new CategoryLeafEntity(e.getId(), e.getName());
    }

    /**
     * False when no account data manager exists, so every category is dropped in that case.
     */
    final boolean isNotSubscribingCategory(CategoryEntity c) {
        AccountDataManager accountDataManager = TicketCampApplication.getInstance().getAccountDataManager();
        return accountDataManager != null && !accountDataManager.isSubscribingCategory(c.getId());
    }

    /**
     * Related categories are optional, so a failure just leaves them out.
     */
    @Override
    public void onGetRelatedCategoriesError(Throwable e) {
        // Do nothing
    }

    /**
     * Shows the due time if known and replaces any running countdown. A countdown runs only while
     * the due time lies in the future; otherwise the remaining-time part is hidden.
     */
    private void setUpPaymentDueLayout(@IdRes int paymentDueLayoutId) {
        PaymentDueLayout paymentDueLayout = (PaymentDueLayout) mRootView.findViewById(paymentDueLayoutId);
        if (mOrder.getPaymentDueAt() != null)
            paymentDueLayout.setPaymentDueAt(mOrder.getPaymentDueAt());
        if (mRemainingTimeHandler != null) {
            mRemainingTimeHandler.stop();
        }
        if (mOrder.getPaymentDueAt() != null && new Date().before(mOrder.getPaymentDueAt())) {
            paymentDueLayout.showRemainingTime();
            mRemainingTimeHandler = new RemainingTimeHandler(paymentDueLayout);
            mRemainingTimeHandler.start(mOrder.getPaymentDueAt());
        } else {
            paymentDueLayout.hideRemainingTime();
            mRemainingTimeHandler = null;
        }
    }

    /**
     * Shared click handler for the footer, rating, report and template views.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rating_done_btn:
                // Buyers post the rating from here. Sellers hand the trimmed delivery message to
                // RatingActivity instead.
                boolean isBuyer = (mOrder.getSellerProfile() != null);
                if (isBuyer) {
                    postRatingToSeller();
                } else {
                    String shippingMessage = Util.rTrim(mRatingCommentEt.getText().toString());
                    Intent intent = new Intent(getActivity(), RatingActivity.class);
                    intent.putExtra("order_id", mOrder.getId());
                    intent.putExtra("shipping_message", shippingMessage);
                    startActivity(intent);
                }
                break;

            case R.id.report_problem:
                showDialogForBuyer();
                break;

            case R.id.contact_camera_btn:
                // The camera needs permission first; onRequestPermissionsResult handles a denial.
                PermissionHelper.uploadImagePermissionHelper(this)
                        .checkPermission(REQUEST_CODE_CAMERA_DATA, () -> startCameraChooser());
                break;

            case R.id.contact_document_btn:
                startDocumentChooser();
                break;

            case R.id.contact_message_submit_btn:
                // A message that is blank after trimming trailing space gets an error dialog.
                // Otherwise the presenter posts it and calls onPostContactSuccess or
                // onPostContactError.
                String message = Util.rTrim(mContactMessageEt.getText().toString());
                if (TextUtils.isEmpty(message)) {
                    FragmentActivity activity = getActivity();
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setTitle(R.string.dialog_title_error)
                            .setMessage(R.string.dialog_message_no_content)
                            .setPositiveButton(R.string.button_close, null)
                            .create();
                    DialogFragmentManager.showAlertDialog(dialog, activity);
                } else {
                    showProgress(R.string.progress_message_sending);
                    mPresenter.postContact(mOrder.getId(), message);
                }
                break;

            case R.id.contact_message_template_selector:
                mContactMessageEt.requestFocus();
                startMessageTemplateActivity(mContactMessageEt, REQUEST_CODE_MESSAGE_TEMPLATE_FOR_CONTACT);
                break;

            case R.id.message_template_selector:
                startMessageTemplateActivity(mRatingCommentEt, REQUEST_CODE_MESSAGE_TEMPLATE_FOR_RATING);
                break;
        }
    }

    /**
     * Photo contacts open the full-size image in the media viewer, completion notices for the
     * seller open the sales page, and point notices open the notifications. Other contacts do
     * nothing.
     */
    final void onClickContact(OrderContact oc) {
        if (oc.hasPhoto()) {
            OrderPhotoEntity photo = oc.getPhoto();
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(photo.getOriginalUri(), photo.getContentType())
                    .setClass(TicketCampApplication.getInstance().getApplicationContext(), MediaViewerActivity.class);
            startActivity(intent);
        } else if (oc.isCompleteForSeller()) {
            Uri uri = DeepLinkHelper.accountSalesUri();
            DeepLinkHelper.handle(getContext(), new Intent(Intent.ACTION_VIEW, uri));
        } else if (oc.canObtainPoint()) {
            Uri uri = DeepLinkHelper.accountNotificationsUri();
            DeepLinkHelper.handle(getContext(), new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * The template screen is told to skip its confirmation when the target editor is empty;
     * onMessageTemplateResult replaces the editor's text.
     */
    private void startMessageTemplateActivity(EditText editor, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setClass(TicketCampApplication.getInstance(), MessageTemplateActivity.class);
        if (editor.getText().length() == 0)
            intent.putExtra("skip_confirm", true);

        startActivityForResult(intent, requestCode);
    }

    @Override
    public void startReportForm() {
        replaceFragment(TicketReportFragment.newInstance(mTicket.id));
    }

    /**
     * Opens the contact form with one cancel guidance message and the ticket id.
     */
    @Override
    public void startCancelContactForm() {
        List<ContactGuideMessage> messages = Collections.singletonList(
                new ContactGuideMessage(getString(R.string.order_section_title_cancel),
                        getString(R.string.order_cancel_notice)));
        replaceFragment(ContactFormFragment.newInstance(12, messages, mTicket.id));
    }

    /**
     * Passes the order id, ticket version, event name and skip-offer flag to the cancel screen.
     */
    @Override
    public void startCancelTradingForm() {
        Intent intent = new Intent(getActivity(), CancelTradingActivity.class)
                .putExtra("order_id", mOrder.getId())
                .putExtra("ticket_version", mTicket.version)
                .putExtra("title", mTicket.event.name)
                .putExtra("skip_offer", mTicket.skipOffer);
        startActivity(intent);
    }

    @Override
    public void startDeliveryProblemForm() {
        replaceFragment(DeliveryProblemReportFragment
                .newInstance(mOrder, mOrder.getTicket().getEvent(),
                        mOrder.getSellerProfile().getUsername()));
    }

    /**
     * Marks the order invalid first, so onResume runs a full refresh after the claim page. The
     * page path is taken from the url query parameter of the deep link.
     */
    @Override
    public void startGuaranteePlanForm() {
        ((OrderActivity) getActivity()).invalidateOrder();

        String urlPath = DeepLinkHelper.guaranteePlanClaimUri(mOrder.getId()).getQueryParameter("url");
        String url = Util.createWebRedirectUriWithWebPath(urlPath).toString();
        replaceFragment(TCWebViewFragment.newInstance(url));
    }

    @Override
    public void showDialogForBuyer() {
        OrderBuyerReportDialogFragment.newInstance(getContext(), mOrder, this)
                .show(getFragmentManager(), null);
    }

    /**
     * Rating toggles act as radio buttons. The newly checked one becomes unclickable so a tap
     * cannot uncheck it; it then sets mRating and unchecks the other two. Uncheck events are
     * ignored, so the resets below do not choose again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setClickable(false);
            switch (buttonView.getId()) {
                case R.id.rating_good_btn:
                    mRating = 3;

                    setToggleButtonUnChecked(R.id.rating_normal_btn);
                    setToggleButtonUnChecked(R.id.rating_bad_btn);

                    break;
                case R.id.rating_normal_btn:
                    mRating = 2;

                    setToggleButtonUnChecked(R.id.rating_good_btn);
                    setToggleButtonUnChecked(R.id.rating_bad_btn);

                    break;
                case R.id.rating_bad_btn:
                    mRating = 1;

                    setToggleButtonUnChecked(R.id.rating_good_btn);
                    setToggleButtonUnChecked(R.id.rating_normal_btn);

                    break;
            }
        }
    }

    /**
     * Finds the button in the activity's view tree, makes it clickable again and unchecks it.
     */
    private void setToggleButtonUnChecked(int id) {
        ToggleButton tb = (ToggleButton) getActivity().findViewById(id);
        tb.setClickable(true);
        tb.setChecked(false);
    }

    @SuppressLint("SwitchIntDef")
    private View.OnClickListener createPaymentOnClickListener() {
        return this::onPaymentClick;
    }

    /**
     * Each payment method opens its own fragment with the order, and the flag brings the user back
     * to the top on return. Only types 2 and 3 have a detail page, and changing the method asks
     * for confirmation first.
     */
    void onPaymentClick(View view) {
        getArguments().putBoolean(ARG_SCROLL_TO_TOP, true);
        switch (view.getId()) {
            case R.id.ticket_order_payment_method_credit_card:
                replaceFragment(CreditCardFragment.newInstance(mOrder, "credit_card"));
                break;
            case R.id.ticket_order_payment_method_credit_card_stripe:
                replaceFragment(CreditCardFragment.newInstance(mOrder, "stripe_credit_card"));
                break;
            case R.id.ticket_order_payment_method_cvs:
                replaceFragment(ConviniFragment.newInstance(mOrder));
                break;
            case R.id.ticket_order_payment_method_bank:
                replaceFragment(PayeasyFragment.newInstance(mOrder));
                break;
            case R.id.ticket_order_payment_method_carrier:
                replaceFragment(CarrierFragment.newInstance(mOrder));
                break;
            case R.id.ticket_order_selected_payment_info:
                if (mCurrentPayment != null) {
                    switch (mCurrentPayment.getPaymentType()) {
                        case 2:
                            replaceFragment(ConviniMethodFragment.newInstance(mOrder));
                            break;
                        case 3:
                            replaceFragment(PayeasyMethodFragment.newInstance(mOrder));
                            break;
                    }
                }
                break;
            case R.id.ticket_order_change_payment:
                showPaymentCancelDialog();
                break;
        }
    }

    /**
     * Main load result. It stores all order state and converts the ticket. It copies the contacts
     * into a mutable list so later posts can be appended, then redraws and hides progress. Inside
     * OrderActivity it starts chat when the preference allows and clears the invalidated flag, so
     * onResume stops forcing a refresh.
     */
    @Override
    public void showOrder(ExtendedOrderEntity order, @Nullable PaymentEntity currentPayment, ProfileEntity customerProfile,
                          AddressEntity customerAddress) {
        mOrder = order;
        mTicket = TicketConverter.convert(order.getTicket());
        mContacts = new ArrayList<>(order.getContacts());
        mCurrentPayment = currentPayment;
        mCustomerProfile = customerProfile;
        mCustomerAddress = customerAddress;

        mSwipeRefreshLayout.setRefreshing(false);
        refreshView();
        dismissProgress();

        if (getActivity() instanceof OrderActivity) {
            PreferenceManager preferenceManager = new PreferenceManager(getContext());
            if (preferenceManager.isChatSupportEnabled())
                initChatApi();
            ((OrderActivity) getActivity()).setOrderInvalidated(false);
        }
    }

    /**
     * Stops both progress indicators and shows a load error dialog.
     */
    @Override
    public void onGetOrderDetailError(Throwable e) {
        mSwipeRefreshLayout.setRefreshing(false);
        dismissProgress();
        DialogFragmentManager.getInstance().showErrorDialog(getActivity(),
                R.string.dialog_message_failed_to_load_order);
    }

    /**
     * Redraws the comments from a fresh copy of the list. With the indicator flag set, the app bar
     * collapses and after 500 ms the view scrolls to the end, where appended contacts are drawn.
     */
    @Override
    public void showContacts(List<OrderContactEntity> orderContactEntities, boolean useNewContactIndicator) {
        mSwipeRefreshLayout.setRefreshing(false);
        dismissProgress();
        mContacts = new ArrayList<>(orderContactEntities);
        resetContacts();

        if (useNewContactIndicator) {
            ((BaseActivity) getActivity()).collapseAppBar();

            new Handler().postDelayed(this::scrollToContactBottom, 500);
        }
    }

    /**
     * Scrolls to the end and reserves footer space so the last contact stays above the form.
     */
    void scrollToContactBottom() {
        mScrollView.fullScroll(View.FOCUS_DOWN);
        mContentView.setPadding(0, 0, 0, getContactFormHeight());
    }

    /**
     * Clears the editor and greys the send icon, then appends the new contact locally instead of
     * reloading.
     */
    @Override
    public void onPostContactSuccess(OrderContactEntity orderContactEntity) {
        SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_sent);
        mContactMessageEt.setText("");
        mSubmitButton.setImageResource(R.drawable.ic_send_light_gray);
        closeSoftKeyboard();

        mContacts.add(orderContactEntity);

        showContacts(mContacts, true);
    }

    /**
     * The cache keeps only this upload's bitmap, so its row shows the image without downloading
     * it.
     */
    @Override
    public void onPostContactPhotoSuccess(OrderContactEntity entity, UploadImage image) {
        SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_sent);

        mBitmapCache.clear();
        mBitmapCache.put(entity.getId(), image.getBitmap());

        mContacts.add(entity);

        showContacts(mContacts, true);
    }

    @Override
    public void onPostContactError(Throwable e) {
        dismissProgress();
        showDefaultAPIErrorDialog(e);
    }

    /**
     * Hides progress, records the success and reloads through refreshAfterRate, which then also
     * offers related categories.
     */
    @Override
    public void onPostRatingSuccess() {
        dismissProgress();
        mSucceededPostRating = true;
        refreshAfterRate();
    }

    @Override
    public void onPostRatingError(Throwable e) {
        dismissProgress();
        mScrollView.setVisibility(View.VISIBLE);
        showDefaultAPIErrorDialog(e);
    }

    /**
     * Result of a payment reload, for example after a cancellation; the redraw switches between
     * the selector and the chosen-method layout.
     */
    @Override
    public void showCurrentPayment(@Nullable PaymentEntity currentPayment) {
        dismissProgress();
        mCurrentPayment = currentPayment;
        refreshView();
    }

    @Override
    public void onGetPaymentError(Throwable e) {
        dismissProgress();
        mScrollView.setVisibility(View.VISIBLE);
        showDefaultAPIErrorDialog(e);
    }

    @Override
    public void onSelectPaymentError(Throwable e) {
        dismissProgress();
        mScrollView.setVisibility(View.VISIBLE);
        showDefaultAPIErrorDialog(e);
    }

    /**
     * After a cancellation the current payment is fetched again, and its callback redraws the
     * screen.
     */
    @Override
    public void onCancelPaymentSuccess() {
        mPresenter.getCurrentPayment(mOrder.getId());
    }

    @Override
    public void onCancelPaymentError(Throwable e) {
        // HTTP request errors show the cancel dialog; other errors show the default one.
        dismissProgress();
        mScrollView.setVisibility(View.VISIBLE);
        APIErrorHandler errorHandler = APIErrorHandler.newInstance(getActivity(), e);
        if (errorHandler.isHTTPRequestError()) {
            DialogFragmentManager.getInstance()
                    .showErrorResponseDialog(getActivity(),
                            R.string.dialog_message_failed_to_cancel_payment);
        } else {
            showDefaultAPIErrorDialog(e);
        }
    }

    /**
     * Maps the chosen payment to an image and a label. Types 1 and 11 share the credit card look,
     * and type 2 is picked by store name. Unknown types or stores leave the layout untouched.
     */
    private void setSelectedPaymentImage(PaymentEntity paymentChoice) {
        if (paymentChoice == null) {
            return;
        }

        int imageRes;
        int textRes;
        switch (paymentChoice.getPaymentType()) {
            case 1:
            case 11:
                imageRes = R.drawable.payment_choosing_img_credit;
                textRes = R.string.payment_method_choice_credit_card;
                break;

            case 2:
                switch (paymentChoice.getCvs().getStore()) {
                    case "lawson":
                        imageRes = R.drawable.payment_convenience_img_lawson;
                        textRes = R.string.payment_method_choice_cvs_lawson;
                        break;

                    case "famima":
                        imageRes = R.drawable.payment_convenience_img_familymart;
                        textRes = R.string.payment_method_choice_cvs_familymart;
                        break;

                    case "ministop":
                        imageRes = R.drawable.payment_convenience_img_ministop;
                        textRes = R.string.payment_method_choice_cvs_ministop;
                        break;

                    case "seicomart":
                        imageRes = R.drawable.payment_convenience_img_seico;
                        textRes = R.string.payment_method_choice_cvs_seico;
                        break;

                    case "circleksunkus":
                        imageRes = R.drawable.payment_convenience_img_sunkus;
                        textRes = R.string.payment_method_choice_cvs_sunkus;
                        break;

                    case "yamazaki":
                        imageRes = R.drawable.payment_convenience_img_yamazaki;
                        textRes = R.string.payment_method_choice_cvs_yamazaki;
                        break;

                    default:
                        return;
                }
                break;

            case 3:
                imageRes = R.drawable.payment_choosing_img_payeasy;
                textRes = R.string.payment_method_choice_bank;
                break;

            case 4:
                imageRes = R.drawable.payment_choosing_img_career;
                textRes = R.string.payment_method_choice_carrier;
                break;

            default:
                return;
        }

        PaymentSubTypeLayout subTypeLayout = (PaymentSubTypeLayout) mRootView.findViewById(R.id.selected_payment_method);
        subTypeLayout.setImageResource(imageRes);
        subTypeLayout.setText(textRes);
    }

    /**
     * Dialog with only a close button, shown through DialogFragmentManager.
     */
    private void showRatingErrorDialog(String title, String message) {
        FragmentActivity context = getActivity();
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.button_close, null)
                .create();
        DialogFragmentManager.showAlertDialog(dialog, context);
    }

    /**
     * Asks before changing the method; yes cancels the current payment through the presenter.
     */
    private void showPaymentCancelDialog() {
        FragmentActivity context = getActivity();
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title_confirmation)
                .setMessage(R.string.payment_method_change_confirm_message)
                .setPositiveButton(R.string.button_yes, this::onPaymentCancelConfirmed)
                .setNegativeButton(R.string.button_no, null)
                .create();
        DialogFragmentManager.showAlertDialog(dialog, context);
    }

    void onPaymentCancelConfirmed(DialogInterface dialog, int which) {
        showProgress();
        mPresenter.cancelPayment(mOrder.getId());
    }

    /**
     * Looked up and configured on every resume; a swipe calls onRefresh.
     */
    private void createSwipeRefreshLayout() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.OR1,
                R.color.Y1,
                R.color.Y2,
                R.color.Y3);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Posted so the scroll runs after pending layout passes.
     */
    private void scrollToTop() {
        mScrollView.post(this::scrollContentToTop);
    }

    void scrollContentToTop() {
        mScrollView.scrollTo(0, mScrollView.getTop());
    }

    @Override
    protected int getScrollY() {
        return mScrollView != null ? mScrollView.getScrollY() : 0;
    }

    /**
     * Used after rating: clears the sent and received checks, then reloads without the progress
     * dialog. Related categories follow only after a successful post.
     */
    final void refreshAfterRate() {
        initVisibility();
        resetCheckBox();
        loadData(false);

        if (mSucceededPostRating) {
            showRelatedCategoriesFragment();
        }
    }

    /**
     * Swipe refresh: the same reset as refreshAfterRate, but progress is shown.
     */
    @Override
    public void onRefresh() {
        initVisibility();
        resetCheckBox();
        loadData();
    }

    /**
     * Unchecking fires the listeners set by the status branches, which show the detail containers
     * and the footer again.
     */
    private void resetCheckBox() {
        CheckBox ticketSentCheckBox = (CheckBox) mRootView.findViewById(R.id.ticket_sent_check);
        ticketSentCheckBox.setChecked(false);

        CheckBox ticketReceivedCheckBox = (CheckBox) mRootView.findViewById(R.id.ticket_received_check);
        ticketReceivedCheckBox.setChecked(false);
    }

    /**
     * Sends an image as a contact; the presenter answers with onPostContactPhotoSuccess or
     * onPostContactError.
     */
    public void onReadyUploadImage(UploadImage uploadImage) {
        showProgress(R.string.progress_message_sending);
        mPresenter.postContactPhoto(mOrder.getId(), uploadImage);
    }

    /**
     * Shows the header for the current order, and the header's fragment replace requests come back
     * to this fragment.
     */
    private void updateOrderDetailHeaderView() {
        mOrderDetailHeaderView.setVisibility(View.VISIBLE);
        mOrderDetailHeaderView.setOrder(mOrder);
        mOrderDetailHeaderView.setReplaceFragmentListener(this);

    }

    /**
     * Gives the step view the ticket. When both the app bar content and the header exist, the app
     * bar is shown and the header spacer is adjusted.
     */
    private void updateTradingStepView() {
        mTradingStepView.setVisibility(View.VISIBLE);
        mTradingStepView.setTicket(mTicket);

        if (mAppBarContentLayout != null && mOrderDetailHeaderView != null) {
            if (mTradingStepView.getVisibility() == View.VISIBLE) {
                mAppBarContentLayout.setVisibility(View.VISIBLE);
                mOrderDetailHeaderView.hideSpacer();
            } else {
                mAppBarContentLayout.setVisibility(View.GONE);
                if (mOrderDetailHeaderView.hasSubText()) {
                    mOrderDetailHeaderView.showSpacer();
                } else {
                    mOrderDetailHeaderView.hideSpacer();
                }
            }
        }
    }

    /**
     * Called by the host to build the toolbar. The header starts hidden and is filled here only if
     * the order is already known; otherwise doRefreshView fills it.
     */
    @Nullable
    @Override
    public View getToolbarContent(Context context) {
        View toolbarContent = View.inflate(context, R.layout.order_toolbar, null);
        mOrderDetailHeaderView = (OrderDetailHeaderView) toolbarContent.findViewById(R.id.order_detail_header_view);
        mOrderDetailHeaderView.setVisibility(View.GONE);

        if (mOrder != null)
            updateOrderDetailHeaderView();

        return toolbarContent;
    }

    /**
     * Called by the host to build the app bar. It starts hidden and is filled here only if the
     * order is already known; otherwise doRefreshView fills it.
     */
    @Nullable
    @Override
    public View getAppBarContent(Context context) {
        View appBarContent = View.inflate(context, R.layout.order_appbar, null);
        mTradingStepView = (TradingStepView) appBarContent.findViewById(R.id.trading_step_view);

        mAppBarContentLayout = appBarContent;
        mAppBarContentLayout.setVisibility(View.GONE);

        if (mOrder != null)
            updateTradingStepView();

        return appBarContent;
    }

    /**
     * Builds the footer with the new-message notifier and the contact form, and sends its button
     * clicks to onClick. The footer starts moved off screen and marked hidden until
     * showContactForm or hideContactForm places it.
     */
    @Nullable
    @Override
    public View getFooterContent(Context context) {
        View view = View.inflate(context, R.layout.footer_order_detail, null);
        mFooterLayout = view;
        mContactNotifier = view.findViewById(R.id.contact_notifier);
        mContactNotifier.setOnClickListener(this::onContactNotifierClick);
        mContactNotifier.setVisibility(View.GONE);
        mContactForm = view.findViewById(R.id.contact_form);
        mContactMessageEt = (EditText) view.findViewById(R.id.contact_message_editor);
        mContactMessageEt.addTextChangedListener(this);
        mSubmitButton = (ImageView) view.findViewById(R.id.contact_message_submit_btn);
        mSubmitButton.setOnClickListener(this);
        view.findViewById(R.id.contact_camera_btn).setOnClickListener(this);
        view.findViewById(R.id.contact_document_btn).setOnClickListener(this);
        view.findViewById(R.id.contact_message_template_selector).setOnClickListener(this);
        // Integer.MAX_VALUE pushes the footer far below the screen until its height is known.
        view.setTranslationY(Integer.MAX_VALUE);
        mContactFormHidden = true;
        return mFooterLayout;
    }

    /**
     * Fades the notifier, collapses the app bar, then after 50 ms scrolls to the first new
     * message.
     */
    void onContactNotifierClick(View v) {
        hideContactNotifier();
        ((BaseActivity) getActivity()).collapseAppBar();
        new Handler().postDelayed(this::scrollToNewContactMessage, 50);
    }

    /**
     * Fades the notifier out; it becomes GONE when the fade ends, while a cancelled fade restores
     * full opacity and clickability.
     */
    final void hideContactNotifier() {
        mContactNotifier.setClickable(false);
        mContactNotifier.animate()
                .alpha(0.0f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mContactNotifier.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mContactNotifier.setAlpha(1.0f);
                        mContactNotifier.setClickable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                })
                .setDuration(getResources().getInteger(R.integer.new_contact_message_dismiss_duration));
    }

    /**
     * Slides the footer back to its resting place. A running slide blocks the call unless it is
     * forced, in which case the slide is cancelled first. mContactFormHidden changes before the
     * slide ends, so repeated scroll events do not restart it.
     */
    private void showContactForm(boolean animated, boolean force) {
        if (mFooterLayout == null)
            return;

        if (mCurrentAnimation != null) {
            // アニメーションが実行中の場合は キャンセルして再実行
            if (force)
                mCurrentAnimation.cancel();
            else
                return;
        }
        mContactFormHidden = false;
        if (!animated) {
            mFooterLayout.setTranslationY(0);
        } else {
            int duration = getResources().getInteger(R.integer.ticket_list_floating_item_inout_duration);
            mFooterLayout.animate()
                    .translationY(0)
                    .setDuration(duration)
                    .setListener(new FooterAnimatorListener());
        }
    }

    /**
     * Moves the footer down by the form height so it leaves the screen; the same blocking and
     * forcing rules as showContactForm apply.
     */
    private void hideContactForm(boolean animated, boolean force) {
        if (mFooterLayout == null)
            return;

        if (mCurrentAnimation != null) {
            if (force)
                mCurrentAnimation.cancel();
            else
                return;
        }
        mContactFormHidden = true;
        if (!animated) {
            mFooterLayout.setTranslationY(getContactFormHeight());
        } else {
            int duration = getResources().getInteger(R.integer.ticket_list_floating_item_inout_duration);
            mFooterLayout.animate()
                    .translationY(getContactFormHeight())
                    .setDuration(duration)
                    .setListener(new FooterAnimatorListener());
        }
    }

    /**
     * Tracks the running footer animation for the blocking check in showContactForm and
     * hideContactForm.
     */
    private class FooterAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            mCurrentAnimation = animation;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mCurrentAnimation = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mCurrentAnimation = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {}
    }

    /**
     * Adds up the tops of the marker and its parents until the scroll view, which gives its offset
     * in the scroll content, then scrolls to a small margin above it. For example, top 40 in a
     * container at 300 inside a section at 1200 gives 1540, minus the margin.
     */
    final void scrollToNewContactMessage() {
        if (mNewContactMessageView != null) {
            int y = mNewContactMessageView.getTop();
            ViewParent parent = mNewContactMessageView.getParent();
            while (true) {
                if (parent == null
                    || !(parent instanceof View)
                    || parent.equals(mScrollView))
                    break;

                y += ((View) parent).getTop();
                parent = parent.getParent();
            }
            mScrollView.smoothScrollTo(0, y - getResources().getDimensionPixelSize(R.dimen.space_small));
        }
    }

    /**
     * Zero before the footer exists or before it is measured.
     */
    private int getContactFormHeight() {
        return mContactForm == null ? 0 : mContactForm.getHeight();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * The send icon turns active when the focused editor has text. Any foreground colour spans are
     * removed so the text stays plain. The padding follows the form height, which can change as
     * the editor grows.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mContactMessageEt.hasFocus()) {
            if (s.length() == 0) {
                mSubmitButton.setImageResource(R.drawable.ic_send_light_gray);
            } else {
                mSubmitButton.setImageResource(R.drawable.ic_send_main_secondary);
            }
        }

        ForegroundColorSpan spans[] = s.getSpans(0, s.toString().length(), ForegroundColorSpan.class);
        for (int i = 0; i < spans.length; i++) {
            s.removeSpan(spans[i]);
        }

        mContentView.setPadding(0, 0, 0, getContactFormHeight());
    }

    /**
     * Builds a chooser that includes a camera target and stores the expected camera output Uri in
     * the arguments for onContactPhotoResult.
     */
    final void startCameraChooser() {
        UploadImageHelper imageHelper = new UploadImageHelper(getActivity());
        Intent cameraChooser = imageHelper.createChooser(1);
        getArguments().putParcelable(ARG_PICTURE_URI, imageHelper.getCameraPictureUri(cameraChooser));
        startActivityForResult(cameraChooser, REQUEST_CODE_CAMERA_DATA);
    }

    /**
     * Picked documents carry their own data, so any old camera Uri is removed.
     */
    private void startDocumentChooser() {
        UploadImageHelper imageHelper = new UploadImageHelper(getActivity());
        Intent documentChooser = imageHelper.createChooser(2);
        getArguments().remove(ARG_PICTURE_URI);
        startActivityForResult(documentChooser, REQUEST_CODE_DOCUMENT_DATA);
    }

    /**
     * For the camera request, any denied permission stops the flow and offers the settings screen
     * when the denial is permanent. If all are granted, the chooser starts again. An empty result
     * array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_CAMERA_DATA) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper permissionHelper = new PermissionHelper(this, permissions[i]);
                        if (permissionHelper.isDeniedPermanently())
                            permissionHelper.askOpenSettings();
                        return;
                    }
                }
                startCameraChooser();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Sends results on by request code; unknown codes go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA_DATA:
            case REQUEST_CODE_DOCUMENT_DATA:
                onContactPhotoResult(resultCode, data);
                break;

            case REQUEST_CODE_MESSAGE_TEMPLATE_FOR_CONTACT:
            case REQUEST_CODE_MESSAGE_TEMPLATE_FOR_RATING:
                onMessageTemplateResult(requestCode, resultCode, data);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Loads the picked image with a helper created with 640. When the result has intent data, the
     * image comes from that data with the camera Uri as a fallback, and a confirmation is shown.
     * Without data the camera Uri is used and the image is uploaded at once. The stored Uri is
     * always removed.
     */
    private void onContactPhotoResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;

        UploadImageHelper imageHelper = new UploadImageHelper(getActivity(), 640);
        try {
            Uri cameraPictureUri = getArguments().getParcelable(ARG_PICTURE_URI);
            UploadImage uploadImage = null;
            if (data != null) {
                uploadImage = imageHelper.loadImage(data, cameraPictureUri);
            } else if (cameraPictureUri != null) {
                uploadImage = imageHelper.loadImage(null, cameraPictureUri);
            }

            if (uploadImage != null) {
                if (data != null) {
                    // Open document
                    confirmImage(uploadImage);
                } else {
                    // Open camera
                    onReadyUploadImage(uploadImage);
                }
            } else {
                imageHelper.showError(R.string.dialog_message_failed_to_load_image);
            }
        } catch (UploadImageHelper.UnsupportedTypeException ignore) {
            imageHelper.showError(R.string.dialog_message_unsupported_file_type);
        } finally {
            getArguments().remove(ARG_PICTURE_URI);
        }
    }

    /**
     * Preview dialog that back and outside taps cannot dismiss; OK uploads the image and cancel
     * drops it.
     */
    private void confirmImage(UploadImage uploadImage) {
        FragmentActivity activity = getActivity();
        ImageView iv = new ImageView(activity);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setAdjustViewBounds(true);
        iv.setImageBitmap(uploadImage.getBitmap());

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(iv)
                .setPositiveButton(R.string.button_ok, (__d, __v) -> onConfirmImage(uploadImage, __d, __v))
                .setNegativeButton(R.string.button_cancel, null)
                .setCancelable(false)
                .create();

        DialogFragmentManager.showAlertDialog(dialog, activity);
    }

    void onConfirmImage(UploadImage uploadImage, DialogInterface dialogInterface, int which) {
        onReadyUploadImage(uploadImage);
    }

    /**
     * Only result code 1 with data counts, and the template content replaces the target editor's
     * text. Focus and footer work wait 200 ms.
     */
    private void onMessageTemplateResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != 1 || data == null)
            return;
        String content = data.getStringExtra("content");
        EditText editor;

        switch (requestCode) {
            case REQUEST_CODE_MESSAGE_TEMPLATE_FOR_CONTACT:
                editor = mContactMessageEt;
                break;

            case REQUEST_CODE_MESSAGE_TEMPLATE_FOR_RATING:
                editor = mRatingCommentEt;
                break;

            default:
                return;
        }

        if (content == null || editor == null)
            return;

        editor.setText(content);
        new Handler().postDelayed(() -> onMessageTemplateApplied(requestCode, editor), 200);
    }

    /**
     * For contact templates the footer is forced into view without animation and the padding is
     * updated before focus.
     */
    void onMessageTemplateApplied(int requestCode, EditText editor) {
        if (requestCode == REQUEST_CODE_MESSAGE_TEMPLATE_FOR_CONTACT) {
            showContactForm(false, true);
            updateBottomPadding();
        }
        editor.requestFocus();
    }

    /**
     * The chat widget is wanted only for a ticket awaiting payment that the user does not own, and
     * only while the chat account is online.
     */
    private boolean shouldEnableChatService() {
        return mTicket != null
                && mTicket.status == Ticket.TicketStatus.WAITING_FOR_PAYMENT
                && mTicket.owner.id != UserContext.getInstance().getUserId()
                && mAccountStatus == Account.Status.ONLINE;
    }

    /**
     * Ignored before resume and during changes made in code. Checking opens the plan dialog;
     * unchecking drops the plan and reloads the price.
     */
    @CheckedChange(R.id.guarantee_plan_check)
    void onGuaranteePlanCheckedChange(CompoundButton compoundButton, boolean b) {
        if (isResumed() && !mViewUpdating) {
            if (b) {
                showGuaranteePlanDialog();
            } else {
                mGuaranteePlanSelected = false;
                loadData(false);
            }
        }
    }

    /**
     * A row tap toggles the box only while payment options can still change; the checkbox listener
     * does the rest.
     */
    @Click(R.id.guarantee_plan_row)
    void toggleGuaranteePlan() {
        if (mOrder.canBuyerChangePaymentOptions()) {
            mGuaranteePlanCheckBox.setChecked(!mGuaranteePlanCheckBox.isChecked());
        }
    }

    /**
     * Stops the chat widget while the dialog is open; adding or cancelling starts it again if it
     * is still wanted.
     */
    void showGuaranteePlanDialog() {
        FragmentActivity activity = getActivity();
        View layout = View.inflate(activity, R.layout.dialog_guarantee_plan, null);

        Context context = getContext();
        context.stopService(new Intent(context, ChatWidgetService.class));

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.guarantee_plan_title)
                .setView(layout)
                .setPositiveButton(R.string.button_add, this::onGuaranteePlanAdded)
                .setNegativeButton(R.string.button_cancel, this::onGuaranteePlanCancelled)
                .create();

        DialogFragmentManager.showAlertDialog(dialog, activity, this::onGuaranteePlanDismissed);
    }

    /**
     * Includes the plan and reloads the price.
     */
    void onGuaranteePlanAdded(DialogInterface dialog, int which) {
        mGuaranteePlanSelected = true;
        loadData(false);

        showChatWidgetService();
    }

    /**
     * Unchecks the box under mViewUpdating so the listener does not reload.
     */
    void onGuaranteePlanCancelled(DialogInterface dialog, int which) {
        mViewUpdating = true;
        mGuaranteePlanCheckBox.setChecked(false);
        mViewUpdating = false;

        showChatWidgetService();
    }

    /**
     * Dismissing the dialog unchecks the box the same way, without a reload.
     */
    void onGuaranteePlanDismissed(DialogInterface dialog) {
        mViewUpdating = true;
        mGuaranteePlanCheckBox.setChecked(false);
        mViewUpdating = false;
    }

    /**
     * Starts the chat widget when wanted; from Android M onward only if drawing overlays is
     * allowed.
     */
    private void showChatWidgetService() {
        Context context = getContext();

        if (shouldEnableChatService()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(context)) {
                    context.startService(new Intent(context, ChatWidgetService.class));
                }
            } else {
                context.startService(new Intent(context, ChatWidgetService.class));
            }
        }
    }

    /**
     * Checking opens the amount dialog; unchecking resets the amount to the not-selected marker
     * and reloads.
     */
    @CheckedChange(R.id.point_amount_check)
    void onPointAmountCheckedChange(CompoundButton compoundButton, boolean b) {
        if (isResumed() && !mViewUpdating) {
            if (b) {
                showPointInputDialog(OrderCommission.with(mOrder));
            } else {
                pointAmount = POINT_AMOUNT_NOT_SELECTED;
                loadData(false);
            }
        }
    }

    /**
     * Toggles only when points are available and options can still change.
     */
    @Click(R.id.point_amount_row)
    void togglePointAmount() {
        if (mOrder.isPointAvailable() && mOrder.canBuyerChangePaymentOptions()) {
            mPointAmountCheckBox.setChecked(!mPointAmountCheckBox.isChecked());
        }
    }

    /**
     * Fills in the capped maximum when no amount is chosen yet, otherwise the current amount, and
     * shows the cap message.
     */
    private void showPointInputDialog(OrderCommission commission) {
        FragmentActivity activity = getActivity();
        View view = View.inflate(activity, R.layout.dialog_input_point_amount, null);
        EditText pointInput = (EditText) view.findViewById(R.id.point_amount_edit);

        int maxPoint = commission.getCappedPointAmount();
        int point = (pointAmount == POINT_AMOUNT_NOT_SELECTED) ? maxPoint : pointAmount;
        ((TextView) view.findViewById(R.id.order_point_available)).setText(commission.getCappedPointAmountMessage(activity));

        pointInput.setText(String.valueOf(point));

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.order_point_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.button_yes, (d, i) -> onPointInputConfirmed(pointInput, d, i))
                .setNegativeButton(R.string.button_cancel, this::onPointInputCancelled)
                .setOnCancelListener(this::onPointInputDismissed)
                .create();

        DialogFragmentManager.showAlertDialog(dialog, activity);
    }

    /**
     * Zero or negative input becomes the not-selected marker and still reloads. Text that is not
     * an integer unchecks the box without reloading, and empty input changes nothing. For example,
     * 300 reloads with 300 points and 0 reloads with none.
     */
    void onPointInputConfirmed(EditText pointInput, DialogInterface dialog, int which) {
        closeSoftKeyboard();
        String point = Util.trim(pointInput.getText().toString());
        if (!point.isEmpty()) {
            try {
                int value = Integer.valueOf(point);
                pointAmount = value > 0 ? value : POINT_AMOUNT_NOT_SELECTED;
                loadData(false);
            } catch (NumberFormatException e) {
                mViewUpdating = true;
                mPointAmountCheckBox.setChecked(false);
                mViewUpdating = false;
            }
        }
    }

    /**
     * Cancel hides the keyboard and unchecks the box without triggering a reload.
     */
    void onPointInputCancelled(DialogInterface dialogInterface, int which) {
        closeSoftKeyboard();
        mViewUpdating = true;
        mPointAmountCheckBox.setChecked(false);
        mViewUpdating = false;
    }

    /**
     * Back or outside dismissal does the same as cancel.
     */
    void onPointInputDismissed(DialogInterface dialog) {
        closeSoftKeyboard();
        mViewUpdating = true;
        mPointAmountCheckBox.setChecked(false);
        mViewUpdating = false;
    }

    /**
     * Pays with points only, keeping the current guarantee plan choice.
     */
    @Click(R.id.point_only_payment)
    void selectPointOnlyPayment() {
        showProgress();
        mPresenter.selectPayment(mOrder.getId(), new PointOnlyData(mGuaranteePlanSelected));
    }

    /**
     * Sets up the chat session and a single account observer for the fragment's lifetime. Each
     * status update is stored, and when the widget is wanted it starts. If overlay permission was
     * denied for good, the settings prompt is offered. The observer is removed on destroy.
     */
    private void initChatApi() {
        if (mAccountObserver == null) {
            new ZopimChatApi.SessionConfig().build(getActivity());
            mAccountObserver = new AccountObserver() {
                @Override
                public void update(Account account) {
                    mAccountStatus = account.getStatus();

                    try {
                        if (shouldEnableChatService()) {
                            Context context = getContext();

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                PermissionHelper permissionHelper = PermissionHelper.systemAlertWindowPermissionHelper(OrderFragment.this);
                                if (Settings.canDrawOverlays(context)) {
                                    context.startService(new Intent(context, ChatWidgetService.class));
                                } else if (permissionHelper.isDeniedPermanently()) {
                                    // Posted to the main looper so the settings prompt runs on the
                                    // UI thread, whatever thread delivered the update.
                                    new Handler(Looper.getMainLooper()).post(permissionHelper::askOpenSettings);
                                }
                            } else {
                                context.startService(new Intent(context, ChatWidgetService.class));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            ZopimChatApi.getDataSource().addAccountObserver(mAccountObserver);
            addOnDestroyListener(() -> ZopimChatApi.getDataSource().deleteAccountObserver(mAccountObserver));
        }
    }

    /**
     * Picasso target for the ticket photo. It keeps the bitmap in mImage together with its preview
     * URL, then sets it on the row on the UI thread if the activity still exists.
     */
    private class LoadImageTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mCurrentLoadImageTarget = null;

            TicketPhoto primaryPhoto = mTicket.getPrimaryPhoto();
            String url = (primaryPhoto != null) ? primaryPhoto.getPreviewURL() : "";
            mImage = new ImageObject(url, bitmap);

            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> showBitmap(bitmap));
            }
        }

        void showBitmap(Bitmap bitmap) {
            mTicketRow.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            mCurrentLoadImageTarget = null;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {}
    }

    /**
     * Scroll events registered in afterViews drive the footer display and the read tracking.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = () -> {
        checkContactVisibility();
    };

    /**
     * Enables swipe refresh only at the very top. If the comment block starts below the area the
     * form would cover, the form hides and chat may start. Otherwise, while the block still
     * reaches the viewport, the form shows, chat stops, and fully visible rows move the read time
     * forward. For example, scrollY 400 and height 1000 give a bottom of 1400; a block top of 1250
     * with a 200 form height exceeds 1200, so the form hides.
     */
    void checkContactVisibility() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(getAppBarOffset() == 0 && getScrollY() == 0);
        }

        if (mContactForm == null)
            return;

        Context c = getContext();

        int scrollY = mScrollView.getScrollY();
        int bottom = scrollY + mScrollView.getHeight();
        int containerTop = mContactLayout.getTop() + mCommentContainer.getTop();
        int containerBottom = containerTop + mCommentContainer.getHeight();
        // Viewport bottom in the comment container's coordinates, used to compare with child
        // bottoms.
        int visibleBottom = bottom - containerTop;

        if (containerTop > bottom - mContactForm.getHeight()) {
            if (mContactFormAvailable && !mContactFormHidden)
                hideContactForm(true, false);

            showChatWidgetService();
        } else if (containerBottom >= scrollY) {
            if (mContactFormAvailable && mContactFormHidden)
                showContactForm(true, false);

            c.stopService(new Intent(c, ChatWidgetService.class));

            // Find the latest contact scrolled into view
            int count = mCommentContainer.getChildCount();
            Date updatedReadAt = null;
            Date currentReadAt = getReadAt();

            // Rows are scanned in list order and the scan stops at the first one that extends
            // below the viewport; the last Date tag seen before that becomes the new read time.
            for (int i = 0; i < count; i++) {
                View view = mCommentContainer.getChildAt(i);
                if (view.getBottom() > visibleBottom)
                    break;

                Object tag = view.getTag();
                if (tag instanceof Date) {
                    updatedReadAt = (Date) tag;
                }

                if (view == mNewContactMessageView && mContactNotifier.getVisibility() == View.VISIBLE) {
                    getActivity().runOnUiThread(this::hideContactNotifier);
                }
            }

            // Update readAt if new date exists
            if (updatedReadAt != null) {
                if (currentReadAt == null || updatedReadAt.after(currentReadAt)) {
                    setReadAt(updatedReadAt);
                    mPresenter.setReadAt(mOrder.getId(), updatedReadAt);
                }
            }
        }
    }
}
