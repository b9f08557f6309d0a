/*
 * Shows point expiration entries page by page, loading through a presenter and a paging loader
 * manager. Loading starts on resume when the adapter holds nothing, on pull to refresh after
 * clearing, and on scroll to bottom when the list is not empty. Each request reaches
 * onLoadWithPage, which shows the footer and asks the presenter for the page. Results return
 * through showPoints or addPoints, which append entries and tell the loader whether more may
 * follow. Errors stop paging and show the default error dialog. A divider decoration is added with
 * the first non-empty page and removed when a later empty page finds no entries held.
 */
package jp.pelrirel.ticketcamp.view.account.point;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.presenter.PointExpirationPresenter;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.DividerItemDecoration;
import jp.pelrirel.ticketcamp.viewmodel.point.PointExpiration;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_point_list)
public class PointExpirationListFragment extends BaseListFragment implements
        PagingLoaderManager.Callback, PointExpirationPresenter.PointExpirationView {

    /**
     * Its callback is only set in onCreate, so no load can reach this fragment before then.
     */
    private final PagingLoaderManager mPagingLoaderManager = new PagingLoaderManager();
    private PointExpirationPresenter mPresenter;
    private DividerItemDecoration decoration;

    public static PointExpirationListFragment newInstance() {
        PointExpirationListFragment fragment = PointExpirationListFragment_.builder().build();
        fragment.setShowDivider(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getApplicationComponent().presenterComponent().pointExpirationPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);

        mPagingLoaderManager.setCallback(this);
    }

    @Override
    public void onRecyclerCreated(final RecyclerView recyclerView) {
        // Gives the list a vertical linear layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Later code reaches this instance by casting getListAdapter in
        // getPointExpirationListAdapter.
        setListAdapter(new PointExpirationListAdapter());
    }

    @Override
    public void onResume() {
        super.onResume();

        // When items are already held, nothing is fetched again and paging goes on from where it was.
        if (getPointExpirationListAdapter().isPointExpirationEmpty()) {
            showProgress();
            mPagingLoaderManager.refreshPage().requestLoad();
        }
    }

    @Override
    public void onRefresh() {
        // Cleared first so the refreshed first page replaces the old entries instead of extending
        // them.
        getPointExpirationListAdapter().clear();
        showProgress(true);
        mPagingLoaderManager.refreshPage().requestLoad();
    }

    @Override
    public void onScrollToBottom(RecyclerView recyclerView) {
        PointExpirationListAdapter adapter = getPointExpirationListAdapter();

        // Paging is skipped while the list is empty; the initial load is started from onResume or
        // onRefresh instead.
        if (adapter.isEmpty()) {
            return;
        }

        mPagingLoaderManager.requestLoad();
    }

    @Override
    public void onLoadWithPage(int page) {
        // The footer shows while a page loads. An empty page or an error hides it again.
        getPointExpirationListAdapter().setShowFooter(true);
        mPresenter.getPoints(page);
    }

    @Override
    public void showPoints(List<PointExpiration> pointExpiration) {
        dismissProgress();
        // Stops the pull-to-refresh indicator as well as the progress view.
        getSwipeRefreshLayout().setRefreshing(false);
        PointExpirationListAdapter adapter = getPointExpirationListAdapter();

        // The divider is created and added at most once, tracked through decoration. An empty page
        // removes it when no items are left.
        if(pointExpiration.size() > 0) {
            if(decoration == null) {
                decoration = new DividerItemDecoration(getListView().getContext(), LinearLayoutManager.VERTICAL);
                getListView().addItemDecoration(decoration);
            }
        } else {
            // Checked before this page is added, so the emptiness reflects earlier entries. For
            // example, after a refresh clears the list, an empty first page removes the existing
            // divider.
            if(decoration != null && adapter.isPointExpirationEmpty()) {
                getListView().removeItemDecoration(decoration);
                decoration = null;
            }
        }

        adapter.addPointExpirationItems(pointExpiration);


        // A page with no entries marks the end, so the footer is hidden and requestComplete(true)
        // is sent. Otherwise requestComplete(false) allows the next load.
        if (pointExpiration.size() == 0) {
            adapter.setShowFooter(false);
            mPagingLoaderManager.requestComplete(true);
        } else {
            mPagingLoaderManager.requestComplete(false);
        }
    }

    @Override
    public void addPoints(List<PointExpiration> pointExpiration) {
        // Same append-and-complete steps as showPoints, but without progress, refresh or divider
        // handling.
        PointExpirationListAdapter adapter = getPointExpirationListAdapter();

        adapter.addPointExpirationItems(pointExpiration);

        if (pointExpiration.size() == 0) {
            adapter.setShowFooter(false);
            mPagingLoaderManager.requestComplete(true);
        } else {
            mPagingLoaderManager.requestComplete(false);
        }
    }

    @Override
    public void showError(Throwable error) {
        dismissProgress();
        getSwipeRefreshLayout().setRefreshing(false);
        getPointExpirationListAdapter().setShowFooter(false);
        mPagingLoaderManager.requestComplete(true);
        showDefaultAPIErrorDialog(error);
    }

    private PointExpirationListAdapter getPointExpirationListAdapter() {
        // The cast holds because onViewCreated sets an adapter of this type.
        return (PointExpirationListAdapter) getListAdapter();
    }
}
