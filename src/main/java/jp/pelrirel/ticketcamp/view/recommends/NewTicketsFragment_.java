/*
 * Subclass of NewTicketsFragment that injects a navigation title argument and the RxBus instance,
 * supplies the fragment_new_ticket layout and binds the empty-state views. During onCreate, init_
 * registers the listener on this fragment's notifier, copies the title and obtains the bus, all
 * before the parent's onCreate. When onViewCreated fires the notifier, onViewChanged binds the
 * swipe-refresh layout and the empty button, wires the button's click to showCategorySubscription,
 * and then calls setUpEmptySwipeRefreshLayout. onDestroyView clears the root and both bound
 * fields.
 */
package jp.pelrirel.ticketcamp.view.recommends;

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

public final class NewTicketsFragment_
    extends NewTicketsFragment
    implements HasViews, OnViewChangedListener
{

    public final static String NAVIGATION_TITLE_ARG = "contents_name";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to the current notifier, so this fragment's own one is
        // swapped in first and the previous one is restored after the parent's onCreate.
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
        // Searches only this fragment's root, which is null outside the view's lifetime.
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the parent's onCreateView returned null.
            contentView_ = inflater.inflate(R.layout.fragment_new_ticket, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropped with the root, so no bound view outlives its tree.
        mEmptySwipeRefreshLayout = null;
        mEmptyButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // onCreate runs after the fragment is attached, so getActivity() gives the host here, and
        // the bus is set before the parent's onCreate can use it.
        this.mRxBus = RxBus_.getInstance_(getActivity());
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
        this.mEmptySwipeRefreshLayout = hasViews.internalFindViewById(R.id.empty);
        this.mEmptyButton = hasViews.internalFindViewById(R.id.new_ticket_empty_button);
        {
            // The button is looked up again for its listener; if the layout lacks it, both the
            // field and the listener are skipped without failing.
            View view = hasViews.internalFindViewById(R.id.new_ticket_empty_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Calls through the enclosing instance, so an override of
                        // showCategorySubscription is the one that runs.
                        NewTicketsFragment_.this.showCategorySubscription();
                    }

                }
                );
            }
        }
        // Runs last, after both fields are assigned and the button is wired.
        setUpEmptySwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(NAVIGATION_TITLE_ARG)) {
                // A missing key leaves navigationTitle unchanged; a key stored with null copies
                // null.
                this.navigationTitle = args_.getString(NAVIGATION_TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewTicketsFragment>
    {


        @Override
        public NewTicketsFragment build() {
            NewTicketsFragment_ fragment_ = new NewTicketsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored under NAVIGATION_TITLE_ARG, the key injectFragmentArguments_ reads in onCreate.
         */
        public FragmentBuilder_ navigationTitle(String navigationTitle) {
            args.putString(NewTicketsFragment_.NAVIGATION_TITLE_ARG, navigationTitle);
            return this;
        }

    }

}
