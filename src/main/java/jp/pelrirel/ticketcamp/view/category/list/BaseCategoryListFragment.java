/*
 * Shows a paged category list split into sections and opens the next screen when a category is
 * tapped. A PagingLoaderManager drives loading: onResume and pull-to-refresh restart at the first
 * page, and scrolling to the bottom asks for the next page. The subclass's onLoadWithPage then
 * calls the presenter. The presenter answers through showCategories or showError, which append to
 * the shared CategoryDataSetManager, rebind the adapter and tell the paging manager whether to
 * stop. A tap on a leaf opens an event or ticket list. A tap on a node first fetches its children,
 * and what they hold decides which list fragment replaces this one.
 */
package jp.pelrirel.ticketcamp.view.category.list;

import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.presenter.CategoryListPresenter;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.category.LeafCategoryListPagerFragment;
import jp.pelrirel.ticketcamp.view.place.DailyEventListAdapter;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;
import jp.pelrirel.ticketcamp.view.ticket.list.EventListFragment;
import jp.pelrirel.ticketcamp.viewmodel.CategoryItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

abstract class BaseCategoryListFragment extends BaseListFragment
        implements PagingLoaderManager.Callback, CategoryListPresenter.CategoryListView, BaseListViewHolder.OnItemClickListener {

    final PagingLoaderManager mPagingLoaderManager = new PagingLoaderManager();
    /**
     * Belongs to the fragment instance, not to its view, so rows already loaded survive view
     * recreation and onResume can rebind them without a reload.
     */
    final CategoryDataSetManager mDataSetManager = new CategoryDataSetManager();

    CategoryListPresenter mPresenter;
    /**
     * Holds the child-category lookups started by openNodeCategory.
     */
    CompositeSubscription mSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before the first requestLoad in onResume, or load requests would have no one
        // to call back.
        mPagingLoaderManager.setCallback(this);

        mPresenter = getApplicationComponent()
                .presenterComponent()
                .categoryListPresenter();
        mPresenter.onCreate();
        mPresenter.setContext(getContext());
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);

        mSubscription = new CompositeSubscription();
        // clear unsubscribes pending lookups on pause but leaves the composite usable for later
        // taps. unsubscribe on destroy makes any later add unsubscribe at once.
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With data already held, the stored set is rebound without reloading. A recreated view
        // brings a new adapter with its footer on, so it is hidden again once paging has ended.
        if (mDataSetManager.isEmpty()) {
            showProgress();
            mPagingLoaderManager.refreshPage().requestLoad();
        } else {
            ((CategoryListAdapter) getListAdapter()).setDataSet(mDataSetManager.getDataSet());
            if (mPagingLoaderManager.isFinished()) {
                getListAdapter().setShowFooter(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        showProgress(true);
        // Empties the stored set first, because showCategories appends. Without this, the
        // refreshed first page would be added after the old rows.
        clearContents();
        mPagingLoaderManager.refreshPage().requestLoad();
    }

    @Override
    public void onScrollToBottom(RecyclerView recyclerView) {
        // While the list is still empty, scrolling asks for nothing more; the first page comes
        // only from onResume or onRefresh.
        if (!getListAdapter().isEmpty()) {
            mPagingLoaderManager.requestLoad();
        }
    }

    // <editor-fold desc="callbacks">

    @Override
    public void showCategories(List<CategoryItem> items) {
        // Pages accumulate: page 2's items join page 1's groups, and the whole grouped set is
        // rebound each time.
        mDataSetManager.addData(items);
        ((CategoryListAdapter) getListAdapter()).setDataSet(mDataSetManager.getDataSet());

        dismissProgress();
        getSwipeRefreshLayout().setRefreshing(false);
        // An empty page is taken as the last one: the footer goes and paging is told true. A
        // non-empty page passes false so the next scroll to the bottom can load more.
        if (items.size() == 0) {
            getListAdapter().setShowFooter(false);
            mPagingLoaderManager.requestComplete(true);
        } else {
            mPagingLoaderManager.requestComplete(false);
        }
    }

    @Override
    public void showError(Throwable throwable) {
        dismissProgress();
        // A failed load ends paging the same way as an empty page. Only HTTP request errors show a
        // dialog; other failures just stop the spinner.
        mPagingLoaderManager.requestComplete(true);
        getSwipeRefreshLayout().setRefreshing(false);
        getListAdapter().setShowFooter(false);

        final APIErrorHandler errorHandler = APIErrorHandler.newInstance(getActivity(), throwable);
        if (errorHandler.isHTTPRequestError())
            errorHandler.showErrorDialog();
    }

    // </editor-fold>


    // <editor-fold desc="callback for ViewHolder.OnItemClickListener">

    @Override
    public void onItemClick(BaseListViewHolder viewHolder, int adapterPosition, long itemId) {
        CategoryListAdapter adapter = (CategoryListAdapter) getListAdapter();
        BaseListAdapter.IndexPath path = adapter.positionToIndexPath(adapterPosition);
        // Positions that map to no index path, or to no item, are ignored.
        final CategoryItem categoryItem = path != null ? adapter.getItem(path) : null;
        if (categoryItem == null)
            return;


        if (categoryItem.isLeaf()) {
            openLeafCategory(categoryItem);
        } else {
            openNodeCategory(categoryItem);
        }
    }

    // </editor-fold>

    @Override
    public void replaceFragment(TCBaseFragment fragment) {
        // When this list sits inside a parent fragment, the parent performs the replacement, so
        // the whole parent screen is swapped. A parent that is not a TCBaseFragment gets no
        // replacement at all.
        final Fragment parent = getParentFragment();
        if (parent == null) {
            super.replaceFragment(fragment);
        } else if (parent instanceof TCBaseFragment) {
            ((TCBaseFragment) parent).replaceFragment(fragment);
        }
    }

    @UiThread
    void openLeafCategory(CategoryItem categoryItem) {
        final TCBaseFragment newFragment;

        // For example, a count of 3 opens the event list for the category, while 0 opens the
        // ticket list filtered by the category id.
        if (categoryItem.getUpcomingEventCount() > 0) {
            newFragment = EventListFragment.newInstance("ticket", categoryItem.getName(), categoryItem.getId());
        } else {
            newFragment = TicketListFragment.newInstanceWithCategoryId(categoryItem.getId(), categoryItem.getName(), "ticket");
        }

        replaceFragment(newFragment);
    }

    @UiThread
    void openNodeCategory(final CategoryItem categoryItem) {
        // Both the success and the error callback dismiss this progress. Neither runs once onPause
        // has cleared the subscription.
        showProgress();
        final CategoryRepository repository = TicketCampApplication.getInstance().getApplicationComponent()
                .repositoryComponent().categoryRepository();
        // The fetch runs on the io scheduler, and results come back on the main thread because
        // openCategoryList replaces fragments.
        mSubscription.add(
                repository.getCategories(categoryItem.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                categoryEntities -> {
                                    dismissProgress();
                                    BaseCategoryListFragment.this.openCategoryList(categoryItem, categoryEntities);
                                },
                                e -> {
                                    dismissProgress();
                                    final APIErrorHandler errorHandler =
                                            APIErrorHandler.newInstance(getActivity(), e);
                                    if (errorHandler.isHTTPRequestError())
                                        errorHandler.showErrorDialog();
                                }
                        )
        );
    }

    @UiThread
    void openCategoryList(CategoryItem categoryItem, List<CategoryEntity> categoryEntities) {
        // True when at least one child is itself a node. For example, children [leaf, node] open
        // NodeCategoryListFragment, while [leaf, leaf] or an empty list give null here and open
        // the leaf pager. toBlocking only walks the in-memory list.
        final boolean hasChildren = Observable.from(categoryEntities)
                .firstOrDefault(null, entity -> !entity.isLeaf())
                .toBlocking()
                .single() != null;

        final TCBaseFragment fragmentNew;
        if (hasChildren) {
            fragmentNew = NodeCategoryListFragment.newInstance(categoryItem.getId(), categoryItem.getName());
        } else {
            fragmentNew = LeafCategoryListPagerFragment.newInstance(categoryItem.getId(), categoryItem.getName());
        }

        replaceFragment(fragmentNew);
    }

    /**
     * Adapters other than these two types keep their rows; only the stored data set is emptied for
     * them.
     */
    void clearContents() {
        mDataSetManager.clear();
        BaseListAdapter baseListAdapter = getListAdapter();
        if (baseListAdapter instanceof CategoryListAdapter) {
            ((CategoryListAdapter) baseListAdapter).clear();
        } else if (baseListAdapter instanceof DailyEventListAdapter) {
            ((DailyEventListAdapter) baseListAdapter).clear();
        }
    }
}
