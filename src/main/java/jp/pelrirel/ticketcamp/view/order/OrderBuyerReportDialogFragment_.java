/*
 * Extends OrderBuyerReportDialogFragment to supply its setup. During onCreate the report argument
 * is read from the fragment's Bundle. The layout is inflated in onCreateView. After the view
 * exists, onViewChanged binds the title, wires the three choice clicks and calls initViews.
 * Registration with this fragment's own notifier in onCreate is what lets notifyViewChanged in
 * onViewCreated reach onViewChanged. FragmentBuilder_ stores the report under the key that
 * injectFragmentArguments_ reads.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.viewmodel.order.BuyerReport;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderBuyerReportDialogFragment_
    extends OrderBuyerReportDialogFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This must equal the literal in FragmentBuilder_.report; otherwise the report is never read
     * back.
     */
    public final static String REPORT_ARG = "report";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier stays current only while init_ runs, so the listener registration goes to
        // it. The previous notifier is restored afterwards. Injecting the arguments before
        // super.onCreate lets the parent use report from its first callback.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is null outside the span from onCreateView to onDestroyView, and lookups made then
        // return null.
        return ((contentView_ == null)?null:(T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The dialog layout is inflated unattached whenever the parent supplies no view; the
            // DialogFragment then places it in its dialog.
            contentView_ = inflater.inflate(R.layout.order_buyer_report_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing mTitle together with the root view keeps the fragment from holding the
        // destroyed views.
        mTitle = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calling this after super.onViewCreated ensures the view is already returned by getView,
        // which initViews passes to DataBindingUtil.bind.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.mTitle = hasViews.internalFindViewById(R.id.title);
        // Each of the three choice views gets a listener only if the layout contains it; a missing
        // one is simply not clickable.
        View view_report = hasViews.internalFindViewById(R.id.report);
        View view_delivery_problem = hasViews.internalFindViewById(R.id.delivery_problem);
        View view_guarantee_plan = hasViews.internalFindViewById(R.id.guarantee_plan);
        if (view_report!= null) {
            view_report.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderBuyerReportDialogFragment_.this.startReportForm();
                }

            }
            );
        }
        if (view_delivery_problem!= null) {
            view_delivery_problem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderBuyerReportDialogFragment_.this.startDeliveryProblemForm();
                }

            }
            );
        }
        if (view_guarantee_plan!= null) {
            view_guarantee_plan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderBuyerReportDialogFragment_.this.startGuaranteePlanForm();
                }

            }
            );
        }
        // This is called only after mTitle is bound, because initViews may hide it on older
        // platforms.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(REPORT_ARG)) {
                // A missing key leaves report null, and initViews then hands null to the binding.
                report = ((BuyerReport) args_.getSerializable(REPORT_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, OrderBuyerReportDialogFragment>
    {


        @Override
        public OrderBuyerReportDialogFragment build() {
            // The arguments Bundle filled by report() is attached before the fragment is returned,
            // which lets the system rebuild it with the same report.
            OrderBuyerReportDialogFragment_ fragment_ = new OrderBuyerReportDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ report(BuyerReport report) {
            args.putSerializable("report", report);
            return this;
        }

    }

}
