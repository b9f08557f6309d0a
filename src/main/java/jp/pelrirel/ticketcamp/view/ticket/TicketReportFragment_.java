/*
 * Lets TicketReportFragment be built with an is-regular-price flag, a ticket id and a navigation
 * title id in its arguments. onCreate copies these into fields before the base class's onCreate.
 * After onViewCreated the notifier binds eight form views from the layout and then calls
 * initViews(). onDestroyView clears all eight view fields and the root, so nothing points into the
 * destroyed view tree.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TicketReportFragment_
    extends TicketReportFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * NAVIGATION_TITLE_ID_ARG uses the same key string as the one in CalendarFragment_.
     */
    public final static String IS_REGULAR_PRICE_ARG = "is_regular_price";
    public final static String TICKET_ID_ARG = "ticket_id";
    public final static String NAVIGATION_TITLE_ID_ARG = "contents_name_id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so init_ registers on it, and the old notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The fields are injected before super.onCreate, so isRegularPrice, ticketId and
        // navigationTitleId are set when it runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        // This searches only under the root from onCreateView.
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // This inflation is used only when the base onCreateView returns null.
            contentView_ = inflater.inflate(R.layout.fragment_ticket_report, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each field bound in onViewChanged is cleared here, and they are bound again on the next
        // onViewCreated.
        contentView_ = null;
        mWrapper = null;
        mReportReasonSpinnerContainer = null;
        mReportReasonSpinner = null;
        mReportReasonSpinnerError = null;
        mReportDescriptionBodyContainer = null;
        mReportDescriptionBodyEt = null;
        mReportDescriptionBodyError = null;
        sendReportButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, and it is what binds the form views and calls initViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.mWrapper = hasViews.internalFindViewById(R.id.form_wrapper);
        this.mReportReasonSpinnerContainer = hasViews.internalFindViewById(R.id.ticket_report_reason_spinner_container);
        this.mReportReasonSpinner = hasViews.internalFindViewById(R.id.ticket_report_reason_spinner);
        this.mReportReasonSpinnerError = hasViews.internalFindViewById(R.id.ticket_report_reason_spinner_error);
        this.mReportDescriptionBodyContainer = hasViews.internalFindViewById(R.id.ticket_report_description_body_container);
        this.mReportDescriptionBodyEt = hasViews.internalFindViewById(R.id.ticket_report_description_body_et);
        this.mReportDescriptionBodyError = hasViews.internalFindViewById(R.id.ticket_report_description_body_error);
        this.sendReportButton = hasViews.internalFindViewById(R.id.send_ticket_report_button);
        // initViews runs only after all eight fields are bound, and any of them is null if the
        // layout lacks its id.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field changes only if its key is present. Example:
        // builder().ticketId(42L).isRegularPrice(true).build() sets ticketId to 42 and
        // isRegularPrice to true and leaves navigationTitleId as it was.
        if (args_!= null) {
            if (args_.containsKey(IS_REGULAR_PRICE_ARG)) {
                this.isRegularPrice = args_.getBoolean(IS_REGULAR_PRICE_ARG);
            }
            if (args_.containsKey(TICKET_ID_ARG)) {
                this.ticketId = args_.getLong(TICKET_ID_ARG);
            }
            if (args_.containsKey(NAVIGATION_TITLE_ID_ARG)) {
                this.navigationTitleId = args_.getInt(NAVIGATION_TITLE_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TicketReportFragment>
    {


        @Override
        public TicketReportFragment build() {
            TicketReportFragment_ fragment_ = new TicketReportFragment_();
            // args carries only the keys whose setters were called, and the fragment reads them in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ isRegularPrice(boolean isRegularPrice) {
            args.putBoolean(TicketReportFragment_.IS_REGULAR_PRICE_ARG, isRegularPrice);
            return this;
        }

        public FragmentBuilder_ ticketId(long ticketId) {
            args.putLong(TicketReportFragment_.TICKET_ID_ARG, ticketId);
            return this;
        }

        public FragmentBuilder_ navigationTitleId(int navigationTitleId) {
            args.putInt(TicketReportFragment_.NAVIGATION_TITLE_ID_ARG, navigationTitleId);
            return this;
        }

    }

}
