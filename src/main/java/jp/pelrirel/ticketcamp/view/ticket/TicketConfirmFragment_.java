/*
 * Builds the ticket confirmation fragment on top of TicketConfirmFragment by filling in its
 * arguments, event bus and view fields with AndroidAnnotations helpers. onCreate registers this
 * object as a view-change listener on a private notifier and copies the ticket, title, offer count
 * and offer message out of the arguments bundle. onCreateView supplies the layout, and
 * onViewCreated then fires the notifier so onViewChanged can look up every child view and call
 * setUpBannerViewHolder. onDestroyView clears those references, and the nested builder writes the
 * same bundle keys that injection later reads.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.pubsub.RxBus_;
import jp.pelrirel.ticketcamp.view.payment.PaymentAboutView;
import jp.pelrirel.ticketcamp.view.widget.PointCampaignView;
import jp.pelrirel.ticketcamp.view.widget.TicketInfoView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TicketConfirmFragment_ extends TicketConfirmFragment implements HasViews, OnViewChangedListener {

    /**
     * These bundle keys are shared by the builder setters and injectFragmentArguments_, so
     * changing one value breaks the match between writing and reading.
     */
    public static final String M_TICKET_ARG = "ticket";
    public static final String OFFER_MESSAGE_ARG = "offer_message";
    public static final String NAVIGATION_TITLE_ARG = "contents_name";
    public static final String OFFER_COUNT_ARG = "offer_count";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach this fragment to
        // onViewChangedNotifier_, and the previous notifier is restored afterwards. init_ runs
        // before super.onCreate, so the arguments and mBus are already set when the parent's
        // onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then leave the
        // view fields null.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one. Otherwise the layout is inflated with
        // attachToRoot false, because the framework attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ticket_confirm, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling every view field lets the old view tree be collected while the fragment instance
        // itself stays alive.
        contentView_ = null;
        mScrollView = null;
        mTicketInfoView = null;
        mTicketDetailView = null;
        mConfirmTotalPriceTv = null;
        mConfirmTotalPriceSuffixTv = null;
        mPaymentAboutView = null;
        mCommissionInfo = null;
        mPointInfo = null;
        mArrow = null;
        mPointCampaignBanner = null;
        mHeaderBannerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mBus = RxBus_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view fields are still unbound while super.onViewCreated runs and are only assigned
        // by this notification.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mScrollView = (NestedScrollView) hasViews.internalFindViewById(R.id.ticket_confirm_container);
        mTicketInfoView = (TicketInfoView) hasViews.internalFindViewById(R.id.ticket_info_view);
        mTicketDetailView = (TicketDetailView) hasViews.internalFindViewById(R.id.ticket_detail_view);
        mConfirmTotalPriceTv = (TextView) hasViews.internalFindViewById(R.id.ticket_confirm_total_price);
        mConfirmTotalPriceSuffixTv = (TextView) hasViews.internalFindViewById(R.id.ticket_confirm_total_price_suffix);
        mPaymentAboutView = (PaymentAboutView) hasViews.internalFindViewById(R.id.confirm_payment_about);
        mCommissionInfo = hasViews.internalFindViewById(R.id.commission_info);
        mPointInfo = hasViews.internalFindViewById(R.id.point_info);
        mArrow = hasViews.internalFindViewById(R.id.toggle_arrow);
        mPointCampaignBanner = (PointCampaignView) hasViews.internalFindViewById(R.id.point_campaign_banner);
        mHeaderBannerView = (WebView) hasViews.internalFindViewById(R.id.header_banner_view);
        // Runs after every lookup, so setUpBannerViewHolder sees all fields assigned, some
        // possibly null if an id is missing from the layout.
        setUpBannerViewHolder();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A field is set only when its key is present, so absent keys keep the parent's defaults.
        // For example, a builder that only called offerCount(3) sets offerCount to 3 and leaves
        // mTicket, navigationTitle and offerMessage untouched.
        if (args_ != null) {
            if (args_.containsKey(M_TICKET_ARG)) {
                // Parcels.unwrap reverses the Parcels.wrap done in the builder's mTicket setter.
                mTicket = (jp.pelrirel.ticketcamp.model.Ticket) org.parceler.Parcels.unwrap(args_.getParcelable(M_TICKET_ARG));
            }
            if (args_.containsKey(NAVIGATION_TITLE_ARG)) {
                navigationTitle = args_.getString(NAVIGATION_TITLE_ARG);
            }
            if (args_.containsKey(OFFER_COUNT_ARG)) {
                offerCount = args_.getInt(OFFER_COUNT_ARG);
            }
            if (args_.containsKey(OFFER_MESSAGE_ARG)) {
                offerMessage = args_.getString(OFFER_MESSAGE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TicketConfirmFragment> {

        @Override
        public TicketConfirmFragment build() {
            TicketConfirmFragment_ fragment_ = new TicketConfirmFragment_();
            // The builder's accumulated bundle becomes the fragment's arguments, which
            // injectFragmentArguments_ reads during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mTicket(Ticket mTicket) {
            // The Ticket is wrapped with Parcels.wrap so it can be stored in the bundle as a
            // Parcelable.
            args.putParcelable(M_TICKET_ARG, org.parceler.Parcels.wrap(mTicket));
            return this;
        }

        public FragmentBuilder_ navigationTitle(String navigationTitle) {
            args.putString(NAVIGATION_TITLE_ARG, navigationTitle);
            return this;
        }

        public FragmentBuilder_ offerCount(int offerCount) {
            args.putInt(OFFER_COUNT_ARG, offerCount);
            return this;
        }

        public FragmentBuilder_ offerMessage(String offerMessage) {
            args.putString(OFFER_MESSAGE_ARG, offerMessage);
            return this;
        }
    }
}
