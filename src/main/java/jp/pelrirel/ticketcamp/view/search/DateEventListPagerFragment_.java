/*
 * Fills the fields the pager fragment relies on: arguments and the saved category in onCreate, and
 * the views once the view exists, followed by a call to setUp. Its builder stores country area,
 * area name and the two dates in an argument bundle under the keys read back by
 * injectFragmentArguments_. onCreate runs this setup before the superclass, so the adapter created
 * there sees the injected values. onDestroyView drops view references so none outlive the view.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DateEventListPagerFragment_
    extends DateEventListPagerFragment
    implements HasViews, OnViewChangedListener
{

    public static final String COUNTRY_AREA_ARG = "countryArea";
    public static final String COUNTRY_AREA_NAME_ARG = "countryAreaName";
    /**
     * Same strings as the base ARG_CURRENT_DATE and ARG_END_DATE.
     */
    public static final String CURRENT_DATE_ARG = "current_date";
    public static final String END_DATE_ARG = "end_date";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ lands on it, then puts
        // the previous one back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreate, which builds the pager adapter from countryArea,
        // currentDate and mCategoryId.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has produced a view, and again after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the layout when the superclass chain supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_date_event_list_pager, container, false);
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
        // Triggers onViewChanged, which binds the views and runs setUp.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.view_pager));
        // Both views are bound before setUp, which uses them.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or for a missing key, the field keeps its current value.
        if (args_!= null) {
            if (args_.containsKey(COUNTRY_AREA_ARG)) {
                countryArea = args_.getString(COUNTRY_AREA_ARG);
            }
            if (args_.containsKey(COUNTRY_AREA_NAME_ARG)) {
                countryAreaName = args_.getString(COUNTRY_AREA_NAME_ARG);
            }
            if (args_.containsKey(CURRENT_DATE_ARG)) {
                currentDate = ((Date) args_.getSerializable(CURRENT_DATE_ARG));
            }
            if (args_.containsKey(END_DATE_ARG)) {
                endDate = ((Date) args_.getSerializable(END_DATE_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        bundle_.putLong("mCategoryId", mCategoryId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Only when there is saved state; otherwise the field keeps its -1 default.
            mCategoryId = savedInstanceState.getLong("mCategoryId");
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DateEventListPagerFragment>
    {


        @Override
        public DateEventListPagerFragment build() {
            // Arguments are attached before returning, so injectFragmentArguments_ finds them in
            // onCreate.
            DateEventListPagerFragment_ fragment_ = new DateEventListPagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ countryArea(String countryArea) {
            args.putString(COUNTRY_AREA_ARG, countryArea);
            return this;
        }

        public FragmentBuilder_ countryAreaName(String countryAreaName) {
            args.putString(COUNTRY_AREA_NAME_ARG, countryAreaName);
            return this;
        }

        public FragmentBuilder_ currentDate(Date currentDate) {
            args.putSerializable(CURRENT_DATE_ARG, currentDate);
            return this;
        }

        public FragmentBuilder_ endDate(Date endDate) {
            args.putSerializable(END_DATE_ARG, endDate);
            return this;
        }

    }

}
