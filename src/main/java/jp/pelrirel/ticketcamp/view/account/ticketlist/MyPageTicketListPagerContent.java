/*
 * Shows one page of a ticket list as two alternative areas, both SwipeRefreshLayouts: a list
 * layout holding the RecyclerView, and an empty layout with a message. setListShown makes exactly
 * one of them visible. The swipe setters apply the same listener, colors and refreshing state to
 * both, so pull-to-refresh works in either state. The annotated fields are filled by id after the
 * layout is inflated, and initListShown then runs, so the other methods can be called only after
 * that.
 */
package jp.pelrirel.ticketcamp.view.account.ticketlist;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_my_ticket_list_page)
public class MyPageTicketListPagerContent extends FrameLayout {

    @ViewById(R.id.recycler)
    RecyclerView mRecyclerView;

    @ViewById(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewById(R.id.empty)
    SwipeRefreshLayout mEmpty;

    @ViewById(R.id.my_ticket_list_page_empty_text)
    TextView mEmptyText;

    /**
     * Starts false, so the first setListShown(true) from initListShown does switch the visibility;
     * later calls with the current value change nothing.
     */
    boolean mListShown;

    public MyPageTicketListPagerContent(Context context) {
        super(context);
    }

    public MyPageTicketListPagerContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPageTicketListPagerContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRecyclerLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void addRecyclerItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    public void setRecyclerAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getRecyclerAdapter() {
        return mRecyclerView.getAdapter();
    }

    public void addRecyclerOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        mRecyclerView.addOnScrollListener(scrollListener);
    }

    public void removeRecyclerOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        mRecyclerView.removeOnScrollListener(scrollListener);
    }

    public void setSwipeColorSchemeResources(@ColorRes int... colorSchemeResources) {
        mSwipeRefreshLayout.setColorSchemeResources(colorSchemeResources);
        // Mirrored onto the empty layout so its refresh spinner matches the list's.
        mEmpty.setColorSchemeResources(colorSchemeResources);
    }

    public void setSwipeOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        mEmpty.setOnRefreshListener(onRefreshListener);
    }

    public void setSwipeRefreshRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
        mEmpty.setRefreshing(refreshing);
    }

    public void setEmptyText(@StringRes int textResId) {
        mEmptyText.setText(textResId);
    }

    /**
     * true shows the list layout and hides the empty one, and false does the reverse; GONE rather
     * than INVISIBLE keeps the hidden layout from taking space.
     */
    public void setListShown(boolean shown) {
        if (mListShown != shown) {
            mListShown = shown;
            if (shown) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);
            } else {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs once the views are bound, leaving the list visible and the empty layout gone.
     */
    @AfterViews
    void initListShown() {
        setListShown(true);
    }
}
