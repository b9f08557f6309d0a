/*
 * Subclass that wires OrderFragment up. A builder packs the title resource id, ticket id and point
 * amount into the fragment's arguments. onCreate copies them into fields, attaches the bus and
 * restores saved order state before OrderFragment's own onCreate runs. After the view is created,
 * onViewChanged looks up the view fields, binds row and checkbox listeners, then calls afterViews;
 * onDestroyView clears those references again.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.util.ArrayList;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.pubsub.RxBus_;
import jp.pelrirel.ticketcamp.rest.entity.AddressEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.view.ticket.TicketRow;
import jp.pelrirel.ticketcamp.view.widget.PointCampaignView;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderFragment_ extends OrderFragment implements HasViews, OnViewChangedListener {
    /**
     * Argument keys; the builder and injectFragmentArguments_ both write the key strings literally
     * rather than using these constants, so editing a constant alone changes neither.
     */
    public static final String POINT_AMOUNT_ARG = "pointAmount";
    public static final String TICKET_ID_ARG = "ticketId";
    public static final String TITLE_RES_ID_ARG = "contents_name_id";
    /**
     * Root view from onCreateView; null before it and after onDestroyView, making
     * internalFindViewById return null then.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Collects arguments in a Bundle and gives it to a new OrderFragment_; a setter left uncalled
     * leaves its key absent, so the matching field keeps its initial value.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OrderFragment> {
        public OrderFragment build() {
            OrderFragment_ fragment_ = new OrderFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }

        public FragmentBuilder_ titleResId(int titleResId) {
            this.args.putInt("contents_name_id", titleResId);
            return this;
        }

        public FragmentBuilder_ ticketId(long ticketId) {
            this.args.putLong("ticketId", ticketId);
            return this;
        }

        public FragmentBuilder_ pointAmount(int pointAmount) {
            this.args.putInt("pointAmount", pointAmount);
            return this;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ current only while init_ runs, so the registration inside
        // init_ lands in this fragment's notifier; the previous notifier is put back so later
        // registrations are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // init_ precedes super.onCreate, so arguments, bus and restored state are already in
        // fields when OrderFragment's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Looks up an id in the root view, returning null when no view exists; the cast to T is
     * unchecked.
     */
    public <T extends View> T internalFindViewById(int id) {
        return this.contentView_ == null ? null : (T) this.contentView_.findViewById(id);
    }

    /**
     * A view returned by OrderFragment's onCreateView is kept; only if it is null is
     * fragment_order_detail inflated, left unattached because the container receives it later.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_order_detail, container, false);
        }
        return this.contentView_;
    }

    /**
     * Drops the root and every looked-up view, because the fragment can outlive its view
     * hierarchy; onViewChanged fills them again when a new view is created.
     */
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        this.mScrollView = null;
        this.mContentView = null;
        this.mTicketInfoTitle = null;
        this.mTicketRow = null;
        this.mContactLayout = null;
        this.mCommentContainer = null;
        this.mCancelContainer = null;
        this.mRatingCommentEt = null;
        this.mPaymentBreakdownContainer = null;
        this.mPaymentBreakdownTitle = null;
        this.mGuaranteePlanCheckBox = null;
        this.mPointAmountCheckBox = null;
        this.mPointCampaignBanner = null;
        this.mHeaderBannerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // onCreate runs while the fragment is attached, so getActivity is available here.
        this.mBus = RxBus_.getInstance_(getActivity());
        // Restores only the six order-state fields, never the argument-backed ones, so the two
        // sources do not overlap.
        restoreSavedInstanceState_(savedInstanceState);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after OrderFragment's onViewCreated and triggers onViewChanged on this fragment,
        // which init_ registered.
        super.onViewCreated(view, savedInstanceState);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Gets views through the HasViews passed in, which is this fragment; an id missing from the
     * layout leaves its field null and skips that listener. afterViews comes last, so it sees
     * every field and listener in place.
     */
    public void onViewChanged(HasViews hasViews) {
        this.mScrollView = (NestedScrollView) hasViews.internalFindViewById(R.id.order_detail_scroll);
        this.mContentView = hasViews.internalFindViewById(R.id.order_detail_content);
        this.mTicketInfoTitle = (SectionHeaderView) hasViews.internalFindViewById(R.id.ticket_information_title);
        this.mTicketRow = (TicketRow) hasViews.internalFindViewById(R.id.ticket_order_ticket_info);
        this.mContactLayout = hasViews.internalFindViewById(R.id.ticket_order_contact_list_container);
        this.mCommentContainer = (ViewGroup) hasViews.internalFindViewById(R.id.ticket_order_comment_container);
        this.mCancelContainer = hasViews.internalFindViewById(R.id.ticket_order_cancel);
        this.mRatingCommentEt = (EditText) hasViews.internalFindViewById(R.id.rating_comment_editor);
        this.mPaymentBreakdownContainer = hasViews.internalFindViewById(R.id.order_payment_breakdown);
        this.mPaymentBreakdownTitle = (SectionHeaderView) hasViews.internalFindViewById(R.id.order_payment_breakdown_title);
        this.mGuaranteePlanCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.guarantee_plan_check);
        this.mPointAmountCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.point_amount_check);
        this.mPointCampaignBanner = (PointCampaignView) hasViews.internalFindViewById(R.id.point_campaign_banner);
        this.mHeaderBannerView = (WebView) hasViews.internalFindViewById(R.id.header_banner_view);
        View view_guarantee_plan_row = hasViews.internalFindViewById(R.id.guarantee_plan_row);
        View view_point_amount_row = hasViews.internalFindViewById(R.id.point_amount_row);
        View view_point_summary_point_only = hasViews.internalFindViewById(R.id.point_summary_point_only);
        if (view_guarantee_plan_row != null) {
            // Tapping the whole row calls toggleGuaranteePlan, while the checkbox reports its own
            // changes through the listener set further down.
            view_guarantee_plan_row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    OrderFragment_.this.toggleGuaranteePlan();
                }
            });
        }
        if (view_point_amount_row != null) {
            view_point_amount_row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    OrderFragment_.this.togglePointAmount();
                }
            });
        }
        if (view_point_summary_point_only != null) {
            view_point_summary_point_only.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    OrderFragment_.this.selectPointOnlyPayment();
                }
            });
        }
        // Fires for taps and for setChecked calls in code alike, passing the button and its new
        // state.
        if (this.mGuaranteePlanCheckBox != null) {
            this.mGuaranteePlanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    OrderFragment_.this.onGuaranteePlanCheckedChange(buttonView, isChecked);
                }
            });
        }
        if (this.mPointAmountCheckBox != null) {
            this.mPointAmountCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    OrderFragment_.this.onPointAmountCheckedChange(buttonView, isChecked);
                }
            });
        }
        afterViews();
    }

    /**
     * Copies only keys present, so a fragment built without pointAmount keeps that field's initial
     * value instead of the 0 getInt would return for a missing key; a null Bundle leaves all three
     * untouched.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("contents_name_id")) {
                this.titleResId = args_.getInt("contents_name_id");
            }
            if (args_.containsKey("ticketId")) {
                this.ticketId = args_.getLong("ticketId");
            }
            if (args_.containsKey("pointAmount")) {
                this.pointAmount = args_.getInt("pointAmount");
            }
        }
    }

    /**
     * Keys are the field names; restoreSavedInstanceState_ must read the same keys and cast to the
     * same types, so each field added here needs a matching line there.
     */
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        bundle_.putBoolean("mGuaranteePlanSelected", this.mGuaranteePlanSelected);
        bundle_.putSerializable("mOrder", this.mOrder);
        bundle_.putSerializable("mCustomerProfile", this.mCustomerProfile);
        bundle_.putSerializable("mCustomerAddress", this.mCustomerAddress);
        bundle_.putSerializable("mContacts", this.mContacts);
        bundle_.putSerializable("mCurrentPayment", this.mCurrentPayment);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on a fresh creation, in which case the fields keep their initial values.
        if (savedInstanceState != null) {
            this.mGuaranteePlanSelected = savedInstanceState.getBoolean("mGuaranteePlanSelected");
            this.mOrder = (ExtendedOrderEntity) savedInstanceState.getSerializable("mOrder");
            this.mCustomerProfile = (ProfileEntity) savedInstanceState.getSerializable("mCustomerProfile");
            this.mCustomerAddress = (AddressEntity) savedInstanceState.getSerializable("mCustomerAddress");
            this.mContacts = (ArrayList) savedInstanceState.getSerializable("mContacts");
            this.mCurrentPayment = (PaymentEntity) savedInstanceState.getSerializable("mCurrentPayment");
        }
    }
}
