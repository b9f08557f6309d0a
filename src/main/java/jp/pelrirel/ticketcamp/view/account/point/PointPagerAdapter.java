/*
 * Supplies the two tabs of the point screen: the point history list at position 0 and the point
 * expiration list at position 1. Each tab gets its title from string resources, read once from the
 * given context when the adapter is built.
 */
package jp.pelrirel.ticketcamp.view.account.point;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.BaseListFragment;

public class PointPagerAdapter extends FragmentPagerAdapter {
    private String mHistoryTitle;
    private String mExpirationTitle;

    public PointPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mHistoryTitle = context.getString(R.string.content_name_point);
        mExpirationTitle = context.getString(R.string.content_name_expiration);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        BaseListFragment fragment;
        // A new fragment is built each time the pager asks for one; positions beyond the two tabs
        // get null, as they do for titles.
        switch (position) {
            case 0:
                fragment = PointHistoryListFragment.newInstance();
                break;
            case 1:
                fragment = PointExpirationListFragment.newInstance();
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = mHistoryTitle;
                break;
            case 1:
                title = mExpirationTitle;
                break;
            default:
                title = null;
                break;
        }
        return title;
    }
}
