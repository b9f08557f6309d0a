/*
 * Supplies the three tabs of the sales screen: the sales summary, the transfer history and the
 * bank account. Titles are read from string resources once in the constructor, and the title
 * list's size sets the page count. Positions 0 to 2 create the matching fragment in the same order
 * as the titles.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;

class SalesFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<String> mTitles;

    SalesFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        // Order here must match the cases in getItem, since one position picks both the title and
        // the fragment.
        mTitles = Arrays.asList(
                context.getString(R.string.sales_tab_sales),
                context.getString(R.string.sales_tab_history),
                context.getString(R.string.sales_tab_bank)
        );
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        TCBaseFragment fragment;
        switch (position) {
            case 0:
                fragment = SalesFragment.newInstance();
                break;
            case 1:
                fragment = MoneyTransferListFragment.newInstance();
                break;
            case 2:
                fragment = BankAccountFragment.newInstance();
                break;
            // Unreachable while getCount returns 3; any other position yields null.
            default:
                fragment = null;
                break;
        }
        return fragment;
    }
}
