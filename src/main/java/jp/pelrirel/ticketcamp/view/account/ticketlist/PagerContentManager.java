/*
 * Holds the listeners for one pager page and forwards each event to the fragment with this page's
 * position, dropping the event once the fragment is no longer reachable through the weak
 * reference. The scroll listener requests the next page when the list is within one screen of its
 * end, and uses mLoading and mPreviousTotal to ask only once per load. The refresh listener resets
 * mPreviousTotal. Each getter returns the same instance every time, which lets the pager adapter
 * unregister what it registered.
 */
package jp.pelrirel.ticketcamp.view.account.ticketlist;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;

import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;

class PagerContentManager {

    private final int mPagerPosition;
    private final WeakReference<MyPageTicketListFragmentBase> mFragmentRef;

    private final SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;
    private final RecyclerView.AdapterDataObserver mDataObserver;

    private final PagingLoaderManager mLoaderManager;
    private final RecyclerView.OnScrollListener mOnScrollListener;
    private final BaseListViewHolder.OnItemClickListener mOnItemClickListener;

    private int mPreviousTotal = 0;
    /**
     * Starts true, so the first scroll only records the item count; it is cleared once the count
     * grows past mPreviousTotal.
     */
    private boolean mLoading = true;

    PagerContentManager(int pagerPosition, MyPageTicketListFragmentBase fragment) {
        mPagerPosition = pagerPosition;
        mFragmentRef = new WeakReference<>(fragment);

        mOnRefreshListener = () -> {
            if (mFragmentRef.get() != null) {
                mFragmentRef.get().onRefresh(mPagerPosition);
            }
            // Resetting to 0 lets the next scroll with any items clear mLoading, even if the
            // refreshed list is shorter than before.
            mPreviousTotal = 0;
        };

        mDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (mFragmentRef.get() != null) {
                    mFragmentRef.get().onDataSetChanged(mPagerPosition);
                }
            }
        };

        mLoaderManager = new PagingLoaderManager() {
            {
                setCallback((page) -> {
                    if (mFragmentRef.get() != null) {
                        mFragmentRef.get().onLoadWithPage(mPagerPosition, page);
                    }
                });
            }
        };

        // Asks the fragment for more items once the list nears its end
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final int visibleItemCount = recyclerView.getChildCount();
                final int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                // The cast requires a LinearLayoutManager, which the pager adapter sets on each
                // page.
                final int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if (mLoading) {
                    if (totalItemCount > mPreviousTotal) {
                        mLoading = false;
                    }
                    mPreviousTotal = totalItemCount;
                }

                // For example, with a total of 20, 5 visible and the first visible at 10, 20 - 5 =
                // 15 <= 15, so the fragment is asked once; further scrolls wait until the total
                // exceeds 20.
                if (!mLoading && totalItemCount - visibleItemCount <= (firstVisibleItem + visibleItemCount)) {
                    if (mFragmentRef.get() != null) {
                        mFragmentRef.get().onScrollToBottom(recyclerView, mPagerPosition);
                    }
                    mLoading = true;
                }
            }
        };

        // The position and id are ignored; only the holder reaches the fragment.
        mOnItemClickListener = (viewHolder, position, id) -> {
            if (mFragmentRef.get() != null) {
                mFragmentRef.get().onItemClick(viewHolder);
            }
        };
    }

    SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return mOnRefreshListener;
    }

    RecyclerView.AdapterDataObserver getDataObserver() {
        return mDataObserver;
    }

    PagingLoaderManager getLoaderManager() {
        return mLoaderManager;
    }

    RecyclerView.OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    BaseListViewHolder.OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }
}
