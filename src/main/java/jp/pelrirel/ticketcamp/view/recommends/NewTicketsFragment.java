/*
 * Shows the signed-in user's new tickets grouped into category sections, loading them from the
 * recommendation API and rebuilding the list adapter on each response. onResume decides whether to
 * reload based on login state and the mLoaded and mInvalidated flags. loadNewTicketList starts the
 * request, and onGetNewTickets or onApiError end it by clearing the progress indicators. All
 * subscriptions live in one CompositeSubscription that is cleared on pause and unsubscribed on
 * destroy, so a response arriving after pause is dropped. Logged-out users see an empty-state
 * button that opens login, and a successful login either refreshes at once or marks the data for
 * reloading on the next resume.
 */
package jp.pelrirel.ticketcamp.view.recommends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.CategorySubscriptionActivity;
import jp.pelrirel.ticketcamp.activity.LoginActivity;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.RecommendationAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.NewTicketCategoryEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.account.NotificationSettingFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailFragment;
import jp.pelrirel.ticketcamp.view.ticket.list.NewTicketsAdapter;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonHandler;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.TicketItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 新着チケットのTabFragment
 */
@EFragment(R.layout.fragment_new_ticket)
public class NewTicketsFragment extends BaseListFragment
        implements ViewPager.OnPageChangeListener, RightButtonHandler {

    /**
     * Request code matched in onActivityResult; both showCategorySubscription and
     * replaceWithNotificationSetting start the login activity with it.
     */
    private static final int REQUEST_LOGIN = 1;
    /**
     * 新着チケット一覧が空の場合に表示するインジケーター用SwipeRefreshLayout
     */
    @ViewById(R.id.empty)
    SwipeRefreshLayout mEmptySwipeRefreshLayout;
    /**
     * 新着チケット一覧が空の場合に表示するボタン
     */
    @ViewById(R.id.new_ticket_empty_button)
    Button mEmptyButton;
    @Bean
    RxBus mRxBus;
    /**
     * Created in onCreate. clear() on pause cancels pending API calls but leaves it usable, while
     * unsubscribe() on destroy makes any later added subscription unsubscribe immediately.
     */
    CompositeSubscription mSubscription;
    @FragmentArg("contents_name")
    String navigationTitle;
    /**
     * 表示データが無効化されているかどうかを示すフラグ
     * データの取り直しが必要な場合にtrue
     */
    private boolean mInvalidated = false;
    /**
     * データのロード済みかどうかを示すフラグ
     * api load後にtrue
     */
    private boolean mLoaded = false;
    /**
     * ticket listのtableviewcellをクリックしたときのイベントハンドラ
     * 指定のticketの詳細を表示する
     */
    BaseListViewHolder.OnItemClickListener rowViewHolderItemClickListener = (viewHolder, position, id) -> {
        // The adapter position counts header and footer rows too, so it is mapped to a section and
        // row index before the ticket is looked up.
        BaseListAdapter.IndexPath indexPath = getListAdapter().positionToIndexPath(position);
        TicketItem ticket = getNewTicketsListAdapter().getTicket(indexPath);
        replaceFragment(TicketDetailFragment.newInstance(getString(R.string.content_name_sell), ticket.getId()));
    };
    /**
     * section footer内のbuttonをクリックしたときのイベントハンドラ
     */
    BaseListViewHolder.OnItemClickListener sectionFooterButtonClickListener = (viewHolder, position, id) -> {
        // Same position-to-index mapping as the row listener; only the section's category id is
        // needed here.
        BaseListAdapter.IndexPath indexPath = getListAdapter().positionToIndexPath(position);
        NewTicketsAdapter.Section section = getNewTicketsListAdapter().getSection(indexPath);
        // all categoryを表示
        ((MainActivity) getActivity()).openCategory(section.getCategoryId(), true);
    };
    /**
     * Created lazily in loadNewTicketList and set to null in onPause, so the first load after a
     * pause gets a fresh service from the factory.
     */
    private RecommendationAPIService mService;

    public static NewTicketsFragment newInstance() {
        return NewTicketsFragment_.builder().build();
    }

    /**
     * AfterViews
     * onViewCreated後に実行
     * EmptyインジケーターのSwipeRefreshLayoutを必要な情報でセットアップ
     */
    @AfterViews
    void setUpEmptySwipeRefreshLayout() {
        // Runs after view injection, so mEmptySwipeRefreshLayout is non-null when it is handed to
        // the base class setup hook.
        onSwipeRefreshLayoutCreated(mEmptySwipeRefreshLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_ticket, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Custom layout manager so that smoothScrollToPosition brings the target row to the top of
        // the list.
        mList.setLayoutManager(new NewTicketsLayoutManager(mList.getContext()));

        // When the fragment already holds an adapter from an earlier view, that adapter and its
        // contents are kept instead of being replaced by an empty one.
        if (getListAdapter() != null) return;

        // Starts with an empty map; the sections arrive later through setContents in
        // onGetNewTickets.
        BaseListAdapter adapter = new NewTicketsAdapter(getActivity(), new LinkedHashMap<NewTicketsAdapter.Section, List<CompactTicketEntity>>()) {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
                ViewHolder holder = super.onCreateViewHolder(parent, viewType);
                // Listeners are attached once, when a holder is created, so recycled holders keep
                // theirs; view types other than 4 and 1 get no click listener here.
                switch (viewType) {
                    case 4:
                        holder.setOnItemClickListener(sectionFooterButtonClickListener);
                        break;
                    case 1:
                        holder.setOnItemClickListener(rowViewHolderItemClickListener);
                        break;
                }
                return holder;
            }
        };
        setListAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubscription = new CompositeSubscription();
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state decides only the empty-state text and whether the empty view can be pulled
        // to refresh; the reload decision follows below.
        if (UserContext.getInstance().isAuthenticated()) {
            // ログイン済みの場合
            // loggedInのmessageを表示して、apiからデータを取ってくる
            mEmptyButton.setText(R.string.new_ticket_empty_button_logged_in);
            mEmptySwipeRefreshLayout.setEnabled(true);
        } else {
            // 未ログインの場合
            // 未ログインのmessageを表示し、api loadは行わない
            mEmptyButton.setText(R.string.new_ticket_empty_button);
            mEmptySwipeRefreshLayout.setEnabled(false);
        }
        // checkInvalidated always sets mInvalidated to true, so the condition below holds on every
        // resume: the list is cleared each time and reloaded when the user is logged in.
        checkInvalidated();
        if (mInvalidated || !mLoaded) {
            mInvalidated = false;
            getNewTicketsListAdapter().clear();
            if (UserContext.getInstance().isAuthenticated()) {
                // Reset so that onPageScrollStateChanged treats the page as unloaded until the
                // response arrives.
                mLoaded = false;
                loadNewTicketList(false);
            }
        }
    }

    @Override
    public void onPause() {
        // Pending requests are already cleared by the pause listener registered in onCreate;
        // nulling the service forces a new one on the next load.
        mService = null;
        dismissProgress();
        super.onPause();
    }

    /**
     * view pagerのページ変更リスナー
     *
     * @param position 変更後のページ
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Pull-to-refresh is allowed only while the pager is idle, so a horizontal swipe between
        // pages cannot start a vertical refresh gesture.
        getSwipeRefreshLayout().setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
        if (UserContext.getInstance().isAuthenticated()) {
            // Runs when the pager settles before any response has been received; it marks the
            // fragment visible and shows progress but starts no request itself.
            if (!mLoaded && state == ViewPager.SCROLL_STATE_IDLE) {
                // ページがスクロールして止まった & 表示すべきデータがない場合
                setUserVisibleHint(true); // ロードしちゃう
                showProgress();
            }
        }
    }

    private NewTicketsAdapter getNewTicketsListAdapter() {
        return ((NewTicketsAdapter) getListAdapter());
    }

    /**
     * isRefresh is passed to showProgress: it is true when called from onRefresh and false when
     * called from onResume.
     */
    private void loadNewTicketList(boolean isRefresh) {
        if (mService == null) {
            mService = TicketCampServiceFactory.getInstance().getAPIService(RecommendationAPIService.class);
        }
        NewTicketsAdapter adapter = getNewTicketsListAdapter();
        // The header is hidden and the contents cleared before the request, so stale sections are
        // not shown while loading.
        adapter.setShowHeader(false);
        adapter.clear();

        adapter.setOnCategoryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's tag must hold an Integer adapter position; NewTicketsLayoutManager
                // then scrolls so that this row lands at the top.
                int scrollPosition = (int) v.getTag();
                mList.smoothScrollToPosition(scrollPosition);
            }
        });

        showProgress(isRefresh);
        // The network call runs on the io scheduler and results are delivered on the main thread,
        // where the views and the adapter can be touched.
        mSubscription.add(
                mService.getNewTickets()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onGetNewTickets,
                                this::onApiError
                        )
        );
    }

    /**
     * api responseハンドラ
     */
    final void onGetNewTickets(List<NewTicketCategoryEntity> newTicketCategories) {
        // Both swipe layouts stop refreshing, because a load can have been started from either
        // one.
        dismissProgress();
        getSwipeRefreshLayout().setRefreshing(false);
        mEmptySwipeRefreshLayout.setRefreshing(false);
        // Marking the data as current stops onPageScrollStateChanged from showing progress again.
        mLoaded = true;
        mInvalidated = false;
        NewTicketsAdapter adapter = getNewTicketsListAdapter();
        adapter.setShowFooter(false);
        // LinkedHashMap keeps sections in response order. For a category with three tickets, the
        // first ticket creates the list [t1] and the next two are appended to it; a category with
        // no tickets adds no section at all.
        LinkedHashMap<NewTicketsAdapter.Section, List<CompactTicketEntity>> contents = new LinkedHashMap<>();
        for (NewTicketCategoryEntity group : newTicketCategories) {
            CategoryEntity category = group.getCategory();
            // The header uses the server-reported ticket count, which need not equal the number of
            // tickets placed in the section's list.
            String sectionHeader = getString(R.string.new_ticket_list_section_format, category.getName(), group.getTicketCount());
            String sectionFooter = category.getName();
            NewTicketsAdapter.Section section = new NewTicketsAdapter.Section(sectionHeader, sectionFooter, category.getId());
            for (CompactTicketEntity t : group.getTickets()) {
                if (contents.containsKey(section)) {
                    contents.get(section).add(t);
                } else {
                    contents.put(section, new ArrayList<>(Collections.singleton(t)));
                }
            }
        }
        // Replaces the adapter contents wholesale with the newly built sections.
        adapter.setContents(contents);
    }

    /**
     * api error handler
     */
    final void onApiError(Throwable throwable) {
        dismissProgress();
        getSwipeRefreshLayout().setRefreshing(false);
        mEmptySwipeRefreshLayout.setRefreshing(false);
        APIErrorHandler handler = APIErrorHandler.newInstance(getActivity(), throwable);
        // HTTP request errors are shown to the user in a dialog; any other failure is only
        // printed, which leaves the list empty.
        if (handler.isHTTPRequestError()) {
            handler.showErrorDialog();
        } else {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The list is cleared even when logged out, so a logged-out refresh leaves it empty.
        getNewTicketsListAdapter().clear();
        if (UserContext.getInstance().isAuthenticated()) {
            loadNewTicketList(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login triggers a reload; a cancelled login leaves the current data
        // untouched.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            if (isVisible()) {
                onRefresh();
            } else {
                // While not visible, the reload is deferred: onResume sees the flag and reloads.
                mInvalidated = true;
            }
        }
    }

    @Override
    public void setUpRightButton(TextView tv) {
        tv.setOnClickListener((v) -> ((MainActivity) getActivity()).replaceFragment(NotificationSettingFragment.newInstance()));
        tv.setText(R.string.settings);
        tv.setVisibility(View.VISIBLE);
    }

    @Click(R.id.new_ticket_empty_button)
    public void showCategorySubscription() {
        // Logged-out users are sent to login for a result, after which onActivityResult reloads
        // the list; logged-in users open the category subscription screen, whose result is not
        // handled here.
        if (!UserContext.getInstance().isAuthenticated()) {
            getApplicationComponent().tracker().trackShowLoginModal("new_tickets");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            startActivity(new Intent(getActivity(), CategorySubscriptionActivity.class));
        }
    }

    public void replaceWithNotificationSetting() {
        // Same login gate as the empty-state button; after login the user stays on this list and
        // is not forwarded to the settings screen.
        if (UserContext.getInstance().isAuthenticated()) {
            replaceFragment(NotificationSettingFragment.newInstance());
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }

    /**
     * データの無効化
     */
    private void checkInvalidated() {
        mInvalidated = true;
    }

    /**
     * Linear layout manager whose smooth scroll aligns the target item with the top of the list
     * instead of scrolling only as far as needed to make it visible.
     */
    private class NewTicketsLayoutManager extends LinearLayoutManager {
        public NewTicketsLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            // Delegates the scroll direction to the layout manager, which knows
                            // the current first visible position.
                            return NewTicketsLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                        }

                        @Override
                        protected int getVerticalSnapPreference() {
                            // SNAP_TO_START places the target row at the top edge, so a category
                            // button's target becomes the first visible row.
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }
}
