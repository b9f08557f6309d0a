/*
 * Binds a RecyclerView, an optional empty-state view and an optional SwipeRefreshLayout from the
 * fragment's view, and switches between list and empty view as the adapter's contents change. The
 * views are bound lazily by ensureList, which onViewCreated, getListView and setListShown all call
 * first. An adapter given before the view exists is stored and attached once the list is bound.
 * Adapter observer events all lead to onChanged, which shows the list only when the adapter has
 * items. Scroll events drive pull-to-refresh enabling and the onScrollToBottom hook.
 */
package jp.pelrirel.ticketcamp.view;

import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.crashlytics.android.Crashlytics;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;

public class BaseListFragment extends TCBaseFragment
        implements Coordinated, SwipeRefreshLayout.OnRefreshListener {
    BaseListAdapter mAdapter;
    protected RecyclerView mList;
    protected View mEmptyView;
    SwipeRefreshLayout mSwipeRefreshLayout;

    boolean mListShown;
    boolean mShowDivider = false;

    /**
     * Forwards RecyclerView scroll callbacks to this fragment's overridable methods; it is added
     * in ensureList and removed in onDestroyView.
     */
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            BaseListFragment.this.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            BaseListFragment.this.onScrolled(recyclerView, dx, dy);
        }
    };
    /**
     * Registered only on the adapter currently attached to a live list, so a stored adapter
     * reports no changes until ensureList attaches it.
     */
    private final RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            BaseListFragment.this.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            BaseListFragment.this.onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            BaseListFragment.this.onItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            BaseListFragment.this.onItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            BaseListFragment.this.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }
    };
    /**
     * Pull-to-refresh is allowed only while both getAppBarOffset() and getScrollY() report 0, so a
     * swipe down mid-list scrolls the list instead of refreshing.
     */
    private final ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setEnabled(getAppBarOffset() == 0 && getScrollY() == 0);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureList();
    }

    @Override
    public void onDestroyView() {
        // Uses mList without a null check, relying on onViewCreated having bound it.
        mList.removeOnScrollListener(mOnScrollListener);
        mList.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        mList = null;
        // Resetting mListShown lets the next ensureList start from a known state; mAdapter is kept
        // so the next view re-attaches it.
        mListShown = false;
        mEmptyView = null;
        if (mAdapter != null) mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        super.onDestroyView();
    }

    /**
     * mShowDivider is read only here, so setShowDivider must be called before the view is bound.
     * onScrolled casts the layout manager to LinearLayoutManager, so overrides must keep one.
     */
    public void onRecyclerCreated(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        if (mShowDivider) {
            recyclerView.addItemDecoration(
                    new DividerItemDecoration(recyclerView.getContext(), 1));
        }
    }

    public void onSwipeRefreshLayoutCreated(SwipeRefreshLayout swipeLayout) {
        swipeLayout.setColorSchemeResources(R.color.OR1, R.color.Y1, R.color.Y2, R.color.Y3);
        swipeLayout.setOnRefreshListener(this);
    }

    @Override
    protected int getScrollY() {
        return getListView().getScrollY();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Every showProgress overload hides the empty view so it does not show through the progress
     * indicator.
     */
    @Override
    protected void showProgress() {
        super.showProgress();
        hideEmptyView();
    }

    @Override
    protected void showProgress(String message) {
        super.showProgress(message);
        hideEmptyView();
    }

    @Override
    protected void showProgress(boolean isIndeterminate) {
        super.showProgress(isIndeterminate);
        hideEmptyView();
    }

    @Override
    protected void showProgress(int textId, boolean isIndeterminate) {
        super.showProgress(textId, isIndeterminate);
        hideEmptyView();
    }

    @Override
    protected void showProgress(int textId) {
        super.showProgress(textId);
        hideEmptyView();
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();

        // With no adapter the empty view stays hidden after progress ends, since emptiness cannot
        // be checked.
        if (mEmptyView != null && mAdapter != null && mAdapter.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (mEmptyView != null) mEmptyView.setVisibility(View.GONE);
    }

    public void setListShown(boolean show) {
        ensureList();

        // onListShownChanged fires only on an actual transition; repeated calls with the same
        // value do nothing.
        if (mListShown != show) {
            mListShown = show;
            if (show) {
                if (mList != null) {
                    mList.setVisibility(View.VISIBLE);
                }
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
            } else {
                if (mList != null) {
                    mList.setVisibility(View.GONE);
                }
                // Casts the host to BaseActivity, so this fragment must live in one; while it
                // shows progress the empty view is left hidden.
                if (mEmptyView != null && !((BaseActivity) getActivity()).isShowingProgress()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
            onListShownChanged(show);
        }
    }

    protected void setShowDivider(boolean showDivider) {
        mShowDivider = showDivider;
    }

    public RecyclerView getListView() {
        ensureList();
        return mList;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Checking getView avoids the IllegalStateException ensureList throws before the view
        // exists; until then this returns the field as it stands.
        if (getView() != null) {
            ensureList();
        }
        return mSwipeRefreshLayout;
    }

    public BaseListAdapter getListAdapter() {
        return mAdapter;
    }

    public void setListAdapter(BaseListAdapter adapter) {
        boolean hadAdapter = mAdapter != null;
        if (hadAdapter) {
            // The unregister failure is ignored because an adapter stored before the list existed
            // was never registered.
            try {
                mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
            } catch (IllegalStateException _e) {

            }
        }

        mAdapter = adapter;
        if (adapter == null) {
            Crashlytics.log(Log.WARN, BaseListFragment.class.getSimpleName(), getClass() + " mAdapter == null");
        }
        if (mList != null) {
            if (adapter != null) {
                adapter.registerAdapterDataObserver(mAdapterDataObserver);
            }
            mList.setAdapter(adapter);
            // Auto-shows the list only for the first adapter; onChanged then re-decides visibility
            // from the adapter's emptiness.
            if (!mListShown && !hadAdapter) {
                setListShown(true);
            }
            onChanged();
        }
    }

    protected void ensureList() {
        if (mList != null) {
            return;
        }
        View root = getView();
        if (root == null) {
            // Thrown when called before onCreateView has returned a view or after it is destroyed.
            throw new IllegalStateException("Content view not yes created");
        }
        if (root instanceof RecyclerView) {
            mList = (RecyclerView) root;
        } else {
            mEmptyView = root.findViewById(R.id.empty);
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
            mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh);
            if (mSwipeRefreshLayout != null) {
                onSwipeRefreshLayoutCreated(mSwipeRefreshLayout);
            }
        }
        View rawListView = root.findViewById(R.id.recycler);
        // Both a missing view and a view of another type fail here, since instanceof is false for
        // null.
        if (!(rawListView instanceof RecyclerView)) {
            throw new RuntimeException(
                    "Content has view with id attribute 'R.id.recycler' that is not a RecyclerView class"
            );
        }

        // mList is set before the calls below, so their re-entry into ensureList returns
        // immediately.
        mList = (RecyclerView) rawListView;
        mList.addOnScrollListener(mOnScrollListener);
        mList.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
        onRecyclerCreated(mList);

        // Set to true first so that setListShown(false) below sees a change and actually hides the
        // list.
        mListShown = true;
        if (mAdapter != null) {
            // Clearing mAdapter makes setListAdapter treat this as a first adapter, skipping the
            // unregister step and registering the observer on the new list.
            BaseListAdapter adapter = mAdapter;
            mAdapter = null;
            setListAdapter(adapter);
        } else {
            setListShown(false);
        }
    }

    public void onChanged() {
        // With no adapter set, the list is hidden.
        if (getListAdapter() == null || getListAdapter().isEmpty()) {
            setListShown(false);
        } else {
            setListShown(true);
        }
    }

    /**
     * Every range event collapses to a full visibility check; positions and counts are not used.
     */
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged();
    }

    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }

    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onChanged();
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    public void onListShownChanged(boolean shown) {
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
        int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        // Fires when the first visible position plus the visible count reaches the total minus the
        // visible count. With 20 items, 5 visible and first visible 10, 15 <= 15 fires. It fires
        // on every qualifying scroll event, so onScrollToBottom can run many times and overrides
        // must guard against repeated loads.
        if ((totalItemCount - visibleItemCount) <= (pastVisibleItems + visibleItemCount)) {
            onScrollToBottom(recyclerView);
        }
    }

    public void onScrollToBottom(RecyclerView recyclerView) {
    }

    public void setListBottomPaddingByResourceId(@DimenRes int id) {
        setListBottomPadding(getResources().getDimensionPixelSize(id));
    }

    public void setListBottomPadding(int padding) {
        // Ignored while the fragment is not visible; left, top and right padding are reset to 0.
        if (isVisible()) {
            mList.setPadding(0, 0, 0, padding);
        }
    }
}
