/*
 * Creates the watch-list search fragment from string search conditions and binds its toggle and
 * search button before the base setup runs. The builder stores sort, navigation title, status and
 * extra payment conditions in its bundle, and build attaches it to a new instance. onCreate
 * injects those strings through init_ before super.onCreate, so the base class sees them from its
 * first callback. onViewCreated fires the notifier, onViewChanged looks up both views in
 * contentView_, and initViews runs only after that. onDestroyView clears the view and both bound
 * fields, which stay null until the next onViewChanged.
 */
package jp.pelrirel.ticketcamp.view.account.ticketlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.widget.SwitchView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the search condition arguments, binds the toggle and the search button,
 * and then calls initViews.
 */
public final class WatchListSearchFragment_
    extends WatchListSearchFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The same literal as NAVIGATION_TITLE_ARG serves as the name key in
     * LeafCategoryListPagerFragment_ and NodeCategoryListFragment_; each key here must match its
     * builder setter and injectFragmentArguments_.
     */
    public final static String SORT_CONDITION_ARG = "sortCondition";
    public final static String NAVIGATION_TITLE_ARG = "contents_name";
    public final static String STATUS_CONDITION_ARG = "statusCondition";
    public final static String EXTRA_PAYMENT_CONDITION_ARG = "extraPaymentCondition";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set by onCreateView and cleared by onDestroyView; internalFindViewById searches only this
     * view.
     */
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
        // Putting the previous notifier back confines the swap to this call, so registrations by
        // other fragments go to their own notifiers.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class is kept and the layout below is skipped.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the annotated layout only when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_watch_list_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Base-class code running between onDestroyView and the next onViewChanged sees these two
        // fields as null.
        mInactiveToggle = null;
        mSearchButton = null;
    }

    /**
     * Unlike SalesPagerFragment_, no saved state is restored; the conditions come only from the
     * arguments each time.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WatchListSearchFragment_.FragmentBuilder_ builder() {
        return new WatchListSearchFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null while initViews still runs; a view of another type
        // throws ClassCastException here.
        mInactiveToggle = ((SwitchView) hasViews.internalFindViewById(R.id.inactive));
        mSearchButton = ((Button) hasViews.internalFindViewById(R.id.search));
        // Called last, after every view field above is bound.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at its current value.
        if (args_ != null) {
            // All four values are strings; an absent key keeps the field's default, while a key
            // stored with null sets the field to null.
            if (args_.containsKey(SORT_CONDITION_ARG)) {
                sortCondition = args_.getString(SORT_CONDITION_ARG);
            }
            if (args_.containsKey(NAVIGATION_TITLE_ARG)) {
                navigationTitle = args_.getString(NAVIGATION_TITLE_ARG);
            }
            if (args_.containsKey(STATUS_CONDITION_ARG)) {
                statusCondition = args_.getString(STATUS_CONDITION_ARG);
            }
            if (args_.containsKey(EXTRA_PAYMENT_CONDITION_ARG)) {
                extraPaymentCondition = args_.getString(EXTRA_PAYMENT_CONDITION_ARG);
            }
        }
    }

    /**
     * Setters write into the inherited args bundle and return this, so calls chain in any order
     * before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<WatchListSearchFragment_.FragmentBuilder_, WatchListSearchFragment>
    {

        @Override
        public WatchListSearchFragment build() {
            // The generated subclass is returned under the base type so argument injection and
            // view binding still happen.
            WatchListSearchFragment_ fragment_ = new WatchListSearchFragment_();
            // The builder's bundle becomes the fragment arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Calling a setter again for the same key overwrites the earlier value in the bundle.
         */
        public WatchListSearchFragment_.FragmentBuilder_ sortCondition(String sortCondition) {
            args.putString(SORT_CONDITION_ARG, sortCondition);
            return this;
        }

        public WatchListSearchFragment_.FragmentBuilder_ navigationTitle(String navigationTitle) {
            args.putString(NAVIGATION_TITLE_ARG, navigationTitle);
            return this;
        }

        public WatchListSearchFragment_.FragmentBuilder_ statusCondition(String statusCondition) {
            args.putString(STATUS_CONDITION_ARG, statusCondition);
            return this;
        }

        public WatchListSearchFragment_.FragmentBuilder_ extraPaymentCondition(String extraPaymentCondition) {
            args.putString(EXTRA_PAYMENT_CONDITION_ARG, extraPaymentCondition);
            return this;
        }

    }

}
