/*
 * Subclasses CancelTradingFragment to inject its arguments and bind its views and input handlers.
 * In onCreate, under this fragment's own notifier, it registers as a listener and reads
 * fragmentArgument and titleResId. onViewCreated fires the notifier. onViewChanged then finds
 * eight views through contentView_, attaches the submit click, the reason text watcher and the
 * reason focus listener, and calls initViews. onDestroyView clears the same eight fields.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

public final class CancelTradingFragment_
    extends CancelTradingFragment
    implements HasViews, OnViewChangedListener
{

    public final static String FRAGMENT_ARGUMENT_ARG = "fragment_argument";
    public final static String TITLE_RES_ID_ARG = "contents_name_id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes init_'s registration attach to onViewChangedNotifier_. init_
        // runs before super.onCreate, so fragmentArgument and titleResId are already set. Nothing
        // is restored from saved state here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_cancel_trading is inflated only when the parent supplies no view, and the
        // result is kept for internalFindViewById.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_cancel_trading, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All view fields are cleared with the view; onViewChanged assigns them again for the next
        // one.
        contentView_ = null;
        mTitleTv = null;
        mOfferTypeTv = null;
        mCancelFeeTv = null;
        mCancelFeeSubTv = null;
        mWrapper = null;
        mCancelTradingReasonEt = null;
        mCancelTradingReasonEtError = null;
        mCancelTradingReasonContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.mTitleTv = hasViews.internalFindViewById(R.id.cancel_trading_title);
        this.mOfferTypeTv = hasViews.internalFindViewById(R.id.cancel_trading_offer_type);
        this.mCancelFeeTv = hasViews.internalFindViewById(R.id.cancel_trading_fee_title);
        this.mCancelFeeSubTv = hasViews.internalFindViewById(R.id.cancel_trading_fee_sub_title);
        this.mWrapper = hasViews.internalFindViewById(R.id.form_wrapper);
        this.mCancelTradingReasonEt = hasViews.internalFindViewById(R.id.cancel_trading_reason_et);
        this.mCancelTradingReasonEtError = hasViews.internalFindViewById(R.id.cancel_trading_reason_et_error);
        this.mCancelTradingReasonContainer = hasViews.internalFindViewById(R.id.cancel_trading_reason_container);
        {
            View view = hasViews.internalFindViewById(R.id.cancel_trading_submit);
            // Each listener is attached only if the layout contains the view, so a missing id
            // leaves that handler unset without an error.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CancelTradingFragment_.this.onSubmit();
                    }

                }
                );
            }
        }
        {
            // The reason field is looked up three times: as mCancelTradingReasonEt, as a TextView
            // for the watcher, and for the focus listener.
            TextView view = hasViews.internalFindViewById(R.id.cancel_trading_reason_et);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only the after-change step forwards, and it runs after every edit to the
                        // text, including edits made in code.
                        CancelTradingFragment_.this.afterCancelReasonTextChanged(s);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.cancel_trading_reason_et);
            if (view!= null) {
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        CancelTradingFragment_.this.onCancelReasonFocusChange(view, hasFocus);
                    }

                }
                );
            }
        }
        // Runs last, so every view field and listener above is in place when initViews uses them.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(FRAGMENT_ARGUMENT_ARG)) {
                // The builder stores the value wrapped by Parcels.wrap, so it is unwrapped here
                // and cast back to FragmentArgument.
                this.fragmentArgument = ((FragmentArgument) Parcels.unwrap(args_.getParcelable(FRAGMENT_ARGUMENT_ARG)));
            }
            if (args_.containsKey(TITLE_RES_ID_ARG)) {
                this.titleResId = args_.getInt(TITLE_RES_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CancelTradingFragment>
    {


        @Override
        public CancelTradingFragment build() {
            CancelTradingFragment_ fragment_ = new CancelTradingFragment_();
            // The instance is this subclass, so the injection and bindings above take effect, but
            // it is returned typed as CancelTradingFragment.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ fragmentArgument(FragmentArgument fragmentArgument) {
            // Wrapping turns the object into a Parcelable that the Bundle can hold.
            args.putParcelable(CancelTradingFragment_.FRAGMENT_ARGUMENT_ARG, Parcels.wrap(fragmentArgument));
            return this;
        }

        public FragmentBuilder_ titleResId(int titleResId) {
            args.putInt(CancelTradingFragment_.TITLE_RES_ID_ARG, titleResId);
            return this;
        }

    }

}
