package jp.pelrirel.ticketcamp.view.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.pubsub.RxBus_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the title argument, injects the bus and inflates fragment_ticket_history
 * when the base class supplies no view.
 */
public final class TicketHistoryFragment_
    extends TicketHistoryFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_RES_ID_ARG = "contents_name_id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while init_ registers the listener, and the
        // previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields are already set when the base
        // onCreate runs.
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
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the annotated layout only when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ticket_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mBus = RxBus_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TicketHistoryFragment_.FragmentBuilder_ builder() {
        return new TicketHistoryFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at its current value.
        if (args_ != null) {
            if (args_.containsKey(TITLE_RES_ID_ARG)) {
                titleResId = args_.getInt(TITLE_RES_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TicketHistoryFragment_.FragmentBuilder_, TicketHistoryFragment>
    {

        @Override
        public TicketHistoryFragment build() {
            TicketHistoryFragment_ fragment_ = new TicketHistoryFragment_();
            // The builder's bundle becomes the fragment arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public TicketHistoryFragment_.FragmentBuilder_ titleResId(int titleResId) {
            args.putInt(TITLE_RES_ID_ARG, titleResId);
            return this;
        }

    }

}
