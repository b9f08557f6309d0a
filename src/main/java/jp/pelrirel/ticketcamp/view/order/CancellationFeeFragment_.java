/*
 * Subclasses CancellationFeeFragment to fill contentsNameId and orderId from its arguments and to
 * bind mCancellationFeeView once its view exists. onCreate injects the arguments under this
 * fragment's own notifier. onViewCreated fires that notifier, so onViewChanged runs, and its
 * lookups go through contentView_. FragmentBuilder_ stores the two values under the keys that the
 * injection reads.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CancellationFeeFragment_
    extends CancellationFeeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This string matches the title keys of the other fragments here; it is read with getInt, so
     * it must hold an int.
     */
    public final static String CONTENTS_NAME_ID_ARG = "contents_name_id";
    public final static String ORDER_ID_ARG = "order_id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in onViewChangedNotifier_ makes the registration in init_ attach to this
        // fragment. init_ runs before super.onCreate, so both argument fields are set by then.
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
        // The layout is inflated only when the parent returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_cancellation_fee, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared with the view; onViewChanged assigns it again for the next one.
        mCancellationFeeView = null;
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
        // Only this one view is bound, and no click or text listeners are attached.
        this.mCancellationFeeView = hasViews.internalFindViewById(R.id.cancellation_fee_view);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(CONTENTS_NAME_ID_ARG)) {
                this.contentsNameId = args_.getInt(CONTENTS_NAME_ID_ARG);
            }
            // An absent key leaves its field unchanged. Example: builder().orderId(42).build()
            // stores 42 under order_id, and onCreate then sets orderId to 42.
            if (args_.containsKey(ORDER_ID_ARG)) {
                this.orderId = args_.getLong(ORDER_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CancellationFeeFragment>
    {


        @Override
        public CancellationFeeFragment build() {
            CancellationFeeFragment_ fragment_ = new CancellationFeeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ contentsNameId(int contentsNameId) {
            args.putInt(CancellationFeeFragment_.CONTENTS_NAME_ID_ARG, contentsNameId);
            return this;
        }

        public FragmentBuilder_ orderId(long orderId) {
            args.putLong(CancellationFeeFragment_.ORDER_ID_ARG, orderId);
            return this;
        }

    }

}
