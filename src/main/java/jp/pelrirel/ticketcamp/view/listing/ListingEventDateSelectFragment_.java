/*
 * Subclasses ListingEventDateSelectFragment to fill categoryId, titleResId and mEvents from its
 * arguments and saved state, and to bind mListView once a view exists. onCreate registers this
 * fragment with its own notifier and injects the values. onViewCreated fires that notifier, so
 * onViewChanged looks views up through contentView_ and calls initViews. FragmentBuilder_ writes
 * arguments under the same keys that the injection reads.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.EventEntity;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListingEventDateSelectFragment_
    extends ListingEventDateSelectFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * FragmentBuilder_.categoryId and injectFragmentArguments_ both use this key, and the value is
     * read with getLong, so it must be stored as a long.
     */
    public final static String CATEGORY_ID_ARG = "categoryId";
    public final static String TITLE_RES_ID_ARG = "contents_name_id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own, so the registration in init_
        // attaches to onViewChangedNotifier_. init_ runs before super.onCreate, so the injected
        // fields are set when the parent's onCreate runs.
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
        // The parent's view is used when it returns one, and the layout is inflated only on null.
        // The view is kept because internalFindViewById searches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_listing_date_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared with the view; onViewChanged assigns it again when a new view is created.
        mListView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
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
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Saved under the key that restoreSavedInstanceState_ reads back.
        bundle_.putSerializable("mEvents", mEvents);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // The bundle is null on first creation, and mEvents then keeps its value. A bundle without
        // the key makes getSerializable return null, which is assigned.
        if (savedInstanceState == null) {
            return ;
        }
        mEvents = ((ArrayList<EventEntity>) savedInstanceState.getSerializable("mEvents"));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.mListView = hasViews.internalFindViewById(R.id.listing_date_list);
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // An absent key leaves its field unchanged. Example: builder().categoryId(12).build()
            // stores 12 under categoryId, and onCreate then sets the categoryId field to 12.
            if (args_.containsKey(CATEGORY_ID_ARG)) {
                this.categoryId = args_.getLong(CATEGORY_ID_ARG);
            }
            if (args_.containsKey(TITLE_RES_ID_ARG)) {
                this.titleResId = args_.getInt(TITLE_RES_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ListingEventDateSelectFragment>
    {


        @Override
        public ListingEventDateSelectFragment build() {
            ListingEventDateSelectFragment_ fragment_ = new ListingEventDateSelectFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ categoryId(long categoryId) {
            args.putLong(ListingEventDateSelectFragment_.CATEGORY_ID_ARG, categoryId);
            return this;
        }

        public FragmentBuilder_ titleResId(int titleResId) {
            args.putInt(ListingEventDateSelectFragment_.TITLE_RES_ID_ARG, titleResId);
            return this;
        }

    }

}
