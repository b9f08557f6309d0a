/*
 * Shows watched tickets in a paged list, grouped by event date or category, and keeps that list
 * current. onCreate wires a presenter and three bus subscriptions. Lifecycle, pager and bus events
 * either call onRefresh at once or set mInvalidated so that a later onResume or onPageSelected
 * reloads. onRefresh either restarts paging through the AccountDataManager path, where
 * onLoadWithPage asks the presenter for each page, or, when no data manager exists, asks the
 * presenter once for tickets by locally stored IDs. Results come back through showTickets, which
 * filters, sorts, groups and appends them; failures come back through showError.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.LoginActivity;
import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.presenter.WatchListPresenter;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListAddEvent;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListPriceDecreaseEvent;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListRemoveEvent;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.account.ticketlist.WatchListSearchFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailFragment;
import jp.pelrirel.ticketcamp.view.ticket.list.WatchListAdapter;
import jp.pelrirel.ticketcamp.view.ticket.list.WatchListHeaderViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_watch_list)
public class WatchListFragment extends BaseListFragment
        implements PagingLoaderManager.Callback,
        BaseListViewHolder.OnItemClickListener,
        ViewPager.OnPageChangeListener,
        WatchListPresenter.WatchListView,
        WatchListSearchFragment.OnSearchListener {

    @ViewById(R.id.empty) SwipeRefreshLayout mEmptySwipeRefreshLayout;
    @ViewById(R.id.watch_list_view_empty) View mEmptyView;
    @ViewById(R.id.watch_list_view_search_result_empty) View mSearchResultEmptyView;
    @ViewById(R.id.watch_list_login_button)  Button mLoginButton;

    @Bean RxBus mBus;

    // 検索条件
    private String mSortCondition = "event-date";
    /**
     * Either "all" or "active-only"; showTickets drops tickets whose status is not 0 only when
     * this is "active-only".
     */
    private String mStatusCondition = "all";
    /**
     * Taken from the header view holder when the adapter creates it, so it stays null until the
     * header has been bound.
     */
    private RadioGroup mSortGroup;

    WatchListPresenter mPresenter;
    CompositeSubscription mEventSubscription;

    private final PagingLoaderManager mPagingLoaderManager = new PagingLoaderManager();

    /**
     * Set when the list is stale but was not reloaded at once; onResume, onPageSelected and
     * showTickets read or clear it.
     */
    private boolean mInvalidated;
    /**
     * False until the first showTickets call, so the first onResume always triggers a refresh.
     */
    private boolean mLoaded;

    // ログインアクティビティリクエストコード
    private static final int REQUEST_LOGIN = 1;

    /**
     * Filled from the fragment arguments; newInstance sets it to the watch-list content name.
     */
    @FragmentArg("contents_name_id")  int navigationTitleId;

    /**
     * Registers this fragment as the paging callback before any view exists; both flags start
     * false so the first onResume loads.
     */
    public WatchListFragment() {
        mPagingLoaderManager.setCallback(this);
        this.mInvalidated = false;
        this.mLoaded = false;
    }

    /**
     * ウォッチ一覧Fragmentを生成します。
     *
     * @return ウォッチ一覧Fragment
     */
    public static WatchListFragment newInstance() {
        return WatchListFragment_.builder()
                .navigationTitleId(R.string.content_name_watch_list)
                .build();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created only once, so a recreated view keeps the existing adapter and its
        // rows.
        if (getListAdapter() == null) {
            BaseListAdapter<ViewHolder> adapter = new WatchListAdapter(getActivity()) {
                /**
                 * 並び替えラジオボタンのリスナーを設定します。
                 * @param parent 親ビュー
                 * @param viewType ビュータイプ
                 * @return ViewHolder
                 */
                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, @BaseListAdapter.ViewType int viewType) {
                    ViewHolder holder = super.onCreateViewHolder(parent, viewType);

                    // ヘッダー
                    if (viewType == 3) {
                        // This view type's holder is cast to the header holder, so the sort radio
                        // group can be reached here.
                        WatchListHeaderViewHolder headerViewholder = (WatchListHeaderViewHolder) holder;

                        mSortGroup = headerViewholder.sortGroup;
                        // The saved sort is checked before the listener is attached, so this
                        // programmatic check does not itself trigger a reload.
                        mSortGroup.check(getSelectedSortId());

                        // 並び替えが変更されたら再度リフレッシュ
                        mSortGroup.setOnCheckedChangeListener((group, checkedId) -> {
                            switch (checkedId) {
                                case R.id.sort_date:
                                    mSortCondition = "event-date";
                                    break;
                                case R.id.sort_category:
                                    mSortCondition = "category";
                                    break;
                            }

                            // An empty map leaves both conditions unchanged and only sets
                            // mInvalidated; onRefresh then reloads with the sort just chosen.
                            WatchListFragment.this.onSearch(new HashMap<>());
                            WatchListFragment.this.onRefresh();
                        });
                    }

                    // チケット行
                    if (viewType == 1) {
                        // Only this view type gets the click listener, so taps on other rows never
                        // reach onItemClick.
                        holder.setOnItemClickListener(WatchListFragment.this);
                    }

                    return holder;
                }
            };

            setListAdapter(adapter);
        }
    }

    @AfterViews
    void setUpEmptySwipeRefreshLayout() {
        // Gives the empty-state layout the same pull-to-refresh handling as the list's own layout.
        onSwipeRefreshLayoutCreated(mEmptySwipeRefreshLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = getApplicationComponent().presenterComponent().watchListPresenter();
        mPresenter.onCreate();
        // The view is set before the bus subscriptions exist, so presenter results always have a
        // target.
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);

        mEventSubscription = new CompositeSubscription();

        // ウォッチ追加イベント時のイベントハンドリング
        mEventSubscription.add(
                mBus.toEventSubscription(WatchListAddEvent.class, ev -> onInvalidated())
        );

        // ウォッチ値下がりイベントのハンドリング
        mEventSubscription.add(
                mBus.toEventSubscription(WatchListPriceDecreaseEvent.class, ev -> onInvalidated())
        );

        // ウォッチ削除イベントのハンドリング
        mEventSubscription.add(
                mBus.toEventSubscription(WatchListRemoveEvent.class, this::onRemoveTicket)
        );

        // On destroy, all three subscriptions added above are unsubscribed together.
        addOnDestroyListener(mEventSubscription::unsubscribe);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (UserContext.getInstance().isAuthenticated()) {
            mLoginButton.setVisibility(View.GONE);
            // The empty layout's pull-to-refresh is enabled only here; the unauthenticated branch
            // leaves it as it was.
            mEmptySwipeRefreshLayout.setEnabled(true);
        } else {
            mLoginButton.setVisibility(View.VISIBLE);
        }

        // Reloads on the first resume, and again whenever an event, a search or a login marked the
        // list stale while it was not refreshed.
        if (mInvalidated || !mLoaded) {
            mInvalidated = false;
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        // The progress indicator is dismissed before super.onPause so that it does not stay on
        // screen while the fragment is paused.
        dismissProgress();

        super.onPause();
    }

    @Override
    public void onPageSelected(int position) {
        // Only page index 2 reacts, and only for an authenticated user; the read notice is posted
        // even when no reload is needed.
        if (position == 2 && UserContext.getInstance().isAuthenticated()) {
            if (mInvalidated) {
                onRefresh();
            }

            mPresenter.postWatchListRead();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // nop
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Pull-to-refresh is enabled only while the pager is idle, so a refresh cannot start while
        // the pager is being dragged or settling.
        getSwipeRefreshLayout().setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        AccountDataManager dataManager = TicketCampApplication.getInstance().getAccountDataManager();

        if (dataManager != null) {
            showProgress(true);

            // The adapter is cleared before paging restarts, so showTickets appends the first page
            // to an empty list and its tracking check fires.
            getWatchListAdapter().clear();
            mPagingLoaderManager.refreshPage().requestLoad();
            dataManager.loadWatchList();
        } else {
            // Without a data manager the watch list comes from IDs stored in preferences, loaded
            // in one request with no paging.
            PreferenceManager preferenceManager = new PreferenceManager(getContext());
            List<Long> preferenceIds = preferenceManager.getLocalSubscriptionIds();

            // With no stored IDs there is nothing to load: both refresh spinners are stopped and
            // the list is left empty.
            if (preferenceIds == null || preferenceIds.isEmpty()) {
                getWatchListAdapter().clear();
                getSwipeRefreshLayout().setRefreshing(false);
                mEmptySwipeRefreshLayout.setRefreshing(false);
            } else {
                showProgress(true);

                // The footer is hidden because this path never loads a further page.
                getListAdapter().setShowFooter(false);
                getWatchListAdapter().clear();

                mPresenter.getTicketsByIds(preferenceIds);
            }
        }
    }

    @Override
    public void onScrollToBottom(RecyclerView recyclerView) {
        // Paging continues only on the data-manager path and only after something is shown, which
        // keeps an empty list from requesting pages.
        if (!getListAdapter().isEmpty()
                && TicketCampApplication.getInstance().getAccountDataManager() != null) {
            mPagingLoaderManager.requestLoad();
        }
    }

    @Override
    public void onLoadWithPage(int page) {
        // The footer stays visible while a page loads; showTickets hides it once a page comes back
        // with no tickets.
        getListAdapter().setShowFooter(true);
        mPresenter.getTickets(page, mSortCondition, mStatusCondition);
    }

    @Override
    public void onItemClick(BaseListViewHolder viewHolder, int adapterPosition, long itemId) {
        WatchListAdapter adapter = getWatchListAdapter();
        BaseListAdapter.IndexPath indexPath = adapter.positionToIndexPath(adapterPosition);

        // Positions that map to no index path are ignored.
        if (indexPath != null) {
            CompactTicketEntity ticket = adapter.getTicket(indexPath).getEntity();

            // チケット詳細画面を表示します。
            replaceFragment(
                    TicketDetailFragment.newInstance(
                            getString(R.string.content_name_buy), ticket.getId()
                    )
            );
        }
    }

    /**
     * ウォッチの状態変更イベントハンドラです。
     * 表示中の場合は一覧を更新し、表示中でない場合は表示した時にリロードを行います。
     */
    void onInvalidated() {
        // While hidden, the reload is deferred to onResume or onPageSelected, which check
        // mInvalidated.
        if (isVisible()) {
            onRefresh();
        } else {
            mInvalidated = true;
        }
    }

    /**
     * ウォッチ一覧よりチケットを削除するイベントハンドラです。
     * 表示中の場合はアダプタからチケットを削除し、表示中でない場合は表示時にリロードを行います。
     *
     * @param event ウォッチ削除イベント
     */
    void onRemoveTicket(final WatchListRemoveEvent event) {
        long ticketId = event.getTicketId();
        WatchListAdapter adapter = getWatchListAdapter();

        // A null adapter is handled like a hidden fragment: the row is not removed here, and the
        // list reloads later.
        if (adapter != null && isVisible()) {
            // Removes the matching ticket from the adapter without a server reload.
            adapter.removeTicket(t -> t.id == ticketId);

            // 削除完了スプラッシュを表示
            SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_deleted);
        } else {
            mInvalidated = true;
        }
    }

    private WatchListAdapter getWatchListAdapter() {
        return (WatchListAdapter) getListAdapter();
    }

    /**
     * 検索条件指定画面を表示します。
     */
    @Click(R.id.watch_list_button_search_find)
    public void openSearch() {
        // The current conditions are passed in so that the search screen opens with them
        // preselected.
        WatchListSearchFragment fragment = WatchListSearchFragment.newInstance(
                getString(R.string.content_name_search_condition), mSortCondition, mStatusCondition
        );

        // Search results reach onSearch, which only marks the list stale; the reload happens when
        // this fragment resumes.
        fragment.setOnSearchListener(this);
        replaceFragment(fragment);
    }

    /**
     * ログイン画面を表示します。
     */
    @Click(R.id.watch_list_login_button)
    public void openLogin() {
        // Records that the login modal was opened from the watch list before the login screen
        // starts.
        getApplicationComponent().tracker().trackShowLoginModal("watch_list");

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    public void onSearch(Map<String, String> searchCondition) {
        // A key missing from the map keeps the current value, so a partial map changes only the
        // conditions it names.
        mSortCondition = searchCondition.containsKey("sort") ?
                searchCondition.get("sort") : mSortCondition;
        mStatusCondition = searchCondition.containsKey("status") ?
                searchCondition.get("status") : mStatusCondition;

        // Always marks the list stale, even when neither key was present.
        mInvalidated = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            // The list is marked; the reload then follows on resume or page selection.
            mInvalidated = true;
        }
    }

    /**
     * Sorts the given list in place by event start time, oldest first, and returns that same list.
     */
    private List<CompactTicketEntity> sortTicketFromDate(List<CompactTicketEntity> tickets) {
        // 開催日ソート
        Collections.sort(tickets, (o1, o2) -> {
            Date o1Date = o1.getEvent().getStartDateTime();
            Date o2Date = o2.getEvent().getStartDateTime();

            return o1Date.compareTo(o2Date);
        });

        return tickets;
    }

    /**
     * ウォッチ一覧を表示します。
     *
     * @param tickets ウォッチ一覧
     */
    @Override
    public void showTickets(List<CompactTicketEntity> tickets) {
        dismissProgress();
        getSwipeRefreshLayout().setRefreshing(false);
        mEmptySwipeRefreshLayout.setRefreshing(false);

        mLoaded = true;
        // Taken before filtering, so the paging decision below depends on what the server
        // returned, not on what remains after filtering.
        int receivedCount = tickets.size();

        // 有効なチケットのみフィルタリング
        if (mStatusCondition.equals("active-only")) {
            tickets = Observable.from(tickets)
                    .filter(compactTicketEntity ->
                            compactTicketEntity.getStatus() == 0)
                    .toList()
                    .toBlocking().single();
        }

        // Any staleness recorded while this page was loading is dropped here.
        mInvalidated = false;

        WatchListAdapter adapter = getWatchListAdapter();

        // トラッキング (一覧が空の場合のみ)
        if (adapter.isEmpty() && tickets.size() > 0) {
            getApplicationComponent()
                    .tracker().trackViewWatchList(tickets);
        }

        // 日付順ソート
        tickets = sortTicketFromDate(tickets);

        // グループ化
        LinkedHashMap<String, List<CompactTicketEntity>> contents = new LinkedHashMap<>();
        // Example with category sort: A (Rock, day 1), B (Jazz, day 2), C (Rock, day 3) become
        // {Rock: [A, C], Jazz: [B]}; the LinkedHashMap keeps groups in first-seen order.
        for (CompactTicketEntity t : tickets) {
            String groupName;

            // ソート状態に合わせてグループヘッダー名を決定します。
            switch (this.mSortCondition) {
                case "event-date":
                    SimpleDateFormat dateFormat = Formatter.getShortDateFormat();
                    groupName = dateFormat.format(t.getEvent().getStartDateTime());
                    break;
                case "category":
                    groupName = t.getEvent().getPrimaryCategory().getName();
                    break;
                // Any sort value other than the two known ones groups by date, matching the
                // fallback in getSelectedSortId.
                default:
                    SimpleDateFormat format = Formatter.getShortDateFormat();
                    groupName = format.format(t.getEvent().getStartDateTime());
                    break;
            }

            if (contents.containsKey(groupName)) {
                contents.get(groupName).add(t);
            } else {
                contents.put(groupName, new ArrayList<>(Collections.singleton(t)));
            }
        }

        // 一覧表示
        adapter.addDataSet(contents);

        // 戻り件数がゼロの場合は読み込み完了とする
        if (receivedCount == 0) {
            // An empty page from the server ends paging: the footer is hidden and the request is
            // marked complete.
            adapter.setShowFooter(false);
            mPagingLoaderManager.requestComplete(true);
        } else {
            mPagingLoaderManager.requestComplete(false);
            // A page filtered down to nothing gives no rows to scroll, so the next page is asked for now.
            if (tickets.isEmpty() && TicketCampApplication.getInstance().getAccountDataManager() != null) {
                mPagingLoaderManager.requestLoad();
            }
        }

        // ウォッチ中チケットID情報を更新する
        AccountDataManager dataManager = TicketCampApplication.getInstance().getAccountDataManager();
        // Only the IDs of tickets that survived filtering are added to the data manager's watching
        // set.
        if (!tickets.isEmpty() && dataManager != null) {
            dataManager.addWatchingTicketIds(
                    Observable.from(tickets)
                            .map(t -> t.getId())
                            .toList()
                            .toBlocking().single()
            );
        }
    }

    /**
     * Maps the sort condition to its radio button; unknown values fall back to the date button.
     */
    private int getSelectedSortId() {
        switch (mSortCondition) {
            case "event-date":
                return R.id.sort_date;
            case "category":
                return R.id.sort_category;
            default:
                return R.id.sort_date;
        }
    }

    @Override
    public void showError(Throwable e) {
        dismissProgress();
        getSwipeRefreshLayout().setRefreshing(false);
        mEmptySwipeRefreshLayout.setRefreshing(false);
        // Ends the request the same way an empty page does, then shows the standard API error
        // dialog.
        mPagingLoaderManager.requestComplete(true);
        showDefaultAPIErrorDialog(e);
    }
}
