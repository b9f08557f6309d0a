/*
 * Subclass of PrefectureListFragment that injects a title resource id argument, keeps a scroll
 * position across recreation, supplies the fragment_prefecture_list layout and binds the scroll
 * view and the all-categories view. In onCreate, init_ registers the listener, copies the argument
 * and restores mScrollPosition from the saved bundle. onCreateView keeps the root, and
 * onViewCreated fires the notifier, so onViewChanged binds the two fields and then calls setViews,
 * initScrollView and dismissDialog. onSaveInstanceState writes mScrollPosition under the key the
 * restore step reads, and onDestroyView clears the root and both fields.
 */
package jp.pelrirel.ticketcamp.view.place;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Also injects what it inherits from FilterPrefectureFragment (state, views, @AfterViews first).
 */
public final class PrefectureListFragment_
    extends PrefectureListFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_RES_ID_ARG = "contents_name_id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this fragment's notifier is current so its registration lands
        // there; the parent's onCreate also runs inside the swap.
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
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_prefecture_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Both bound views are dropped with the root, so nothing refers to the destroyed view
        // tree.
        mScrollView = null;
        mPrefCategoryAllView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The restore runs before super.onCreate, so the parent's onCreate already sees the saved
        // mScrollPosition.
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
        // Written under the literal key that restoreSavedInstanceState_ reads; the two strings
        // must stay identical.
        bundle_.putInt("mScrollPosition", mScrollPosition);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first creation there is no bundle, so mScrollPosition keeps its initial value; a
        // non-null bundle without the key gives 0 from getInt.
        if (savedInstanceState == null) {
            return ;
        }
        mScrollPosition = savedInstanceState.getInt("mScrollPosition");
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.mScrollView = hasViews.internalFindViewById(R.id.scroll);
        this.mPrefCategoryAllView = hasViews.internalFindViewById(R.id.fragment_pref_category_all);
        // The two fields are assigned before these calls so they can use them, and initScrollView
        // runs with mScrollPosition already restored in onCreate.
        setViews();
        initScrollView();
        dismissDialog();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // The id is read as an int; a missing key leaves titleResId unchanged.
            if (args_.containsKey(TITLE_RES_ID_ARG)) {
                this.titleResId = args_.getInt(TITLE_RES_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PrefectureListFragment>
    {


        @Override
        public PrefectureListFragment build() {
            PrefectureListFragment_ fragment_ = new PrefectureListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored with putInt under TITLE_RES_ID_ARG, matching the getInt in
         * injectFragmentArguments_.
         */
        public FragmentBuilder_ titleResId(int titleResId) {
            args.putInt(PrefectureListFragment_.TITLE_RES_ID_ARG, titleResId);
            return this;
        }

    }

}
