/*
 * Shows the user's buying tickets in three tabs and plugs buying-specific behaviour into the
 * shared ticket-list base class. When a page is loaded, onLoadWithPage turns the tab position into
 * a status and a chosen sort key and asks the presenter for buying tickets. showTickets then adds
 * this screen's empty-list text once the base class has added the rows. Tab titles show counts
 * read from the application's AccountDataManager. The toolbar switch replaces this fragment with
 * the selling list.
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

/**
 * 買うの管理・状況確認画面のフラグメント
 */
public class BuyTicketListFragment extends MyPageTicketListFragmentBase implements TicketListSwitchHandler, DrawerHandler {

    /**
     * Indexed directly by pager position in showTickets, so it needs one string resource for each
     * of the three pages.
     */
    private final static int[] EMPTY_LIST_TEXT = {
            R.string.my_ticket_management_buying_empty_list_active,
            R.string.my_ticket_management_buying_empty_list_request,
            R.string.my_ticket_management_buying_empty_list_closed
    };

    public static BuyTicketListFragment newInstance() {
        return newInstance(null);
    }

    /**
     * A null tabStatus falls back to "ordered" in onViewCreated, because Bundle.getString with a
     * default also returns the default for a null value, so the first tab opens.
     */
    public static BuyTicketListFragment newInstance(@Nullable String tabStatus) {
        final BuyTicketListFragment fragment = new BuyTicketListFragment();
        final Bundle args = new Bundle();
        args.putInt("contents_name_id", R.string.content_name_ticket_management_buying);
        args.putString(ARG_SELECTED_TAB, tabStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadWithPage(int pagerPosition, int page) {
        super.onLoadWithPage(pagerPosition, page);

        // Example: pagerPosition 1 with stored sort index 2 gives status "active" and sort
        // "event-date".
        final String ticketStatus = getStatusForPagerPosition(pagerPosition);
        final String sort = getSortForPagerPosition(pagerPosition);
        getPresenter().getBuyingTickets(pagerPosition, page, PAGE_LIMIT, sort, ticketStatus);
    }

    @Override
    public void setUpTicketListSwitch(CompoundButton ticketListSwitch) {
        ticketListSwitch.setBackgroundResource(R.drawable.ticket_list_switch_selling_and_buying);

        // The old listener is removed before the switch is reset, so forcing the switch off cannot
        // fire a listener left behind by an earlier screen.
        ticketListSwitch.setOnCheckedChangeListener(null);
        ticketListSwitch.setChecked(false);
        // Only the change to checked acts, swapping in a fresh selling-list fragment; unchecking
        // does nothing here.
        ticketListSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                replaceFragment(SellTicketListFragment.newInstance());
            }
        });
    }

    @Override
    public String getPageTitle(int pagerPosition) {
        AccountDataManager accountDataManager = TicketCampApplication.getInstance().getAccountDataManager();
        TypedArray tabTitles = getActivity().getResources().obtainTypedArray(R.array.my_page_buying_ticket_list_tab_titles);
        // The finally block recycles the TypedArray on every path, including the
        // IllegalStateException thrown for an unknown position.
        try {
            final int titleResourceId = tabTitles.getResourceId(pagerPosition, 0);
            // Without an account manager, the title is formatted with a count of 0 instead of
            // failing.
            if (accountDataManager == null) {
                return getString(titleResourceId, 0);
            }

            // Each position takes its own counter: 0 uses the ordered count, 1 the active count, 2
            // the closed count; any other position throws.
            switch (pagerPosition) {
                case 0:
                    return getString(titleResourceId, accountDataManager.getOrderedBuyingTicketCount());
                case 1:
                    return getString(titleResourceId, accountDataManager.getActiveBuyingTicketCount());
                case 2:
                    return getString(titleResourceId, accountDataManager.getClosedBuyingTicketCount());
                default:
                    throw new IllegalStateException("Invalid pager position " + pagerPosition);
            }
        } finally {
            tabTitles.recycle();
        }
    }

    @Override
    public void showTickets(int pagerPosition, List<CompactTicketEntity> ticketEntities) {
        super.showTickets(pagerPosition, ticketEntities);
        // Runs after super.showTickets has added the rows; the page is looked up by the recycler
        // id for its position.
        MyPageTicketListPagerContent pagerContent = (MyPageTicketListPagerContent) mViewPager.findViewById(getPagerRecyclerId(pagerPosition));
        // Only the size of this batch is checked, so an empty later page also sets the text.
        if (ticketEntities.isEmpty()) {
            pagerContent.setEmptyText(EMPTY_LIST_TEXT[pagerPosition]);
        }
    }

    @Override
    protected List<String> getSortMethods(int pagerPosition) {
        // Returns the sort keys sent to the presenter; getSortTitles must list matching labels in
        // the same order, because one stored index selects both.
        switch (pagerPosition) {
            case 0:
                return Arrays.asList("ordered-at", "event-date");
            case 1:
                return Arrays.asList("created-at", "expired-at", "event-date");
            case 2:
                return Arrays.asList("created-at", "expired-at", "event-date");
            default:
                throw new IllegalStateException("Invalid pager position " + pagerPosition);
        }
    }

    @Override
    public List<String> getSortTitles(int pagerPosition) {
        switch (pagerPosition) {
            case 0:
                return Arrays.asList(
                        getString(R.string.my_ticket_management_sort_bought_at),
                        getString(R.string.my_ticket_management_sort_event_date)
                );
            case 1:
                return Arrays.asList(
                        getString(R.string.my_ticket_management_sort_created_at),
                        getString(R.string.my_ticket_management_sort_expired_at),
                        getString(R.string.my_ticket_management_sort_event_date)
                );
            case 2:
                return Arrays.asList(
                        getString(R.string.my_ticket_management_sort_created_at),
                        getString(R.string.my_ticket_management_sort_expired_at),
                        getString(R.string.my_ticket_management_sort_event_date)
                );
            default:
                throw new IllegalStateException("Invalid pager position " + pagerPosition);
        }
    }

    @Override
    public int getDrawerPosition() {
        // Returns the drawer entry id this screen belongs to, as DrawerHandler requires.
        return R.id.drawer_menu_ticket_management_buying_container;
    }
}
