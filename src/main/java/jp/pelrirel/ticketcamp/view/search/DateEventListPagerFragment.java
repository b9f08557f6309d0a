/*
 * Shows events for one date and country area in two tabbed pages, with a category filter and
 * ticket counts in the tab titles. onCreate builds the pager adapter from the arguments and the
 * saved category, and attaches a count presenter that reports back through showCount; setUp then
 * connects the adapter to the ViewPager and tabs. Each resume refreshes the navigation title and
 * asks for counts again. A category change does the same and also pushes the new category to the
 * pages.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.presenter.EventCountPresenter;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.view.filter.NodeCategoryFilterableFragment;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.RightHeaderContainerHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

/**
 * A fragment with ViewPager container to show "Date X Event" list.
 */
@EFragment(R.layout.fragment_date_event_list_pager)
public class DateEventListPagerFragment
        extends NodeCategoryFilterableFragment
        implements RightHeaderContainerHandler, EventCountPresenter.EventCountView, Coordinated {

    public static final String ARG_CURRENT_DATE = "current_date";
    public static final String ARG_END_DATE = "end_date";

    @ViewById(R.id.tab)
    TabLayout mTabLayout;

    @ViewById(R.id.view_pager)
    ViewPager mViewPager;

    @FragmentArg
    String countryArea;

    @FragmentArg
    String countryAreaName;

    @FragmentArg(ARG_CURRENT_DATE)
    Date currentDate;

    @FragmentArg(ARG_END_DATE)
    Date endDate;

    /**
     * -1 means no category filter; the value is kept across recreation so the adapter and title
     * use the chosen category.
     */
    @InstanceState
    long mCategoryId = -1;

    private DateEventListPagerAdapter mPagerAdapter;

    private EventCountPresenter mPresenter;

    public static DateEventListPagerFragment newInstance(
            String countryArea,
            String countryAreaName,
            Date currentDate, Date endDate
    ) {
        return DateEventListPagerFragment_.builder()
                .countryArea(countryArea)
                .countryAreaName(countryAreaName)
                .currentDate(currentDate)
                .endDate(endDate)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than in setUp, so the same adapter is reattached when the view
        // is recreated; it captures countryArea, currentDate and mCategoryId as they stand at this
        // call.
        mPagerAdapter = new DateEventListPagerAdapter(
                getContext(), getChildFragmentManager(), countryArea, currentDate, mCategoryId);
        mPresenter = getApplicationComponent().presenterComponent().eventCountPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);
    }

    @NonNull
    @Override
    public CharSequence getTitle(Context context) {
        // Example: with a category set and its name found, the result joins date, area name and
        // category name with spaces, such as "3/5 (Sun) A B"; otherwise the category part is left
        // out.
        String date = Formatter.getSimpleDateFormat("M/d (EEE)").format(currentDate);
        String categoryName = getFilteredCategoryName(mCategoryId);

        if (mCategoryId != -1 && categoryName != null) {
            return String.format("%s %s %s", date, countryAreaName, categoryName);
        } else {
            return String.format("%s %s", date, countryAreaName);
        }
    }

    @Override
    public void showError(Throwable throwable) {

    }

    @AfterViews
    void setUp() {
        mViewPager.setAdapter(mPagerAdapter);
        int margin = getResources().getDimensionPixelSize(R.dimen.view_pager_margin);
        mViewPager.setPageMargin(margin);

        // The adapter builds page tags from this id, so it has to be set before any filter change
        // reaches updateFragments.
        mPagerAdapter.setViewPagerId(mViewPager.getId());

        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
        updateCount();
    }

    @Override
    public void onPause() {
        dismissProgress();
        super.onPause();
    }

    private void updateTitle() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setNavigationTitle(getTitle(activity));
        }
    }

    private void updateCount() {
        // Resets both tab titles to their plain text while new counts load; the presenter's answer
        // arrives later through showCount.
        showCount(null, null);
        mPresenter.getEventCount(countryArea, currentDate, currentDate, mCategoryId);
    }

    @Override
    public void setUpHeaderRightContainer(ViewGroup container) {
        // Cleared first because inflate attaches to the container, so repeated calls would
        // otherwise stack the header layout.
        container.removeAllViews();

        View content = View.inflate(container.getContext(), R.layout.date_event_list_right_header_content, container);
        View conditionView = content.findViewById(R.id.search_condition);

        conditionView.setOnClickListener(v -> startCategoryFilterActivity(mCategoryId));
    }

    @Override
    public void onCategoryChange(long categoryId) {
        // Stored first so the title and count request below use the new category.
        mCategoryId = categoryId;

        updateTitle();
        updateCount();

        // Pushes the category to pages already created; pages built later read it from the
        // adapter.
        mPagerAdapter.setCategoryId(categoryId);
    }

    @Override
    public void showCount(Integer selling, Integer all) {
        Context context = getContext();
        Resources resources = context.getResources();

        String sellingTitle;
        // A null count, as sent by updateCount, gives the title without a number.
        if (selling == null) {
            sellingTitle = resources.getString(R.string.exist_listing_tickets);
        } else {
            sellingTitle = resources.getString(R.string.exist_listing_tickets_with_count, selling);
        }
        mPagerAdapter.setSellingTitle(sellingTitle);

        String allTitle;
        if (all == null) {
            allTitle = resources.getString(R.string.all_tickets);
        } else {
            allTitle = resources.getString(R.string.all_tickets_with_count, all);
        }
        mPagerAdapter.setAllTitle(allTitle);

        // Tabs take their text from getPageTitle, so the adapter must be notified before the new
        // titles appear.
        mPagerAdapter.notifyDataSetChanged();
    }
}
