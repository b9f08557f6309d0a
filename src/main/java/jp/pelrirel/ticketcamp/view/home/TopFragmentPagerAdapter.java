/*
 * Supplies the four pages of the home pager. Positions 0 to 3 each map to one fragment in getItem
 * and one title in getPageTitle, so both switches, getCount and the two position getters must stay
 * in step. Titles are read from string resources once, in the constructor. The orientation
 * captured by newInstance, or later set through setOrientation, decides whether page 3 gets its
 * long or short title. makeFragmentName rebuilds a fragment name from the pager's id and a page's
 * item id.
 */
package jp.pelrirel.ticketcamp.view.home;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.account.WatchListFragment;
import jp.pelrirel.ticketcamp.view.filter.TicketHistoryFragment;
import jp.pelrirel.ticketcamp.view.recommends.NewTicketsFragment;

public class TopFragmentPagerAdapter extends FragmentPagerAdapter {
    protected String mHomeTitle;

    protected String mWatchListTitle;

    protected String mNewTicketTitle;

    protected String mShortNewTicketTitle;

    protected String mTicketHistoryTitle;

    /**
     * Holds a Configuration orientation value, and only page 3's title reads it. newInstance fills
     * it in, but the constructor does not, so an adapter built directly holds 0 until
     * setOrientation is called.
     */
    protected int mOrientation;

    public static TopFragmentPagerAdapter newInstance(Context context, FragmentManager fm) {
        TopFragmentPagerAdapter pagerAdapter = new TopFragmentPagerAdapter(context, fm);
        pagerAdapter.mOrientation = context.getResources().getConfiguration().orientation;
        return pagerAdapter;
    }

    protected TopFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        Resources resources = context.getResources();
        mHomeTitle = resources.getString(R.string.home_tab_search);
        mWatchListTitle = resources.getString(R.string.home_tab_watch_list);
        mNewTicketTitle = resources.getString(R.string.home_tab_category_subscription);
        mShortNewTicketTitle = resources.getString(R.string.home_tab_category_subscription_short);
        mTicketHistoryTitle = resources.getString(R.string.content_name_ticket_history);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on every call. Any position outside 0 to 3 yields null.
        TCBaseFragment fragment;
        switch (position) {
            case 0:
                fragment = HomeFragment.newInstance();
                break;
            case 1:
                fragment = TicketHistoryFragment.newInstance();
                break;
            case 2:
                fragment = WatchListFragment.newInstance();
                break;
            case 3:
                fragment = NewTicketsFragment.newInstance();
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
                title = mHomeTitle;
                break;
            case 1:
                title = mTicketHistoryTitle;
                break;
            case 2:
                title = mWatchListTitle;
                break;
            case 3:
                // Landscape gets the full title, and any other value (portrait or undefined) gets
                // the short one. For example, after setOrientation(ORIENTATION_PORTRAIT) this tab
                // reads mShortNewTicketTitle.
                title = mOrientation == Configuration.ORIENTATION_LANDSCAPE?
                                mNewTicketTitle : mShortNewTicketTitle;
                break;
            default:
                title = null;
                break;
        }
        return title;
    }

    public int getWatchListPosition() {
        // Must equal the getItem case that creates WatchListFragment.
        return 2;
    }

    public int getNewTicketsPosition() {
        // Must equal the getItem case that creates NewTicketsFragment.
        return 3;
    }

    public void setOrientation(int orientation) {
        // Only titles read after this call change; nothing here notifies the pager.
        mOrientation = orientation;
    }

    public String makeFragmentName(ViewPager viewPager, int position) {
        // Combines the pager's view id with getItemId, which FragmentPagerAdapter by default
        // returns as the position itself. For example, the watch list page passes position 2.
        return Util.makeFragmentName(viewPager.getId(), getItemId(position));
    }
}
