package jp.pelrirel.ticketcamp.view.ticket;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.pubsub.RxBus_;
import jp.pelrirel.ticketcamp.view.UserInfoView;
import jp.pelrirel.ticketcamp.view.payment.PaymentAboutView;
import jp.pelrirel.ticketcamp.view.widget.AttentionLayout;
import jp.pelrirel.ticketcamp.view.widget.CancellationFeeView;
import jp.pelrirel.ticketcamp.view.widget.OfferedUserInfoView;
import jp.pelrirel.ticketcamp.view.widget.PointCampaignView;
import jp.pelrirel.ticketcamp.view.widget.TicketInfoView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills in TicketDetailFragment's arguments, bus and view fields, and clears the view fields when
 * its view is destroyed.
 */
public final class TicketDetailFragment_ extends TicketDetailFragment
		implements HasViews, OnViewChangedListener {

	/**
	 * These keys must match the literal strings the builder writes, or injectFragmentArguments_
	 * finds nothing and leaves the fields unchanged.
	 */
	public static final String TICKET_ID_ARG = "ticket_id";
	public static final String NAVIGATION_TITLE_ARG = "contents_name";
	public static final String FROM_ORDER_DETAIL_ARG = "from_order_detail";
	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This fragment's notifier is installed while init_ runs so that
		// registerOnViewChangedListener attaches here. The previous notifier is restored
		// afterwards so later registrations go elsewhere.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ runs before super.onCreate, so the arguments and the bus are already set when the
		// parent's onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, because lookups go only
		// through the held content view.
		return (contentView_ == null ? null : (T) contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A non-null view from the parent wins. Otherwise the layout is inflated unattached
		// (false), leaving the framework to add it to container.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_ticket_detail, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Every bound view is dropped so the fragment does not keep the destroyed hierarchy alive.
		// onViewChanged binds them again when a new view is created.
		contentView_ = null;
		this.mSwipeRefreshLayout = null;
		this.mScrollView = null;
		this.mContentView = null;
		this.mTicketDetailContents = null;
		this.mPointCampaignBanner = null;
		this.mHeaderBannerView = null;
		this.mHeaderMessageContainer = null;
		this.mHeaderMessage = null;
		this.mHeaderOwnerView = null;
		this.mHeaderOfferAttention = null;
		this.mHeaderAttention = null;
		this.mCancellationFeeContainer = null;
		this.mCancellationFeeView = null;
		this.mListEmptyView = null;
		this.mOfferedSettingContainer = null;
		this.mPaymentDueAtSelector = null;
		this.mOfferedExpireSelectText = null;
		this.mOfferedExpireInfo = null;
		this.mOfferAcceptButton = null;
		this.mOfferRejectButton = null;
		this.mOfferedMessageContainer = null;
		this.mOfferedMessage = null;
		this.mOfferedUserInfoView = null;
		this.mTicketInfoView = null;
		this.mTicketDetailView = null;
		this.mUserInfoView = null;
		this.mCommentView = null;
		this.mCommentButton = null;
		this.mPaymentAboutView = null;
		this.mCategoryRatingView = null;
		this.mRelatedTicketsView = null;
		this.mOfferRequestForm = null;
		this.mMessageEt = null;
		this.mMessageError = null;
		this.mFooterMessageContainer = null;
		this.mFooterMessage = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectFragmentArguments_();
		// getActivity is non-null here because this runs from onCreate, after the fragment is
		// attached.
		this.mBus = RxBus_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fields are bound only after super.onViewCreated returns, so they are still null while
		// the parent's onViewCreated runs.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	private void injectFragmentArguments_() {
		// With no arguments, or with a key absent, the matching field keeps whatever value it
		// already had.
		Bundle args_ = getArguments();
		if (args_ != null) {
			if (args_.containsKey(NAVIGATION_TITLE_ARG)) {
				navigationTitle = args_.getString(NAVIGATION_TITLE_ARG);
			}
			if (args_.containsKey(TICKET_ID_ARG)) {
				ticketId = args_.getLong(TICKET_ID_ARG);
			}
			if (args_.containsKey(FROM_ORDER_DETAIL_ARG)) {
				fromOrderDetail = args_.getBoolean(FROM_ORDER_DETAIL_ARG);
			}
		}
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// findViewById returns null for an id missing from the layout. A cast throws
		// ClassCastException if the id names a view of another type.
		mSwipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh);
		mScrollView = (NestedScrollView) hasViews.internalFindViewById(R.id.ticket_detail_parent);
		mContentView = hasViews.internalFindViewById(R.id.ticket_detail_layout);
		mTicketDetailContents = hasViews.internalFindViewById(R.id.ticket_detail_contents);
		mPointCampaignBanner = (PointCampaignView) hasViews.internalFindViewById(R.id.point_campaign_banner);
		mHeaderBannerView = (WebView) hasViews.internalFindViewById(R.id.header_banner_view);
		mHeaderMessageContainer = hasViews.internalFindViewById(R.id.header_single_message_container);
		mHeaderMessage = (TextView) hasViews.internalFindViewById(R.id.header_single_message_title);
		mHeaderOwnerView = (HeaderOwnerView) hasViews.internalFindViewById(R.id.header_owner_view);
		mHeaderOfferAttention = (AttentionLayout) hasViews.internalFindViewById(R.id.header_offering_attention);
		mHeaderAttention = (AttentionLayout) hasViews.internalFindViewById(R.id.header_attention);
		mCancellationFeeContainer = hasViews.internalFindViewById(R.id.cancellation_fee_container);
		mCancellationFeeView = (CancellationFeeView) hasViews.internalFindViewById(R.id.cancellation_fee_view);
		mListEmptyView = hasViews.internalFindViewById(R.id.list_empty_view);
		mOfferedSettingContainer = hasViews.internalFindViewById(R.id.ticket_offered_setting_container);
		mPaymentDueAtSelector = hasViews.internalFindViewById(R.id.ticket_offered_expire_selector);
		mOfferedExpireSelectText = (TextView) hasViews.internalFindViewById(R.id.ticket_offered_expire_select_text);
		mOfferedExpireInfo = (TextView) hasViews.internalFindViewById(R.id.ticket_offered_expire_info);
		mOfferAcceptButton = (Button) hasViews.internalFindViewById(R.id.ticket_offered_accept_btn);
		mOfferRejectButton = (Button) hasViews.internalFindViewById(R.id.ticket_offered_reject_btn);
		mOfferedMessageContainer = hasViews.internalFindViewById(R.id.ticket_offered_message_container);
		mOfferedMessage = (TextView) hasViews.internalFindViewById(R.id.ticket_offered_message);
		mOfferedUserInfoView = (OfferedUserInfoView) hasViews.internalFindViewById(R.id.ticket_detail_offered_user_info);
		mTicketInfoView = (TicketInfoView) hasViews.internalFindViewById(R.id.ticket_info_view);
		mTicketDetailView = (TicketDetailView) hasViews.internalFindViewById(R.id.ticket_detail_view);
		mUserInfoView = (UserInfoView) hasViews.internalFindViewById(R.id.ticket_detail_user_info);
		mCommentView = (TicketCommentView) hasViews.internalFindViewById(R.id.ticket_detail_comment);
		mCommentButton = (Button) hasViews.internalFindViewById(R.id.ticket_detail_comment_btn);
		mPaymentAboutView = (PaymentAboutView) hasViews.internalFindViewById(R.id.ticket_detail_payment_about);
		mCategoryRatingView = (CategoryRatingView) hasViews.internalFindViewById(R.id.ticket_detail_category_rating);
		mRelatedTicketsView = (RelatedTicketsView) hasViews.internalFindViewById(R.id.ticket_detail_related_tickets);
		mOfferRequestForm = hasViews.internalFindViewById(R.id.ticket_detail_message_layout);
		mMessageEt = (EditText) hasViews.internalFindViewById(R.id.ticket_detail_message);
		mMessageError = (TextView) hasViews.internalFindViewById(R.id.ticket_detail_message_error);
		mFooterMessageContainer = hasViews.internalFindViewById(R.id.footer_single_message_container);
		mFooterMessage = (TextView) hasViews.internalFindViewById(R.id.footer_single_message_title);
		// Called last so that every view field is already bound when it runs.
		setUpBannerViewHolder();
	}

	/**
	 * Each setter stores its value in args, and build hands that bundle to a new
	 * TicketDetailFragment_.
	 */
	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TicketDetailFragment> {

		@Override
		public TicketDetailFragment build() {
			TicketDetailFragment_ fragment_ = new TicketDetailFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

		/**
		 * For example, builder().ticketId(42).fromOrderDetail(true).build() yields a fragment
		 * whose ticketId is 42 and fromOrderDetail is true after onCreate.
		 */
		public FragmentBuilder_ navigationTitle(String navigationTitle) {
			args.putString("contents_name", navigationTitle);
			return this;
		}

		public FragmentBuilder_ ticketId(long ticketId) {
			args.putLong("ticket_id", ticketId);
			return this;
		}

		public FragmentBuilder_ fromOrderDetail(boolean fromOrderDetail) {
			args.putBoolean("from_order_detail", fromOrderDetail);
			return this;
		}
	}

}
