/*
 * Serves the two pages of a date event list pager: page 0 builds a list fragment with the flag
 * "True" and page 1 with "False", both from the stored country area, date and category. The
 * setters for those three values change what new pages receive and also push the value to pages
 * that already exist. Those pages are found through the fragment manager by a tag built from the
 * pager id and item id, so setViewPagerId must be called before updates can reach them. Title
 * setters only store text; the caller refreshes the tabs by notifying the adapter.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Date;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.search.list.DateEventListFragment;

import rx.functions.Action1;

/**
 * Adapter for ViewPager container to show "Date X Event" list.
 */
class DateEventListPagerAdapter extends FragmentPagerAdapter {

    /**
     * Same child fragment manager handed to the superclass, kept so updateFragments can look up
     * live pages by tag.
     */
    private final FragmentManager mFragmentManager;

    private String mCountryArea;

    private Date mDate;

    private long mCategoryId;

    private String mSellingTitle;

    private String mAllTitle;

    /**
     * Tags in updateFragments are built from this id, and it stays 0 until setViewPagerId is
     * called.
     */
    private int mViewPagerId;

    public DateEventListPagerAdapter(
            Context context,
            FragmentManager fm,
            String countryArea,
            Date date,
            long categoryId
    ) {
        super(fm);

        Resources resources = context.getResources();
        mSellingTitle = resources.getString(R.string.exist_listing_tickets);
        mAllTitle = resources.getString(R.string.all_tickets);

        mFragmentManager = fm;
        mCountryArea = countryArea;
        mDate = date;
        mCategoryId = categoryId;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions other than 0 and 1 fall through the switch and yield null.
        String title = null;
        switch (position) {
            case 0:
                title = mSellingTitle;
                break;
            case 1:
                title = mAllTitle;
                break;
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        // Page order here must match getPageTitle; a position other than 0 or 1 returns null.
        DateEventListFragment fragment = null;

        switch (position) {
            case 0:
                fragment = DateEventListFragment.newInstance(mCountryArea, mDate, mCategoryId, "True");
                break;
            case 1:
                fragment = DateEventListFragment.newInstance(mCountryArea, mDate, mCategoryId, "False");
                break;
        }

        return fragment;
    }

    public void setViewPagerId(int viewPagerId) {
        mViewPagerId = viewPagerId;
    }

    public void setCountryArea(String countryArea) {
        mCountryArea = countryArea;
        updateFragments(fragment -> fragment.setCountryArea(countryArea));
    }

    public void setDate(Date date) {
        mDate = date;
        updateFragments(fragment -> fragment.setDate(date));
    }

    public void setCategoryId(long categoryId) {
        mCategoryId = categoryId;
        updateFragments(fragment -> fragment.setCategoryId(categoryId));
    }

    public void setSellingTitle(String title) {
        mSellingTitle = title;
    }

    public void setAllTitle(String title) {
        mAllTitle = title;
    }

    /**
     * Runs the action on each page the fragment manager already holds; pages not yet created are
     * skipped and later get the stored fields through getItem.
     */
    private void updateFragments(Action1<DateEventListFragment> action) {
        for (int i = 0; i < getCount(); i++) {
            String tag = Util.makeFragmentName(mViewPagerId, getItemId(i));

            Fragment fragment = mFragmentManager.findFragmentByTag(tag);

            if (fragment instanceof DateEventListFragment) {
                action.call((DateEventListFragment) fragment);
            }
        }
    }
}
