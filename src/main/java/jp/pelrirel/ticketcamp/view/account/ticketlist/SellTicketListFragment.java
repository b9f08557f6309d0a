/*
 * Shows the user's selling tickets as a three-tab pager (position 0 sold, 1 listed, 2 closed,
 * going by the string resources) inside the shared my-page ticket list base. For each tab, the
 * base calls back for sort keys, sort labels, the tab title and page loads, and this class answers
 * by pager position, so all the per-position switches and the EMPTY_LIST_TEXT array must keep the
 * same three positions. Page loads go to the presenter, and results come back through showTickets.
 * The toolbar switch swaps this fragment for the buying list.
 */
package jp.pelrirel.ticketcamp.view.account.ticketlist;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CompoundButton;

import java.util.Arrays;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.view.DrawerHandler;
import jp.pelrirel.ticketcamp.view.toolbar.TicketListSwitchHandler;

public class SellTicketListFragment
        extends MyPageTicketListFragmentBase
        implements TicketListSwitchHandler, DrawerHandler {

    /**
     * Passes a null tab, so the selected_tab argument is stored as null.
     */
    public static SellTicketListFragment newInstance() {
        return SellTicketListFragment.newInstance(null);
    }

    /**
     * Stores the selling content-name resource and the optional tab key in the argument bundle for
     * the base fragment to read.
     */
    public static SellTicketListFragment newInstance(@Nullable String tab) {
        SellTicketListFragment fragment = new SellTicketListFragment();
        Bundle args = new Bundle();
        args.putInt("contents_name_id", R.string.content_name_ticket_management_selling);
        args.putString("selected_tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadWithPage(int pagerPosition, int currentPage) {
        super.onLoadWithPage(pagerPosition, currentPage);

        // Both the status and the sort key are resolved from the pager position before the
        // request, so each tab asks for its own filter and ordering.
        String status = getStatusForPagerPosition(pagerPosition);
        String sortMethod = getSortForPagerPosition(pagerPosition);
        // 20 tickets per page
        getPresenter().getSellingTickets(pagerPosition, currentPage, 20, sortMethod, status);
    }

    @Override
    public void setUpTicketListSwitch(CompoundButton ticketListSwitch) {
        ticketListSwitch.setBackgroundResource(R.drawable.ticket_list_switch_selling_and_buying);
        // The old listener is removed first because setChecked fires any registered listener when
        // the state changes, which could otherwise trigger a fragment swap while the switch is
        // only being initialised.
        ticketListSwitch.setOnCheckedChangeListener(null);
        ticketListSwitch.setChecked(true);
        ticketListSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only the change to unchecked acts, replacing this fragment with a fresh buying list.
            if (!isChecked) {
                BuyTicketListFragment newFragment = BuyTicketListFragment.newInstance();
                replaceFragment(newFragment);
            }
        });
    }

    @Override
    protected List<String> getSortMethods(int pagerPosition) {
        switch (pagerPosition) {
            case 0:
                return Arrays.asList("ordered-at", "event-date");
            case 1:
                return Arrays.asList("created-at", "expired-at", "event-date");
            case 2:
                return Arrays.asList("created-at", "expired-at");
            default:
                // Any position other than 0 to 2 throws.
                throw new IllegalStateException("Invalid pager position " + pagerPosition);
        }
    }

    @Override
    public List<String> getSortTitles(int pagerPosition) {
        switch (pagerPosition) {
            case 0:
                return Arrays.asList(
                        getString(R.string.my_ticket_management_sort_sold_at),
                        getString(R.string.my_ticket_management_sort_event_date));
            case 1:
                return Arrays.asList(
                        getString(R.string.my_ticket_management_sort_created_at),
                        getString(R.string.my_ticket_management_sort_expired_at),
                        getString(R.string.my_ticket_management_sort_event_date));
            case 2:
                return Arrays.asList(
                        getString(R.string.my_ticket_management_sort_created_at),
                        getString(R.string.my_ticket_management_sort_expired_at));
            default:
                throw new IllegalStateException("Invalid pager position " + pagerPosition);
        }
    }

    @Override
    public String getPageTitle(int pagerPosition) {
        TicketCampApplication app = TicketCampApplication.getInstance();
        AccountDataManager manager = app.getAccountDataManager();

        final TypedArray titles = getActivity()
                .getResources().obtainTypedArray(R.array.my_page_selling_ticket_list_tab_titles);

        String tabTitle;
        try {
            // If the array has no entry at this index, getResourceId returns 0.
            int id = titles.getResourceId(pagerPosition, 0);
            // Without an account manager, every tab is formatted with a count of 0.
            if (manager == null) {
                tabTitle = getString(id, 0);
            } else {
                switch (pagerPosition) {
                    case 0:
                        tabTitle = getString(id, manager.getOrderedSellingTicketCount());
                        break;
                    case 1:
                        tabTitle = getString(id, manager.getActiveSellingTicketCount());
                        break;
                    case 2:
                        tabTitle = getString(id, manager.getClosedSellingTicketCount());
                        break;
                    default:
                        throw new IllegalStateException("Invalid pager position " + pagerPosition);
                }
            }

            return tabTitle;
        } finally {
            // The TypedArray is recycled in finally, so it is released even when the default case
            // throws.
            titles.recycle();
        }
    }

    @Override
    public int getDrawerPosition() {
        return R.id.drawer_menu_ticket_management_selling_container;
    }

    @Override
    public void showTickets(int pagerPosition, List<CompactTicketEntity> tickets) {
        super.showTickets(pagerPosition, tickets);

        // Finds the tab's list container in the pager by the id the base class assigns to that
        // position.
        MyPageTicketListPagerContent container = (MyPageTicketListPagerContent)
                mViewPager.findViewById(getPagerRecyclerId(pagerPosition));
        if (tickets.isEmpty()) {
            // Indexed directly by pager position, so a position outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException.
            container.setEmptyText(EMPTY_LIST_TEXT[pagerPosition]);
        }
    }

    /**
     * One empty-list message per tab, in pager-position order.
     */
    private static final int[] EMPTY_LIST_TEXT = {
            R.string.my_ticket_management_selling_empty_list_active,
            R.string.my_ticket_management_selling_empty_list_listing,
            R.string.my_ticket_management_selling_empty_list_closed,
    };
}
