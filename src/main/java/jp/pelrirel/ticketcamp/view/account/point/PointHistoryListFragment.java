/*
 * Shows the point summary and a paged list of point history, and drives their loading. A
 * PagingLoaderManager decides when a page is needed and calls back onLoadWithPage, which asks the
 * presenter for that page. The presenter answers through showPointHistory, addPointHistory or
 * showError, which add rows to the PointListAdapter and report the request as complete to the
 * manager. Loading restarts from the first page on resume when no rows are held and on
 * pull-to-refresh, and continues when the list is scrolled to the bottom. A tap on the summary's
 * invitation view replaces this fragment with the invitation code screen.
 */
package jp.pelrirel.ticketcamp.view.account.point;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.presenter.PointHistoryPresenter;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.invitation.InvitationCodeFragment;
import jp.pelrirel.ticketcamp.viewmodel.point.PointHistory;
import jp.pelrirel.ticketcamp.viewmodel.point.PointSummary;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_point_list)
public class PointHistoryListFragment extends BaseListFragment
        implements PagingLoaderManager.Callback, PointHistoryPresenter.PointHistoryView,
        PointListAdapter.OnClickInvitationListener {
    private final PagingLoaderManager mPagingLoaderManager
            = new PagingLoaderManager();
    private PointHistoryPresenter mPresenter;

    public static PointHistoryListFragment newInstance() {
        PointHistoryListFragment fragment =
                PointHistoryListFragment_.builder().build();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets its view and lifecycle, and the paging callback is set, here in
        // onCreate, so all are in place before onResume can start a load.
        mPresenter = getApplicationComponent()
                .presenterComponent()
                .pointHistoryPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);
        mPagingLoaderManager.setCallback(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is made each time the view is created, so a recreated view starts without
        // rows and onResume then reloads from the first page.
        setListAdapter(new PointListAdapter());
        ((PointListAdapter) getListAdapter()).setOnClickInvitationListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads from the first page only when no rows are kept. Otherwise paging goes on from
        // where it was, without sending a request.
        if (getPointListAdapter().isPointHistoryEmpty()) {
            mPagingLoaderManager.refreshPage().requestLoad();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing first drops the old summary and rows, so the reloaded first page is not
        // appended after stale rows.
        getPointListAdapter().clear();
        mPagingLoaderManager .refreshPage().requestLoad();
    }

    @Override
    public void onScrollToBottom(RecyclerView adapterView) {
        PointListAdapter adapter = getPointListAdapter();
        // Only continues paging once something is loaded; the first load is left to onResume and
        // onRefresh.
        if (!adapter.isEmpty())
            mPagingLoaderManager.requestLoad();
    }

    @Override
    public void onLoadWithPage(int page) {
        // The footer stays visible while the page is fetched and is hidden again on an empty page
        // or an error.
        getPointListAdapter().setShowFooter(true);
        mPresenter.getPointHistory(page);
    }

    @Override
    public void showPointHistory(PointSummary pointSummary, List<PointHistory> pointHistory) {
        getSwipeRefreshLayout().setRefreshing(false);
        PointListAdapter adapter = getPointListAdapter();
        adapter.setPointSummary(pointSummary);
        adapter.addPointHistory(pointHistory);
        // An empty page hides the footer and passes true to requestComplete, the same flag the
        // error path passes; a page with rows passes false.
        if (pointHistory.size() == 0) {
            adapter.setShowFooter(false);
            mPagingLoaderManager.requestComplete(true);
        } else {
            mPagingLoaderManager.requestComplete(false);
        }
    }

    @Override
    public void addPointHistory(List<PointHistory> pointHistory) {
        PointListAdapter adapter = getPointListAdapter();
        adapter.addPointHistory(pointHistory);
        if (pointHistory.size() == 0) {
            adapter.setShowFooter(false);
            mPagingLoaderManager.requestComplete(true);
        } else {
            mPagingLoaderManager.requestComplete(false);
        }
    }

    @Override
    public void showError(Throwable error) {
        mPagingLoaderManager.requestComplete(true);
        getSwipeRefreshLayout().setRefreshing(false);
        getPointListAdapter().setShowFooter(false);
        showDefaultAPIErrorDialog(error);
    }

    /**
     * Only valid after onViewCreated has installed a PointListAdapter.
     */
    private PointListAdapter getPointListAdapter() {
        return (PointListAdapter) getListAdapter();
    }

    @Override
    public void onClickInvitation() {
        replaceFragment(InvitationCodeFragment.newInstance());
    }
}
