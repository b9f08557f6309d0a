/*
 * Screen for one country area that shows the adapter's two event-list tabs, with a category filter
 * and event counts in the tab titles. onCreate builds the adapter and an EventCountPresenter.
 * setUp attaches the adapter once views are injected, and onResume refreshes the title and counts.
 * A category change reaches onCategoryChange, which updates the stored id, the title, the counts
 * and the existing pages. The presenter reports back through showCount, which rewrites both tab
 * titles and asks the pager to redraw them.
 */
package jp.pelrirel.ticketcamp.view.filter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.presenter.EventCountPresenter;
import jp.pelrirel.ticketcamp.view.search.CalendarFragment;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.RightHeaderContainerHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_prefecture_event_list_pager)
public class PrefectureEventListPagerFragment extends NodeCategoryFilterableFragment
        implements RightHeaderContainerHandler, EventCountPresenter.EventCountView, Coordinated {

    @FragmentArg
    String countryArea;

    @FragmentArg("contents_name")
    String countryAreaName;

    @ViewById(R.id.tab)
    TabLayout mTabLayout;

    @ViewById(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * -1 means no category filter. It is kept in instance state so the filter survives recreation.
     */
    @InstanceState
    long mCategoryId = -1;

    private EventCountPresenter mPresenter;
    private PrefectureEventListPagerAdapter mPagerAdapter;

    public PrefectureEventListPagerFragment() {
    }

    public static PrefectureEventListPagerFragment newInstance(String countryArea, String countryAreaName) {
        return PrefectureEventListPagerFragment_.builder()
                .countryArea(countryArea)
                .countryAreaName(countryAreaName)
                .build();
    }

    @NonNull
    @Override
    public CharSequence getTitle(Context context) {
        // With mCategoryId -1, or a category whose name is not found, the base title is returned
        // unchanged. Otherwise it is formatted together with the category name.
        String title = super.getTitle(context).toString();
        String categoryName = getFilteredCategoryName(mCategoryId);
        if (mCategoryId != -1 && categoryName != null) {
            title = getString(R.string.title_prefecture_with_category, title, categoryName);
        }
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here rather than in setUp because setUp expects it to exist. It
        // uses the child manager because its pages are nested inside this fragment.
        mPagerAdapter = new PrefectureEventListPagerAdapter(getContext(), getChildFragmentManager(), countryArea, mCategoryId);
        mPresenter = getApplicationComponent().presenterComponent().eventCountPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);
    }

    @AfterViews
    void setUp() {
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_margin));
        // Must follow getting the pager, so that the adapter's tag lookups use this pager's id.
        mPagerAdapter.setViewPagerId(mViewPager.getId());
        // The tabs take their labels from the adapter's getPageTitle.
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
        // Dismissed before super.onPause so no progress dialog outlives the visible screen.
        dismissProgress();
        super.onPause();
    }

    @Override
    public void setUpHeaderRightContainer(ViewGroup container) {
        // The shared header may still hold views from a previous screen, so they are cleared
        // before inflating.
        container.removeAllViews();
        View root = View.inflate(container.getContext(), R.layout.events_with_prefecture_right_header_content, container);
        root.findViewById(R.id.calendar).setOnClickListener(v -> {
            ((MainActivity) getActivity()).replaceFragment(CalendarFragment.newInstance(getResources(), countryArea));
        });
        root.findViewById(R.id.search_condition).setOnClickListener(v -> {
            // Opens the filter with the current category so it can start from the active
            // selection.
            startCategoryFilterActivity(mCategoryId);
        });
    }

    void updateTitle() {
        ((BaseActivity) getActivity()).setNavigationTitle(getTitle());
    }

    private void updateCount() {
        // Resets both titles to their count-free form so stale numbers are not shown while the new
        // count loads.
        showCount(null, null);
        mPresenter.getEventCount(countryArea, mCategoryId);
    }

    @Override
    public void onCategoryChange(long categoryId) {
        // Stored first because updateTitle and updateCount both read mCategoryId.
        mCategoryId = categoryId;
        updateTitle();
        updateCount();
        mPagerAdapter.setCategoryId(categoryId);
    }

    @Override
    public void showCount(Integer selling, Integer all) {
        Resources resources = getContext().getResources();
        String sellingTitle;
        // A null count means it is not known yet. For example, selling 3 uses the with-count
        // string formatted with 3.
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

        // Needed because the adapter's title setters only store the text.
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(Throwable throwable) {
        // do nothing
    }

}
