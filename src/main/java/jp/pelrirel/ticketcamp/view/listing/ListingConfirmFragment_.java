/*
 * Extends the confirm fragment with argument injection, widget lookup and bus wiring. A caller
 * builds it through builder(), which stores the navigation title and commission in the argument
 * bundle, and onCreate copies those back into fields and fetches the bus instance. After the view
 * exists, onViewCreated fires the notifier, whose callback looks up each widget in the inflated
 * layout and then calls initViews, so the base class sees populated widget fields only from that
 * point. onDestroyView clears the layout and each of the thirteen widget references that the
 * callback set.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.pubsub.RxBus_;
import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.view.payment.PaymentAboutView;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailView;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;
import jp.pelrirel.ticketcamp.view.widget.TicketInfoView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListingConfirmFragment_ extends ListingConfirmFragment implements HasViews, OnViewChangedListener {
    /**
     * Bundle keys shared by the builder and injectFragmentArguments_; changing one side alone
     * stops that field from being restored.
     */
    public static final String COMMISSION_ARG = "commission";
    public static final String NAVIGATION_TITLE_ARG = "contents_name";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Collects arguments into the inherited bundle; build creates a fresh instance of this
     * subclass and hands it that bundle, which injectFragmentArguments_ reads back during
     * onCreate.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ListingConfirmFragment> {
        public ListingConfirmFragment build() {
            ListingConfirmFragment_ fragment_ = new ListingConfirmFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }

        public FragmentBuilder_ navigationTitle(String navigationTitle) {
            this.args.putString(ListingConfirmFragment_.NAVIGATION_TITLE_ARG, navigationTitle);
            return this;
        }

        public FragmentBuilder_ commission(CommissionEntity commission) {
            this.args.putSerializable(ListingConfirmFragment_.COMMISSION_ARG, commission);
            return this;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration inside init_ attach to it,
        // and restoring the previous notifier afterward leaves later registrations going where
        // they did before. init_ runs before the base onCreate, so arguments and bus are already
        // set when the base class starts.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups in that window give
        // null fields.
        if (this.contentView_ == null) {
            return null;
        }
        return (T) this.contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class wins; only when it returns null is the confirm
        // layout inflated, with attachToRoot false because the framework adds the returned view
        // itself.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_listing_confirm, container, false);
        }
        return this.contentView_;
    }

    public void onDestroyView() {
        // Dropping the layout and widget references lets the old view hierarchy be collected while
        // the fragment lives on, and makes internalFindViewById return null until a new view is
        // created.
        super.onDestroyView();
        this.contentView_ = null;
        this.mTicketInfoView = null;
        this.mTicketDetailView = null;
        this.mHeaderTextView = null;
        this.mConfirmSectionHeader = null;
        this.mConfirmExpiredAtTv = null;
        this.mConfirmTotalPriceLabel = null;
        this.mConfirmTotalPriceTv = null;
        this.mConfirmTotalPriceSuffixTv = null;
        this.mPaymentLimitContainer = null;
        this.mPaymentLimitTv = null;
        this.mPaymentAboutView = null;
        this.mRemainingTimeContainer = null;
        this.mCommissionInfo = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration has to happen before onViewCreated, or onViewChanged would never be called
        // and the widget fields would stay null.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        this.mBus = RxBus_.getInstance_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the base class's onViewCreated, so the widget fields are still null during
        // that super call.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Each lookup goes through the passed-in views; an id absent from the layout leaves its field
     * null. initViews runs last, once all thirteen fields are assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        this.mTicketInfoView = (TicketInfoView) hasViews.internalFindViewById(R.id.ticket_info_view);
        this.mTicketDetailView = (TicketDetailView) hasViews.internalFindViewById(R.id.ticket_detail_view);
        this.mHeaderTextView = (TextView) hasViews.internalFindViewById(R.id.listing_confirm_header_text);
        this.mConfirmSectionHeader = (SectionHeaderView) hasViews.internalFindViewById(R.id.listing_confirm_detail_section_title);
        this.mConfirmExpiredAtTv = (TextView) hasViews.internalFindViewById(R.id.listing_form_expire_datetime);
        this.mConfirmTotalPriceLabel = (TextView) hasViews.internalFindViewById(R.id.listing_form_confirm_total_title);
        this.mConfirmTotalPriceTv = (TextView) hasViews.internalFindViewById(R.id.listing_form_confirm_total_price);
        this.mConfirmTotalPriceSuffixTv = (TextView) hasViews.internalFindViewById(R.id.listing_form_confirm_total_price_suffix);
        this.mPaymentLimitContainer = hasViews.internalFindViewById(R.id.listing_payment_limit_container);
        this.mPaymentLimitTv = (TextView) hasViews.internalFindViewById(R.id.listing_payment_limit);
        this.mPaymentAboutView = (PaymentAboutView) hasViews.internalFindViewById(R.id.confirm_payment_about);
        this.mRemainingTimeContainer = hasViews.internalFindViewById(R.id.ticket_remaining_time_container);
        this.mCommissionInfo = hasViews.internalFindViewById(R.id.commission_info);
        initViews();
    }

    private void injectFragmentArguments_() {
        // A null bundle or a missing key leaves the field at its current value; for example, a
        // builder that set only navigationTitle leaves commission untouched.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(NAVIGATION_TITLE_ARG)) {
                this.navigationTitle = args_.getString(NAVIGATION_TITLE_ARG);
            }
            if (args_.containsKey(COMMISSION_ARG)) {
                this.commission = (CommissionEntity) args_.getSerializable(COMMISSION_ARG);
            }
        }
    }
}
