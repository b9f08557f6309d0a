/*
 * Supplies a ViewPager with two PrefectureEventListFragment pages for the same country area and
 * category: page 0 is built with "True" and titled with the selling title, and page 1 with "False"
 * and the all-tickets title. Titles start as resource strings and are replaced through setters,
 * which do not refresh the tabs, so the caller must call notifyDataSetChanged. setCountryArea and
 * setCategoryId store the value for pages created later and also push it into pages that already
 * exist, found by tag in the FragmentManager. That lookup only works after setViewPagerId has been
 * given the pager's real id.
 */
package jp.pelrirel.ticketcamp.view.filter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.filter.list.PrefectureEventListFragment;

import rx.functions.Action1;

public class PrefectureEventListPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept so updateFragments can find the pages this adapter has already added.
     */
    private final FragmentManager mFragmentManager;
    /**
     * Stays 0 until setViewPagerId is called, so earlier lookups build tags that are unlikely to
     * match any page.
     */
    private int mViewPagerId;
    private String mCountryArea;
    private long mCategoryId;
    private String mSellingTitle;
    private String mAllTitle;

    public PrefectureEventListPagerAdapter(Context context, FragmentManager fm, String countyArea, long categoryId) {
        super(fm);
        Resources resources = context.getResources();
        mSellingTitle = resources.getString(R.string.exist_listing_tickets);
        mAllTitle = resources.getString(R.string.all_tickets);
        mFragmentManager = fm;
        mCountryArea = countyArea;
        mCategoryId = categoryId;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                // The only difference between the two pages is this string flag; area and category
                // come from the current fields.
                fragment = PrefectureEventListFragment.newInstance(mCountryArea, mCategoryId, "True");
                break;
            case 1:
                fragment = PrefectureEventListFragment.newInstance(mCountryArea, mCategoryId, "False");
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    public void setViewPagerId(int id) {
        mViewPagerId = id;
    }

    public void setCountryArea(String countryArea) {
        mCountryArea = countryArea;
        // Pages already shown keep the arguments they were created with, so they are updated
        // directly here.
        updateFragments(f -> f.setCountryArea(countryArea));
    }

    public void setCategoryId(long categoryId) {
        mCategoryId = categoryId;
        updateFragments(f -> f.setCategoryId(categoryId));
    }

    public void setSellingTitle(String sellingTitle) {
        mSellingTitle = sellingTitle;
    }

    public void setAllTitle(String allTitle) {
        mAllTitle = allTitle;
    }

    /**
     * Uses the same tag Util.makeFragmentName builds from the pager id and getItemId, which for
     * FragmentPagerAdapter defaults to the position. Pages not created yet are not found, and the
     * instanceof check also skips null.
     */
    private void updateFragments(Action1<PrefectureEventListFragment> action) {
        for (int i = 0; i < getCount(); i++) {
            String tag = Util.makeFragmentName(mViewPagerId, getItemId(i));
            Fragment fragment = mFragmentManager.findFragmentByTag(tag);
            if (fragment instanceof PrefectureEventListFragment) {
                action.call((PrefectureEventListFragment) fragment);
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = mSellingTitle;
                break;
            case 1:
                title = mAllTitle;
                break;
            default:
                title = null;
                break;
        }
        return title;
    }

}
