/*
 * Supplies two category list tabs for a ViewPager: position 0 lists active items and position 1
 * lists all items. Both tabs use the same category id and name, and differ only by the status
 * string passed to LeafCategoryListFragment. Tab titles are read from resources once, in the
 * constructor.
 */
package jp.pelrirel.ticketcamp.view.category;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.category.list.LeafCategoryListFragment;

public class LeafCategoryListPagerAdapter extends FragmentPagerAdapter {

    private long mCategoryId;
    private String mCategoryName;

    private final String mActiveTitle, mAllTitle;

    public LeafCategoryListPagerAdapter(Context context, FragmentManager fm,
                                        long categoryId, String categoryName) {
        super(fm);
        Resources r = context.getResources();
        mActiveTitle = r.getString(R.string.category_list_tab_active);
        mAllTitle = r.getString(R.string.category_list_tab_all);
        mCategoryId = categoryId;
        mCategoryName = categoryName;
    }

    @Override
    public int getCount() {
        // The count is fixed at two, matching the two cases in getPageTitle and getItem.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position other than 0 or 1 leaves the title null.
        CharSequence title = null;

        switch (position) {
            case 0:
                title = mActiveTitle;
                break;
            case 1:
                title = mAllTitle;
                break;
        }

        return title;
    }

    @Override
    public Fragment getItem(int position) {
        // A position other than 0 or 1 returns null.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = LeafCategoryListFragment.newInstance(mCategoryId, mCategoryName, "active");
                break;
            case 1:
                fragment = LeafCategoryListFragment.newInstance(mCategoryId, mCategoryName, "all");
                break;
        }

        return fragment;
    }
}
