/*
 * Supplies a ViewPager with a fixed number of tutorial pages, each built by
 * TutorialFragment.newInstance from its page position.
 */
package jp.pelrirel.ticketcamp.view.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The four tutorial pages.
 */
public class TutorialFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final int PAGE_COUNT = 4;

    public TutorialFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when its FragmentManager doesn't already
        // hold that page's fragment, so each page is built once and then reused.
        return TutorialFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
