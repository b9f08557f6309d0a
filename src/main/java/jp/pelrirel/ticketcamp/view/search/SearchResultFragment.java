/*
 * Shows a paged list of results for a free-text query, built through the generated
 * SearchResultFragment_ builder with query and title arguments. PagingLoaderManager tracks the
 * page and calls onLoadWithPage, which asks SearchPresenter for that page. The presenter answers
 * through showSearchResult or showSearchError, and both report back with requestComplete. A reload
 * clears the adapter, shows the footer and progress, and restarts paging from refreshPage. Tapping
 * a result row routes by its app URI to a place, an event or a category screen.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.PerformanceRegisterActivity;
import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.presenter.SearchPresenter;
import jp.pelrirel.ticketcamp.rest.entity.SearchResultEntity;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.place.PlaceDetailFragment;
import jp.pelrirel.ticketcamp.view.toolbar.FooterContentProvider;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.fragment_search_result)
public class SearchResultFragment extends BaseListFragment
        implements FooterContentProvider, BaseListViewHolder.OnItemClickListener,
        SearchPresenter.SearchView, PagingLoaderManager.Callback{
    private static final String ARG_QUERY = "query";
    /**
     * Page size sent with every search request.
     */
    private static final int ITEMS_PER_PAGE = 20;
    @FragmentArg("contents_name")
    String title;

    @FragmentArg
    String query;

    @Inject
    SearchPresenter mPresenter;

    /**
     * Created with the fragment, and its callback is set in the constructor, so paging works
     * before any lifecycle call.
     */
    private final PagingLoaderManager mPagingLoaderManager = new PagingLoaderManager();

    public SearchResultFragment() {
        super();
        mPagingLoaderManager.setCallback(this);
    }

    public static SearchResultFragment newInstance(String query) {
        // The query is passed as the title too, so the search text becomes the screen title.
        SearchResultFragment fragment = SearchResultFragment_.builder().title(query).query(query).build();
        fragment.setShowDivider(true);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is made only once; when the view is recreated, for example on return from
        // the back stack, the loaded rows are kept.
        if (getListAdapter() == null) {
            SearchResultListAdapter adapter = new SearchResultListAdapter(new LinkedHashMap<>()) {
                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                    // Only view type 1 rows get the click listener, matching the type check in
                    // onItemClick.
                    if (viewType == 1) {
                        viewHolder.setOnItemClickListener(SearchResultFragment.this);
                    }
                    return viewHolder;
                }
            };
            setListAdapter(adapter);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before mPresenter is used; the view and lifecycle are bound here,
        // before onResume can start a load.
        getApplicationComponent().presenterComponent().inject(this);

        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the first page only when the list is empty, so coming back to the screen keeps the
        // pages already shown.
        if (getListAdapter().isEmpty()) {
            reloadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgress();
    }

    // ------------------------ For Paging implementation ------------------------------------ //

    /**
     * Reloads the list on pull-to-refresh when it already has items.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (!getListAdapter().isEmpty()) {
            reloadData(true);
        }
    }

    @Override
    public void onScrollToBottom(RecyclerView recyclerView) {
        // Paging at the bottom starts only after the first page has items, so an empty list does
        // not trigger loads before reloadData.
        if (!getListAdapter().isEmpty()) {
            mPagingLoaderManager.requestLoad();
        }
    }

    @Override
    public void onLoadWithPage(int page) {
        // The cursor argument is null; paging is driven only by the page number.
        mPresenter.searchEntities(query, page, ITEMS_PER_PAGE, null);
    }

    private void reloadData() {
        reloadData(false);
    }

    /**
     * Reload API clearing current list items.
     * @param isRefresh If this is true, swipe refresh bar is shown if necessary.
     */
    private void reloadData(boolean isRefresh) {
        ((SearchResultListAdapter) getListAdapter()).clear();
        ((SearchResultListAdapter) getListAdapter()).setShowFooter(true);
        showProgress(isRefresh);
        // refreshPage resets the paging state, and requestLoad then leads to onLoadWithPage.
        mPagingLoaderManager.refreshPage().requestLoad();
    }

    @Override
    public void showSearchResult(List<SearchResultEntity> result, String cursor) {
        SearchResultListAdapter adapter = (SearchResultListAdapter) getListAdapter();
        adapter.addResultList(result);
        dismissProgress();
        getSwipeRefreshLayout().setRefreshing(false);
        // An empty page ends the list: the footer is hidden and requestComplete gets true, as on
        // error. A non-empty page passes false, so scrolling can request the next page.
        if (result.size() == 0) {
            adapter.setShowFooter(false);
            mPagingLoaderManager.requestComplete(true);
        } else {
            mPagingLoaderManager.requestComplete(false);
        }
    }

    @Override
    public void showSearchError(Throwable e) {
        mPagingLoaderManager.requestComplete(true);
        dismissProgress();
        getSwipeRefreshLayout().setRefreshing(false);
        showDefaultAPIErrorDialog(e);
    }

    @Override
    public void onItemClick(BaseListViewHolder viewHolder, int position, long id) {
        SearchResultListAdapter adapter = (SearchResultListAdapter) getListAdapter();
        if (adapter.getItemViewType(position) == 1) {
            SearchResultEntity result = adapter.getSearchResult(position);

            Uri appUrl = result.getAppUri();
            String host = appUrl.getHost();
            List<String> pathSegments;
            // Venue URIs with exactly one path segment open the place whose id is that segment;
            // host venue and path /123 give place id 123.
            if (host != null && host.equals("venue")
                    && (pathSegments = appUrl.getPathSegments()) != null && pathSegments.size() == 1) {
                long placeId = Long.parseLong(pathSegments.get(0));
                ((MainActivity)getActivity()).replaceFragment(PlaceDetailFragment.newInstance(placeId));
            // host: e12345678901, capture event id
            } else if (host != null && host.matches("^e(\\d+)$")) {
                // substring(1) drops the leading e, so host e12345 gives event id 12345.
                long eventId = Long.valueOf(host.substring(1));
                ((MainActivity) getActivity()).openEvent(eventId, appUrl);
            } else {
                // Other URIs open the category. An event_group_id parameter uses the match reason
                // as the header and hides the event list. An event_id or country_area parameter
                // also hides the list. Otherwise the list is shown with no header.
                String headerText = null;
                boolean needShowEventList = true;
                if (appUrl.getQueryParameter("event_group_id") != null) {
                    headerText = result.getMatchReason();
                    needShowEventList = false;
                } else if (appUrl.getQueryParameter("event_id") != null) {
                    needShowEventList = false;
                } else if (appUrl.getQueryParameter("country_area") != null){
                    needShowEventList = false;
                }
                // Category page
                ((MainActivity)getActivity()).openCategory(result.getId(), appUrl, headerText, needShowEventList);
            }
        }

    }

    @Nullable
    @Override
    public View getFooterContent(Context context) {
        // The footer below the results opens PerformanceRegisterActivity when tapped.
        View view = View.inflate(context, R.layout.search_result_footer, null);
        view.setOnClickListener((v)-> {
            startActivity(new Intent(getActivity(), PerformanceRegisterActivity.class));
        });
        return view;
    }
}
