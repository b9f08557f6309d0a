/*
 * Extends DeliveryProblemReportFragment to supply its setup: fragment arguments are copied into
 * titleResId and fragmentArgument during onCreate, the layout is inflated in onCreateView, and
 * once the view exists onViewChanged looks up the form views, attaches the submit click, and then
 * calls initViews. The sequence depends on onCreate registering this fragment with its own
 * notifier, so that notifyViewChanged in onViewCreated reaches onViewChanged. onDestroyView
 * releases every view reference. FragmentBuilder_ writes the arguments that
 * injectFragmentArguments_ later reads.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.widget.HookedEditText;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

public final class DeliveryProblemReportFragment_
    extends DeliveryProblemReportFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys must match the literal strings in FragmentBuilder_'s put calls; changing one side
     * only leaves the matching field unset.
     */
    public final static String FRAGMENT_ARGUMENT_ARG = "fragment_argument";
    public final static String TITLE_RES_ID_ARG = "contents_name_id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in for the duration of init_ so the registration
        // attaches to it, and the previous one is restored afterwards. Arguments are injected
        // before super.onCreate, so the parent's onCreate already sees titleResId and
        // fragmentArgument.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This returns null before onCreateView and after onDestroyView, so a lookup made then
        // leaves the bound field null.
        return ((contentView_ == null)?null:(T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent takes precedence; otherwise the fixed layout is inflated
        // without attaching it to the container, because the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_delivery_problem_report, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view reference is cleared so the fragment does not hold the destroyed hierarchy
        // until a later onCreateView.
        contentView_ = null;
        mDeliveryProblemEditLayout = null;
        mDeliveryProblemReportSpinnerContainer = null;
        mDeliveryProblemReportDescriptionContainer = null;
        mErrorDescriptionError = null;
        mSpinnerErrorView = null;
        mReport = null;
        mFormWrapper = null;
        mSpinnerSelectionView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the parent's onViewCreated and triggers onViewChanged, which binds the
        // view fields and then calls initViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.mDeliveryProblemEditLayout = hasViews.internalFindViewById(R.id.delivery_problem_edit_layout);
        this.mDeliveryProblemReportSpinnerContainer = hasViews.internalFindViewById(R.id.delivery_problem_report_spinner_container);
        this.mDeliveryProblemReportDescriptionContainer = hasViews.internalFindViewById(R.id.delivery_problem_report_description_container);
        this.mErrorDescriptionError = ((TextView) hasViews.internalFindViewById(R.id.delivery_problem_report_et_error));
        this.mSpinnerErrorView = hasViews.internalFindViewById(R.id.delivery_report_reason_spinner_error);
        this.mReport = ((HookedEditText) hasViews.internalFindViewById(R.id.delivery_problem_report_et));
        this.mFormWrapper = hasViews.internalFindViewById(R.id.form_wrapper);
        this.mSpinnerSelectionView = ((SpinnerSelectionView) hasViews.internalFindViewById(R.id.delivery_problem_report));
        {
            // If the layout lacks a submit view, no listener is attached and onSubmit cannot be
            // reached from a click.
            View view = hasViews.internalFindViewById(R.id.submit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DeliveryProblemReportFragment_.this.onSubmit();
                    }

                }
                );
            }
        }
        // This comes last so initViews sees every view field already bound.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each key is read only when present; a missing key leaves the field at its current
            // value.
            if (args_.containsKey(TITLE_RES_ID_ARG)) {
                titleResId = args_.getInt(TITLE_RES_ID_ARG);
            }
            if (args_.containsKey(FRAGMENT_ARGUMENT_ARG)) {
                // fragmentArgument is stored as a Parceler wrapper, and unwrap restores the
                // FragmentArgument instance.
                fragmentArgument = ((FragmentArgument) Parcels.unwrap(args_.getParcelable(FRAGMENT_ARGUMENT_ARG)));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DeliveryProblemReportFragment>
    {


        @Override
        public DeliveryProblemReportFragment build() {
            // The subclass is instantiated so that the wiring above runs, while callers receive
            // the parent type.
            DeliveryProblemReportFragment_ fragment_ = new DeliveryProblemReportFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ titleResId(int titleResId) {
            args.putInt("contents_name_id", titleResId);
            return this;
        }

        public FragmentBuilder_ fragmentArgument(FragmentArgument fragmentArgument) {
            args.putParcelable("fragment_argument", Parcels.wrap(fragmentArgument));
            return this;
        }

    }

}
