package jp.pelrirel.ticketcamp.view.filter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the area arguments, restores mCategoryId, binds the tabs and the pager,
 * and then calls setUp.
 */
public final class PrefectureEventListPagerFragment_
    extends PrefectureEventListPagerFragment
    implements HasViews, OnViewChangedListener
{

    public final static String COUNTRY_AREA_ARG = "countryArea";
    public final static String COUNTRY_AREA_NAME_ARG = "contents_name";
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
            contentView_ = inflater.inflate(R.layout.fragment_prefecture_event_list_pager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mTabLayout = null;
        mViewPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PrefectureEventListPagerFragment_.FragmentBuilder_ builder() {
        return new PrefectureEventListPagerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.view_pager));
        // Called last, after every view field above is bound.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at its current value.
        if (args_ != null) {
            if (args_.containsKey(COUNTRY_AREA_ARG)) {
                countryArea = args_.getString(COUNTRY_AREA_ARG);
            }
            if (args_.containsKey(COUNTRY_AREA_NAME_ARG)) {
                countryAreaName = args_.getString(COUNTRY_AREA_NAME_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // The keys must match the ones read in restoreSavedInstanceState_.
        bundle_.putLong("mCategoryId", mCategoryId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCategoryId = savedInstanceState.getLong("mCategoryId");
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PrefectureEventListPagerFragment_.FragmentBuilder_, PrefectureEventListPagerFragment>
    {

        @Override
        public PrefectureEventListPagerFragment build() {
            PrefectureEventListPagerFragment_ fragment_ = new PrefectureEventListPagerFragment_();
            // The builder's bundle becomes the fragment arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PrefectureEventListPagerFragment_.FragmentBuilder_ countryArea(String countryArea) {
            args.putString(COUNTRY_AREA_ARG, countryArea);
            return this;
        }

        public PrefectureEventListPagerFragment_.FragmentBuilder_ countryAreaName(String countryAreaName) {
            args.putString(COUNTRY_AREA_NAME_ARG, countryAreaName);
            return this;
        }

    }

}
