/*
 * Binds the ticket_info_view layout into a TicketInfoView subclass through the AndroidAnnotations
 * view API. The constructor registers the instance as a listener on its own notifier.
 * onFinishInflate then inflates the layout once and fires that notifier, which leads into
 * onViewChanged, where each child view is looked up and stored in the parent's fields before
 * afterViews runs. Code that creates the view directly goes through build, which triggers the same
 * inflate step that XML inflation would.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.ticket.TicketLabelLayout;
import jp.pelrirel.ticketcamp.view.ticket.TicketRegularPriceView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TicketInfoView_
    extends TicketInfoView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so later calls skip inflation and notification and only
     * reach the superclass.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier that init_ fills with this view as listener; notifying it is what
     * routes control into onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout with this view as parent, so its children become children of
            // this view. This must come before the notify call because onViewChanged looks those
            // children up by id.
            inflate(getContext(), R.layout.ticket_info_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call runs on every invocation, including repeated ones that skip
        // inflation.
        super.onFinishInflate();
    }

    public TicketInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * No inflater calls onFinishInflate for a view built in code, so it is called here. The
     * returned object already has every child field bound.
     */
    public static TicketInfoView build(Context context, AttributeSet attrs) {
        TicketInfoView_ instance = new TicketInfoView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // replaceNotifier makes ours the library's current notifier and returns the old one.
        // Registering while ours is current attaches this view to it, and restoring the previous
        // notifier afterwards leaves any enclosing view's registration untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The caller's declared type decides T, so a view of the wrong type fails with
        // ClassCastException at the caller's assignment.
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout has no view with that id; single views are stored
        // as returned, so a missing id leaves its field null.
        mTicketTitle = ((TextView) hasViews.internalFindViewById(R.id.ticket_detail_title));
        mTicketDatetime = ((TextView) hasViews.internalFindViewById(R.id.ticket_detail_datetime));
        mTicketImageView = ((ImageView) hasViews.internalFindViewById(R.id.ticket_image));
        mSkipOfferLabel = hasViews.internalFindViewById(R.id.ticket_image_skip_offer_label);
        mTradingStatus = ((TextView) hasViews.internalFindViewById(R.id.ticket_trading_status));
        mRemainingTimeContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.ticket_remaining_time_container));
        mRemainingTimePrefix = ((TextView) hasViews.internalFindViewById(R.id.ticket_remaining_time_prefix));
        mRemainingTimeValue = ((TextView) hasViews.internalFindViewById(R.id.ticket_remaining_time_value));
        mRemainingTimeSuffix = ((TextView) hasViews.internalFindViewById(R.id.ticket_remaining_time_suffix));
        mTicketSectionContainer = hasViews.internalFindViewById(R.id.ticket_detail_section_container);
        mTicketSection = ((TextView) hasViews.internalFindViewById(R.id.ticket_detail_section));
        mRegularPriceView = ((TicketRegularPriceView) hasViews.internalFindViewById(R.id.ticket_regular_price_view));
        mTicketPrice = ((TextView) hasViews.internalFindViewById(R.id.ticket_detail_price));
        mLabelContainer = ((TicketLabelLayout) hasViews.internalFindViewById(R.id.ticket_detail_labels));
        mTicketCount = ((TextView) hasViews.internalFindViewById(R.id.ticket_detail_count));
        mTicketCountUnit = ((TextView) hasViews.internalFindViewById(R.id.ticket_detail_count_unit));
        mTicketSequenceAndSeparateAvailable = ((TextView) hasViews.internalFindViewById(R.id.ticket_sequence_and_separate_available_text));
        mTicketTotalPriceContainer = hasViews.internalFindViewById(R.id.ticket_information_total_container);
        mTicketTotalPrice = ((TextView) hasViews.internalFindViewById(R.id.ticket_detail_total));
        mTicketPricePerCountContainer = hasViews.internalFindViewById(R.id.ticket_detail_price_per_count_container);
        mPriceDownInfo = hasViews.internalFindViewById(R.id.price_down_info);
        mPriceDownText = ((TextView) hasViews.internalFindViewById(R.id.price_down_text));
        mTicketDetailPoint = ((TextView) hasViews.internalFindViewById(R.id.ticket_detail_point));
        // The four split totals and their containers are gathered into lists that drop any absent
        // view, so the lists can hold fewer than four and three entries.
        ArrayList<TextView> separateTotalPrices_ = new ArrayList<>();
        TextView totalPrice1_ = ((TextView) hasViews.internalFindViewById(R.id.ticket_detail_total1));
        TextView totalPrice2_ = ((TextView) hasViews.internalFindViewById(R.id.ticket_detail_total2));
        TextView totalPrice3_ = ((TextView) hasViews.internalFindViewById(R.id.ticket_detail_total3));
        TextView totalPrice4_ = ((TextView) hasViews.internalFindViewById(R.id.ticket_detail_total4));
        // Containers start at total 2, so with every view present, index i of the container list
        // matches index i + 1 of the total list; total 1 has no container.
        ArrayList<View> separateTotalPriceContainers_ = new ArrayList<>();
        View totalPrice2Container_ = hasViews.internalFindViewById(R.id.ticket_detail_total2_container);
        View totalPrice3Container_ = hasViews.internalFindViewById(R.id.ticket_detail_total3_container);
        View totalPrice4Container_ = hasViews.internalFindViewById(R.id.ticket_detail_total4_container);
        if (totalPrice1_!= null) {
            separateTotalPrices_.add(totalPrice1_);
        }
        if (totalPrice2_!= null) {
            separateTotalPrices_.add(totalPrice2_);
        }
        if (totalPrice3_!= null) {
            separateTotalPrices_.add(totalPrice3_);
        }
        if (totalPrice4_!= null) {
            separateTotalPrices_.add(totalPrice4_);
        }
        mTicketSeparateTotalPrices = separateTotalPrices_;
        if (totalPrice2Container_!= null) {
            separateTotalPriceContainers_.add(totalPrice2Container_);
        }
        if (totalPrice3Container_!= null) {
            separateTotalPriceContainers_.add(totalPrice3Container_);
        }
        if (totalPrice4Container_!= null) {
            separateTotalPriceContainers_.add(totalPrice4Container_);
        }
        mTicketSeparateTotalPriceContainers = separateTotalPriceContainers_;
        // The parent's setup runs only after every field above has been assigned.
        afterViews();
    }

}
