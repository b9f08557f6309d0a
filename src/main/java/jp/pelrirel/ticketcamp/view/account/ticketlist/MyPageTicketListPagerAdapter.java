/*
 * Supplies a ViewPager with one list page per position, building each page as a
 * MyPageTicketListPagerContent whose RecyclerView uses a MyPageTicketListAdapter. Every per-page
 * piece comes from the context interface: the page count and titles, the sort titles, the page's
 * view id, and a PagerContentManager. instantiateItem attaches that manager's item-click, data,
 * scroll and refresh listeners to the new page. destroyItem looks the manager up again and
 * detaches the scroll listener and data observer before removing the view, so the context must
 * return the same manager for a position each time.
 */
package jp.pelrirel.ticketcamp.view.account.ticketlist;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.ticket.list.MyPageTicketListAdapter;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

class MyPageTicketListPagerAdapter extends PagerAdapter {

    interface MyPageTicketListPagerAdapterContext {

        int getPageCount();

        List<String> getSortTitles(int position);

        PagerContentManager getPagerContentManager(int position);

        void onSortChanged(int position, int sortPosition);

        String getPageTitle(int position);

        int getPagerRecyclerId(int position);

        FragmentActivity getActivity();
    }

    /**
     * Held weakly, and every method reads it without a null check, so the context must stay
     * reachable while the pager uses this adapter.
     */
    private WeakReference<MyPageTicketListPagerAdapterContext> mContext;

    /**
     * Holds the first selected sort index for each page, indexed by page position, so it needs at
     * least getPageCount() entries; the array is stored as given, not copied.
     */
    private int[] mSortPositions;

    MyPageTicketListPagerAdapter(MyPageTicketListPagerAdapterContext context, int[] sortPositions) {
        mContext = new WeakReference<>(context);
        mSortPositions = sortPositions;
    }

    private MyPageTicketListPagerAdapterContext getContext() {
        return mContext.get();
    }

    @Override
    public int getCount() {
        return getContext().getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as the key object, so identity is the test.
        return view == obj;
    }

    @Override
    public MyPageTicketListPagerContent instantiateItem(ViewGroup container, final int position) {
        final MyPageTicketListPagerAdapterContext context = getContext();
        final PagerContentManager manager = context.getPagerContentManager(position);

        final MyPageTicketListPagerContent view = MyPageTicketListPagerContent_.build(container.getContext());
        view.setRecyclerLayoutManager(new LinearLayoutManager(view.getContext()));

        // The adapter starts with an empty list, and a sort pick in it is reported through
        // onSortChanged with this page's position.
        final MyPageTicketListAdapter adapter = new MyPageTicketListAdapter(context.getActivity(), new ArrayList<>(), context.getSortTitles(position), mSortPositions[position], (sortPosition) ->
                context.onSortChanged(position, sortPosition)) {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, @BaseListAdapter.ViewType int viewType) {
                ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                // Only holders of view type 1 get the manager's click listener; other view types
                // get none here.
                if (viewType == 1) {
                    viewHolder.setOnItemClickListener(manager.getOnItemClickListener());
                }
                return viewHolder;
            }
        };

        adapter.registerAdapterDataObserver(manager.getDataObserver());

        view.setRecyclerAdapter(adapter);

        view.setId(context.getPagerRecyclerId(position));

        view.addRecyclerOnScrollListener(manager.getOnScrollListener());

        view.setSwipeOnRefreshListener(manager.getOnRefreshListener());
        view.setSwipeColorSchemeResources(R.color.OR1, R.color.Y1, R.color.Y2, R.color.Y3);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final PagerContentManager manager = getContext().getPagerContentManager(position);

        ((MyPageTicketListPagerContent) object).removeRecyclerOnScrollListener(manager.getOnScrollListener());
        ((MyPageTicketListPagerContent) object).getRecyclerAdapter().unregisterAdapterDataObserver(manager.getDataObserver());

        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getContext().getPageTitle(position);
    }
}
