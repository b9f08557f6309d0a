/*
 * Shared base for the three-page ticket-management lists, whose pages are ordered, active and
 * closed in that order. onCreateView puts a TabLayout into the activity's app bar footer, and
 * onDestroyView takes it out again. onStart starts loading the current page, and onPageSelected
 * loads other pages on first visit. mAlreadyRequestedFlags tracks which pages have loaded, and
 * onStop clears it together with all page adapters, so each restart fetches again. Results and
 * errors come back from the presenter through showTickets and onGetTicketsError. Subclasses supply
 * the sort keys and the presenter query in onLoadWithPage.
 */
package jp.pelrirel.ticketcamp.view.account.ticketlist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.beans.ConstructorProperties;
import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.presenter.AccountTicketListPresenter;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.util.DeepLinkHelper;
import jp.pelrirel.ticketcamp.util.ViewCompatUtils;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.OnBackButtonPressHandler;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.ticket.list.MyPageTicketListAdapter;
import jp.pelrirel.ticketcamp.view.ticket.list.TicketListAdapterImpl;
import jp.pelrirel.ticketcamp.view.ticket.list.TicketViewHolder;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.viewmodel.TicketItem;

public abstract class MyPageTicketListFragmentBase extends TCBaseFragment implements
        AccountTicketListPresenter.AccountTicketListView,
        MyPageTicketListPagerAdapter.MyPageTicketListPagerAdapterContext,
        OnBackButtonPressHandler,
        Coordinated {

    /**
     * Argument key for the status string of the tab to open; onStop writes mStatus back under this
     * key.
     */
    public static final String ARG_SELECTED_TAB = "selected_tab";
    /**
     * Same value as TICKET_STATUS_ORDERED, so a missing tab argument opens page 0.
     */
    public static final String TICKET_STATUS_DEFAULT = "ordered";
    public static final String TICKET_STATUS_ORDERED = "ordered";
    public static final String TICKET_STATUS_ACTIVE = "active";
    public static final String TICKET_STATUS_CLOSED = "closed";

    /**
     * Array index is the pager position; the value is the status sent in requests.
     * PAGER_RECYCLER_IDS runs parallel to it, one entry per page.
     */
    private final static String[] TICKET_STATUSES = {TICKET_STATUS_ORDERED, TICKET_STATUS_ACTIVE, TICKET_STATUS_CLOSED};
    private final static int[] PAGER_RECYCLER_IDS = {R.id.page_recycler_view1, R.id.page_recycler_view2, R.id.page_recycler_view3};

    /**
     * Page size subclasses pass to the presenter with each request.
     */
    protected final int PAGE_LIMIT = 20;

    /**
     * ページ切替位置と紐づくRecyclerViewの現在位置を保持
     */
    final PagerContentManager[] mPagerContentManagers = {
            new PagerContentManager(0, this),
            new PagerContentManager(1, this),
            new PagerContentManager(2, this)
    };

    /**
     * Keyed by pager position; true once the page has had its first load since onStart.
     * onPageSelected skips pages that are already true.
     */
    final SparseBooleanArray mAlreadyRequestedFlags = new SparseBooleanArray();

    /**
     * Presenter
     */
    private AccountTicketListPresenter mPresenter;

    /**
     * View components
     */
    protected TabLayout mTabLayout;
    /**
     * Selected sort index for each page, an index into getSortMethods(position). The same array
     * object is handed to the pager adapter, so both see each update.
     */
    private int[] mSortPositions = {0, 0, 0};
    protected ViewPager mViewPager;

    /**
     * Status of the tab to open, read from the arguments in onViewCreated and saved back in
     * onStop.
     */
    protected String mStatus;

    public MyPageTicketListFragmentBase() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against container only for layout params, then inserted at index 0 of the
        // activity's appbar_footer; onDestroyView removes this same view.
        mTabLayout = (TabLayout) inflater.inflate(R.layout.appbar_management_ticket, container, false);
        ((ViewGroup) getActivity().findViewById(R.id.appbar_footer)).addView(mTabLayout, 0);
        return inflater.inflate(R.layout.fragment_management_tickets, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();

        // Defaults to "ordered" when the argument is absent or null.
        mStatus = args.getString(ARG_SELECTED_TAB, TICKET_STATUS_DEFAULT);

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(new MyPageTicketListPagerAdapter(this, mSortPositions));

        // ViewPagerの子Viewであるページへの参照を常に保持しておく
        mViewPager.setOffscreenPageLimit(mViewPager.getAdapter().getCount());

        // getCurrentItem maps the status to its index in TICKET_STATUSES; an unknown status opens
        // page 0.
        mViewPager.setCurrentItem(getCurrentItem(mStatus));

        // Tabs are wired in a callback, and the null check covers the case where onDestroyView has
        // already detached the adapter.
        ViewCompatUtils.initializeTabLayout(mTabLayout, (TabLayout tabLayout) -> {
            if (mViewPager.getAdapter() != null) {
                tabLayout.setupWithViewPager(mViewPager);
                updateTabTitles(tabLayout, mViewPager.getAdapter());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page listener is attached only between onStart and onStop, matching the flag
        // clearing in onStop.
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        // ViewPagerの初期ロードタスクを開始
        showProgress();

        // Only the visible page loads now, and it is flagged at once so that onPageSelected will
        // not request it a second time.
        mPagerContentManagers[mViewPager.getCurrentItem()].getLoaderManager().refreshPage().requestLoad();
        mAlreadyRequestedFlags.put(mViewPager.getCurrentItem(), true);
    }

    @Override
    public void onStop() {
        super.onStop();

        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        Bundle args = getArguments();
        // Saving the status into the arguments lets a recreated view reopen the same tab.
        args.putString(ARG_SELECTED_TAB, mStatus);
        dismissProgress();

        // Clearing the flags and every adapter together means the next onStart starts from empty
        // lists and reloads.
        mAlreadyRequestedFlags.clear();

        // 各ページのアダプタのアイテムをクリア
        for (int recyclerId : PAGER_RECYCLER_IDS) {
            MyPageTicketListPagerContent pagerContent = (MyPageTicketListPagerContent) mViewPager.findViewById(recyclerId);
            if (pagerContent != null && pagerContent.getRecyclerAdapter() != null) {
                TicketListAdapterImpl adapter = (TicketListAdapterImpl) pagerContent.getRecyclerAdapter();
                adapter.clear();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view and lifecycle are bound before any load starts in onStart, so results have a
        // view to go to.
        mPresenter = getApplicationComponent().presenterComponent().accountTicketListPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before the footer TabLayout is removed; the tab setup callback
        // checks for this null adapter.
        mViewPager.setAdapter(null);
        ((ViewGroup) getActivity().findViewById(R.id.appbar_footer)).removeView(mTabLayout);
        super.onDestroyView();
    }

    @Override
    public void onBackPressed() {
        // Pops every back-stack entry down to and including the one named "ticketManagement".
        getFragmentManager().popBackStack("ticketManagement", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    abstract protected List<String> getSortMethods(int pagerPosition);

    @Override
    public int getPageCount() {
        // The page count comes from TICKET_STATUSES, so the pager, the recycler ids and the
        // content managers all stay at three.
        return TICKET_STATUSES.length;
    }

    @Override
    public int getPagerRecyclerId(int pagerPosition) {
        return PAGER_RECYCLER_IDS[pagerPosition];
    }

    @Override
    public PagerContentManager getPagerContentManager(int pagerPosition) {
        return mPagerContentManagers[pagerPosition];
    }

    @Override
    public void onSortChanged(int pagerPosition, int sortPosition) {
        // The new index is stored first, because onRefresh starts a reload that reads it through
        // getSortForPagerPosition.
        mSortPositions[pagerPosition] = sortPosition;
        onRefresh(pagerPosition);
        getContentAt(pagerPosition).setListShown(true);
    }

    protected AccountTicketListPresenter getPresenter() {
        return mPresenter;
    }

    protected String getStatusForPagerPosition(int pagerPosition) {
        return TICKET_STATUSES[pagerPosition];
    }

    /**
     * Example: on the buying page 0, stored index 1 gives "event-date". An index past the end of
     * the list makes get throw.
     */
    protected String getSortForPagerPosition(int pagerPosition) {
        List<String> sortMethods = getSortMethods(pagerPosition);
        return sortMethods.get(mSortPositions[pagerPosition]);
    }

    /**
     * Builds a deep-link intent from the tapped row, picking an order-detail or ticket-detail URI
     * by status code.
     */
    public void onItemClick(BaseListViewHolder viewHolder) {
        TicketViewHolder ticketViewHolder = (TicketViewHolder) viewHolder;
        TicketItem ticketItem = ticketViewHolder.getTicketRow().getTicket();

        final Uri uri;
        String title = "";

        // リクエスト関連のステータスは取引詳細へ遷移
        switch (ticketItem.getStatus()) {
            case 3:
            case 5:
            case 7:
            case 9:
            case 10:
                uri = DeepLinkHelper.orderDetailUri(ticketItem.getId());
                break;
            default:
                uri = DeepLinkHelper.ticketDetailUri(ticketItem.getId());
                // isTicket decides which content-name string is sent as the title; order-detail
                // links are sent with an empty title.
                if (ticketItem.isTicket()) {
                    title = getString(R.string.content_name_sell);
                } else {
                    title = getString(R.string.content_name_buy);
                }
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("title", title);
        // The intent is sent as a broadcast instead of being used to start an activity directly.
        getActivity().sendBroadcast(intent);
    }

    /**
     * RecyclerViewのデータをロード開始する前の処理
     *
     * @param pagerPosition この値にセットされているidのViewRecyclerViewとデータをロードする
     * @param page ロードするページ
     */
    void onLoadWithPage(int pagerPosition, int page) {
        // Hook that subclasses can override; the base version does nothing.
        setEmptyText(pagerPosition);

        MyPageTicketListPagerContent pagerContent = getContentAt(pagerPosition);
        if (pagerContent != null) {
            TicketListAdapterImpl adapter = (TicketListAdapterImpl) pagerContent.getRecyclerAdapter();
            if (adapter != null) {
                // The footer is shown while a page loads, and showTickets hides it again.
                adapter.setShowFooter(true);
            }
        }
    }

    /**
     * 空リストを表示する際のテキストを設定
     *
     * @param pagerPosition 変更するpagerの位置
     */
    protected void setEmptyText(int pagerPosition) {
        // do nothing
    }

    /**
     * @param pagerPosition ViewPagerの現在位置と一対一対応したRecyclerViewが格納されたFrameLayoutを取得
     * @return 位置に対応するRecyclerViewを格納したFrameLayoutインスタンス
     */
    MyPageTicketListPagerContent getContentAt(int pagerPosition) {
        // findViewById returns null when the page view is not present, which is why several
        // callers check for null.
        return (MyPageTicketListPagerContent) mViewPager.findViewById(PAGER_RECYCLER_IDS[pagerPosition]);
    }

    /**
     * データの初回ロードやプルトゥリフレッシュ後等にて、データセットの変更を検知する
     *
     * @param pagerPosition 現在選択されているページの位置
     */
    void onDataSetChanged(int pagerPosition) {
        MyPageTicketListPagerContent pagerContent = getContentAt(pagerPosition);
        MyPageTicketListAdapter adapter = (MyPageTicketListAdapter) pagerContent.getRecyclerAdapter();
        // With no adapter, the list is hidden; otherwise it is shown only when the adapter has
        // items.
        if (adapter == null) {
            pagerContent.setListShown(false);
        } else {
            pagerContent.setListShown(!adapter.isEmpty());
        }
    }

    /**
     * プルトゥリフレッシュ後の処理
     *
     * @param pagerPosition 現在選択されているページの位置
     */
    void onRefresh(int pagerPosition) {
        MyPageTicketListPagerContent pagerContent = getContentAt(pagerPosition);
        // Old rows are cleared first, so that the reloaded first page does not append to stale
        // items.
        if (pagerContent.getRecyclerAdapter() != null) {
            ((TicketListAdapterImpl) pagerContent.getRecyclerAdapter()).clear();
        }
        mPagerContentManagers[pagerPosition].getLoaderManager().refreshPage().requestLoad();
        showProgress(true);
    }

    @Override
    public void showTickets(int pagerPosition, List<CompactTicketEntity> ticketEntities) {
        dismissProgress();
        // Tells the page's loader whether this batch came back empty.
        mPagerContentManagers[pagerPosition].getLoaderManager().requestComplete(ticketEntities.size() == 0);
        MyPageTicketListPagerContent pagerContent = getContentAt(pagerPosition);
        // If the page view is gone, the rows are dropped and the page is not flagged as loaded.
        if (pagerContent != null) {
            TicketListAdapterImpl adapter = (TicketListAdapterImpl) pagerContent.getRecyclerAdapter();
            if (adapter != null) {
                adapter.add(ticketEntities);
                adapter.setShowFooter(false);
            }
            pagerContent.setSwipeRefreshRefreshing(false);
            mAlreadyRequestedFlags.put(pagerPosition, true);
        }
    }

    @Override
    public void onGetTicketsError(int pagerPosition, Throwable e) {
        final FragmentActivity activity = getActivity();
        final APIErrorHandler errorHandler = APIErrorHandler.newInstance(activity, e);
        dismissProgress();

        // Only HTTP errors show a dialog; any other error just dismisses the progress indicator.
        if (errorHandler.isHTTPError()) {
            final DialogFragmentManager dialogFragmentManager = DialogFragmentManager.getInstance();
            // The singleton's isShown flag stops stacked dialogs; the click handler resets it and
            // retries the load for the same page.
            if (dialogFragmentManager.isShown) return;
            dialogFragmentManager.showErrorDialog(getActivity(), (dialog, which) -> {
                DialogFragmentManager.getInstance().isShown = false;
                mPagerContentManagers[pagerPosition].getLoaderManager().requestLoad();
            });
        }
    }

    /**
     * Puts each page title on a custom two-line tab view, then installs a listener that changes
     * the text colour on selection.
     */
    protected void updateTabTitles(TabLayout tabLayout, PagerAdapter adapter) {
        int pages = adapter.getCount();
        for (int i = 0; i < pages; i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TabViewHolder holder = null;
                View customView = tab.getCustomView();
                // On first use, the tab's custom view is created and a holder is cached in its
                // tag; later calls reuse that holder.
                if (customView == null) {
                    customView = tab.setCustomView(R.layout.layout_tab_text_two_lines).getCustomView();
                    if (customView != null) {
                        holder = new TabViewHolder((TextView) customView.findViewById(R.id.tab_text));
                        customView.setTag(holder);
                    }
                } else {
                    holder = (TabViewHolder) customView.getTag();
                }

                if (holder != null) {
                    holder.textView.setText(adapter.getPageTitle(i));

                    // Only the currently selected tab is coloured here; the listener below handles
                    // later changes.
                    if (tabLayout.getSelectedTabPosition() == i) {
                        holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_primary));
                    }
                }
            }
        }

        // Replaces any listener set before, so each call leaves exactly this one in place.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                if (tab.getCustomView() != null) {
                    TextView textView = (TextView) (tab.getCustomView().findViewById(R.id.tab_text));
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_primary));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView textView = (TextView) (tab.getCustomView().findViewById(R.id.tab_text));
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_body));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Returns 0 when mViewPager is null or the status matches none of the pages; status must not
     * be null, since equals is called on it.
     */
    private Integer getCurrentItem(String status) {
        // 前回選択したタブを現在位置とする
        if (mViewPager != null) {
            for (int i = 0; i < TICKET_STATUSES.length; i++) {
                if (status.equals(TICKET_STATUSES[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

    void onScrollToBottom(RecyclerView recyclerView, int currentItem) {
        BaseListAdapter adapter = (BaseListAdapter) recyclerView.getAdapter();
        // Empty lists skip paging. The load is posted to a Handler on the current thread's looper,
        // so it runs after the scroll callback returns.
        if (!adapter.isEmpty()) {
            final Handler handler = new Handler();
            handler.post(() -> mPagerContentManagers[currentItem].getLoaderManager().requestLoad());
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            MyPageTicketListPagerContent pagerContent = (MyPageTicketListPagerContent) mViewPager.findViewById(PAGER_RECYCLER_IDS[position]);
            // Loads only a page that exists, has an adapter and has not been flagged. The flag is
            // set later in showTickets, not here.
            if (pagerContent != null && pagerContent.getRecyclerAdapter() != null && !mAlreadyRequestedFlags.get(position, false)) {
                PagerContentManager loaderManager = mPagerContentManagers[position];
                loaderManager.getLoaderManager().refreshPage().requestLoad();
            }
        }
    };

    /**
     * Caches the tab's TextView in the custom view's tag, so updateTabTitles can find it without
     * looking it up again.
     */
    private class TabViewHolder {
        @ConstructorProperties({"textView"})
        public TabViewHolder(TextView mTextView) {
            textView = mTextView;
        }

        TextView textView;
    }
}
