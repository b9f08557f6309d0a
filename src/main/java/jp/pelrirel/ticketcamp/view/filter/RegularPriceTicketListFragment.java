/*
 * Shows a paged list of regular-price tickets driven by a TicketListQuery, and hands editing of
 * the search conditions to RegularPriceTicketSearchFragment. PagingLoaderManager calls
 * onLoadWithPage, which writes the page number into mQuery and asks the presenter for tickets. The
 * presenter answers through showTicket or showError, which append rows, update the total in the
 * title and tell the pager whether more pages remain. While resumed, the query lives in mQuery;
 * between onPause and onResume it is kept as JSON in the fragment arguments, so it survives the
 * trip to the search screen and back. The list adapter is reused across view recreation, so a list
 * that already has rows is not reloaded on resume.
 */
package jp.pelrirel.ticketcamp.view.filter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.presenter.RegularPriceTicketSearchPresenter;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.parameter.Defaults;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketSearchFragment;
import jp.pelrirel.ticketcamp.view.ticket.list.TicketListAdapterImpl;
import jp.pelrirel.ticketcamp.view.ticket.list.TicketListHeaderViewHolder;
import jp.pelrirel.ticketcamp.view.ticket.list.TicketViewHolder;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonHandler;
import jp.pelrirel.ticketcamp.view.widget.list.HeaderViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.TicketItem;

public class RegularPriceTicketListFragment extends BaseListFragment
        implements TicketSearchFragment.OnSearchListener,
                   PagingLoaderManager.Callback,
                   RightButtonHandler,
                   BaseListViewHolder.OnItemClickListener,
                   TicketListHeaderViewHolder.OnSortChangeListener,
                   RegularPriceTicketSearchPresenter.RegularPriceTicketView {

    /**
     * Arguments key for the JSON form of mQuery, written by saveQuery and read by restoreQuery.
     */
    private static final String ARG_TICKET_LIST_QUERY = "ticket_list_query";
    private static final String COUNTRY_AREA_FALLBACK = "all";

    /**
     * Total reported by the server. It stays -1 until the first response with a non-negative
     * count, and getTitle leaves the total out while it is negative.
     */
    private long mTotalCount = -1;
    RegularPriceTicketSearchPresenter mPresenter;

    private final PagingLoaderManager mPagingLoaderManager = new PagingLoaderManager();
    private TicketListQuery mQuery;
    private Button mSearchButton;

    public RegularPriceTicketListFragment() {
        // The manager is created together with the fragment, so its callback is wired here once
        // rather than in a lifecycle method.
        mPagingLoaderManager.setCallback(this);
    }

    public static RegularPriceTicketListFragment newInstance() {
        RegularPriceTicketListFragment fragment = new RegularPriceTicketListFragment();
        Bundle args = new Bundle();
        args.putInt("contents_name_id", R.string.content_name_regular_price_tickets);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter comes from the application component and is initialised first. It is then
        // given this fragment as the view that receives showTicket and showError, and its work is
        // tied to this fragment's lifecycle.
        mPresenter = getApplicationComponent().presenterComponent().regularPriceTicketSearchPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);
    }

    @Override
    public
    @NonNull CharSequence getTitle(Context context) {
        // Builds the title outward from the base title. With count "20" and a country area set,
        // the result is the formatted count, then the base title, then the area's short name; once
        // mTotalCount is known, that whole string goes into the title resource together with the
        // total.
        String baseTitle = super.getTitle(context).toString();
        String title = baseTitle;
        if (mQuery != null) {
            int count = -1;
            // "all" means no count limit and leaves count at -1, so no count prefix is added.
            if (!TextUtils.equals(mQuery.count, "all")) {
                count = Integer.valueOf(mQuery.count);
            }
            if (count > 0) {
                title = String.format("%s %s",
                                getString(R.string.ticket_list_filter_count_format, count), title);
            }
            // restoreQuery sets countryArea to "all" when no area was passed in, so this branch
            // also runs for the default query.
            if (!TextUtils.isEmpty(mQuery.countryArea)) {
                String countryAreaName = Util.getCountryAreaShortName(context, mQuery.countryArea);
                title = String.format("%s %s", title, countryAreaName);
            }
        }
        if (mTotalCount >= 0) {
            title = getString(R.string.regular_price_ticket_list_fragment_title, title, mTotalCount);
        }
        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticket_regular_price, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TicketListAdapterImpl adapter = getTicketListAdapter();
        // When the view is recreated, the old adapter and its loaded rows are kept; a new adapter
        // is built only the first time.
        if (adapter == null) {
            adapter = new RegularPriceTicketListAdapter(getActivity());
        }
        setListAdapter(adapter);
        mSearchButton = (Button) view.findViewById(R.id.search_button);
        mSearchButton.setOnClickListener(v -> openSearch());
    }

    @Override
    public void setUpRightButton(TextView tv) {
        tv.setText(R.string.content_name_search_condition);
        tv.setOnClickListener(v -> openSearch());
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onListShownChanged(boolean showList) {
        // Hides the whole swipe-refresh container while the list is not shown; the null checks
        // cover a layout that has no such container.
        if (showList) {
            if (getSwipeRefreshLayout() != null) {
                getSwipeRefreshLayout().setVisibility(View.VISIBLE);
            }
        } else {
            if (getSwipeRefreshLayout() != null) {
                getSwipeRefreshLayout().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSortChanged(String sort) {
        // A new sort makes the loaded pages stale, so onRefresh clears the list and loads again
        // from a fresh first page.
        mQuery.sort = sort;
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // restoreQuery must run before any load, because onLoadWithPage writes into mQuery. A load
        // starts only when nothing is shown yet, so coming back with cached rows keeps them.
        restoreQuery();
        if (getTicketListAdapter().isEmpty()) {
            showProgress();
            mPagingLoaderManager.refreshPage().requestLoad();
        }
    }

    @Override
    public void onPause() {
        // Saved before super.onPause, so the arguments hold the current query, including any sort
        // change, when the fragment resumes.
        saveQuery();
        super.onPause();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        showProgress();
        // Clearing before the refresh keeps the new first page from being appended to stale rows.
        getTicketListAdapter().clear();
        mPagingLoaderManager.refreshPage().requestLoad();
    }

    @Override
    public void onDestroyView() {
        // Drops the click listener so the button of the destroyed view no longer refers to this
        // fragment.
        mSearchButton.setOnClickListener(null);
        super.onDestroyView();
    }

    @Override
    public void onLoadWithPage(int page) {
        // The footer is shown while a page is requested; showTicket hides it again when a page
        // comes back empty.
        getListAdapter().setShowFooter(true);
        // The page number is owned by the manager; this only copies it into the query that the
        // presenter sends.
        mQuery.page = page;
        mPresenter.getTickets(mQuery);
    }

    @Override
    public void showTicket(List<CompactTicketEntity> tickets, long count) {
        TicketListAdapterImpl adapter = getTicketListAdapter();
        adapter.add(tickets);
        dismissProgress();
        getSwipeRefreshLayout().setRefreshing(false);
        // A negative count leaves the previous total and title as they are. A non-negative count
        // updates mTotalCount and pushes the rebuilt title to a hosting BaseActivity.
        if (count >= 0) {
            mTotalCount = count;
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).setNavigationTitle(getTitle());
            }
        }
        if (tickets.size() == 0) {
            // 残りがない場合は、更新をとめ、ListAdapterからFooterViewを除去する
            getListAdapter().setShowFooter(false);
            mPagingLoaderManager.requestComplete(true);
        } else {
            // Rows came back, so more may follow and paging stays open.
            mPagingLoaderManager.requestComplete(false);
        }
    }

    @Override
    public void showError(Throwable error) {
        dismissProgress();
        // An error ends paging as an empty page does, so scrolling does not keep retrying;
        // onRefresh starts loading again.
        mPagingLoaderManager.requestComplete(true);
        getSwipeRefreshLayout().setRefreshing(false);
        // 通信エラーのダイアログ表示
        showDefaultAPIErrorDialog(error);
    }

    @Override
    public void onScrollToBottom(RecyclerView recyclerView) {
        // An empty list is loaded through onResume or onRefresh, so scroll events ask for further
        // pages only once rows exist.
        if (!getListAdapter().isEmpty()) {
            mPagingLoaderManager.requestLoad();
        }
    }

    private TicketListAdapterImpl getTicketListAdapter() {
        // The cast holds because onViewCreated only ever sets a TicketListAdapterImpl.
        return (TicketListAdapterImpl) getListAdapter();
    }

    private void restoreQuery() {
        Bundle args = getArguments();
        // A saved JSON query takes priority. Otherwise a fresh query is built with the
        // regular-price default sort and the "country_area" argument, or "all" when that argument
        // is absent.
        String json = args.getString(ARG_TICKET_LIST_QUERY);
        if (json != null) {
            mQuery = new Gson().fromJson(json, TicketListQuery.class);
        } else {
            mQuery = new TicketListQuery("ticket", -1L);
            mQuery.sort = Defaults.ticketSortForRegularPrice();
            mQuery.countryArea = args.getString("country_area",
                    COUNTRY_AREA_FALLBACK);
        }
    }

    private void saveQuery() {
        Bundle args = getArguments();
        // Overwrites the previous JSON each time, so the arguments hold only the latest query.
        args.putString(ARG_TICKET_LIST_QUERY, new Gson().toJson(mQuery));
    }

    private void openSearch() {

        String categoryName = getArguments().getString("category_name");
        // With no stored category name and categoryId -1, the search screen is given the "all
        // categories" label.
        if (categoryName == null && mQuery.categoryId == -1) {
            categoryName = getString(R.string.category_all);
        }
        TicketSearchFragment fragment = RegularPriceTicketSearchFragment.newInstance(mQuery, categoryName);
        // The chosen conditions come back through onSearch on this fragment.
        fragment.setOnSearchListener(this);
        replaceFragment(fragment);
    }

    @Override
    public void onSearch(TicketListQuery query,
                         Event event,
                         @Nullable String eventName,
                         @Nullable String categoryName,
                         boolean searchKeywordSaving) {
        // Copies the result into a RegularPriceTicketListQuery, which keeps only sort, country
        // area, count, page and category id.
        mQuery = RegularPriceTicketListQuery.newInstance(query);
        getArguments().putString("category_name", categoryName);
        // When visible, the list reloads in place. Otherwise the query is saved before popping
        // back, because onResume calls restoreQuery and would bring back the old query. The
        // cleared adapter then makes onResume start a fresh load.
        if (isVisible()) {
            onRefresh();
        } else {
            saveQuery();
            getTicketListAdapter().clear();
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onItemClick(BaseListViewHolder viewHolder, int position, long id) {
        if (viewHolder instanceof TicketViewHolder) {
            TicketListAdapterImpl adapter = getTicketListAdapter();
            // Adapter positions include header rows, so they are mapped to an index path before
            // the ticket is looked up.
            BaseListAdapter.IndexPath indexPath = adapter.positionToIndexPath(position);
            TicketItem ticket = adapter.getTicket(indexPath);
            // Only tickets with a positive id open the detail screen.
            if (ticket.getId() > 0) {
                String nextPageTitle = getString(R.string.content_name_buy);
                replaceFragment(TicketDetailFragment.newInstance(nextPageTitle, ticket.getId()));
            }
        }
    }

    /**
     * Adapter that sends ticket row clicks and the header's sort changes back to this fragment.
     */
    private class RegularPriceTicketListAdapter extends TicketListAdapterImpl {

        RegularPriceTicketListAdapter(FragmentActivity activity) {
            super(activity, new ArrayList<>(), true, true);
        }

        @Override
        protected TicketViewHolder onCreateTicketViewHolder(ViewGroup parent) {
            TicketViewHolder holder = super.onCreateTicketViewHolder(parent);
            holder.setOnItemClickListener(RegularPriceTicketListFragment.this);
            return holder;
        }

        @Override
        protected HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            TicketListHeaderViewHolder holder = (TicketListHeaderViewHolder) super.onCreateHeaderViewHolder(parent);
            // The header shows mQuery as it stands when the header holder is created.
            holder.update(mQuery);
            holder.setOnSortChangeListener(RegularPriceTicketListFragment.this);
            return holder;
        }
    }
}
