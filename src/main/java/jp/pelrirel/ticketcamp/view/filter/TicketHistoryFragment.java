/*
 * Shows a paged list of the user's ticket history with pull-to-refresh, and lets the user clear it
 * from a toolbar button. Paging runs through a PagingLoaderManager whose callback, onLoadWithPage,
 * asks the presenter for a page. The presenter answers through showHistories or showError, which
 * append rows and report completion back to the loader manager. onResume either refreshes when the
 * application flags the history as stale or makes the first load once. A bus subscription made in
 * onCreate redraws the list on watch-list removal events and is released in onDestroy.
 */
package jp.pelrirel.ticketcamp.view.filter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.di.components.ApplicationComponent;
import jp.pelrirel.ticketcamp.presenter.TicketHistoryPresenter;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListRemoveEvent;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailFragment;
import jp.pelrirel.ticketcamp.view.ticket.list.TicketListAdapterImpl;
import jp.pelrirel.ticketcamp.view.ticket.list.TicketViewHolder;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonController;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonHandler;
import jp.pelrirel.ticketcamp.view.widget.list.FooterViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.TicketItem;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_ticket_history)
public class TicketHistoryFragment extends BaseListFragment
        implements
        SwipeRefreshLayout.OnRefreshListener,
        RightButtonHandler,
        TicketHistoryPresenter.TicketHistoryView,
        BaseListViewHolder.OnItemClickListener,
        ViewPager.OnPageChangeListener,
        PagingLoaderManager.Callback {

    @FragmentArg("contents_name_id")
    int titleResId;

    /**
     * Created only while null in onViewCreated, so loaded rows outlive a rebuilt view as long as
     * the fragment instance lives.
     */
    TicketListAdapterImpl mAdapter;
    @Inject TicketAPIService mService;
    @Inject TicketListResponseParser mParser;
    @Bean RxBus mBus;
    TicketHistoryPresenter mPresenter;
    private CompositeSubscription mEventSubscription;

    View mListFooter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set after the first page result arrives, so onResume does not reload a history that really
     * is empty.
     */
    private boolean mLoaded = false;

    /**
     * The instance initializer registers this fragment as the callback, so each requestLoad call
     * ends in onLoadWithPage.
     */
    private final PagingLoaderManager mLoaderManager = new PagingLoaderManager() {
        {
            setCallback(TicketHistoryFragment.this);
        }
    };

    /**
     * Enables the activity's right button only while the list has rows; it is registered only when
     * this fragment has no parent fragment.
     */
    private final RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (getActivity() instanceof RightButtonController) {
                if (mAdapter.isEmpty()) {
                    ((RightButtonController) getActivity()).disableRightButton();
                } else {
                    ((RightButtonController) getActivity()).enableRightButton();
                }
            }
        }
    };

    public static TicketHistoryFragment newInstance() {
        return TicketHistoryFragment_.builder().
                titleResId(R.string.content_name_ticket_history).
                build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Field injection fills mService and mParser; the presenter is then taken from the same
        // component and bound to this fragment as its view and lifecycle.
        ApplicationComponent applicationComponent = getApplicationComponent();
        applicationComponent.inject(this);
        mPresenter = applicationComponent.presenterComponent().ticketHistoryPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);

        mEventSubscription = new CompositeSubscription();
        // Only WatchListRemoveEvent is acted on; every other event on the bus is ignored.
        mEventSubscription.add(mBus.toEventSubscription(e -> {
            if (e instanceof WatchListRemoveEvent) {
                onWatchListChange();
            }
        }));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.OR1, R.color.Y1, R.color.Y2, R.color.Y3);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        if (mAdapter == null) {
            // The subclass keeps a reference to the footer view, which starts invisible, so
            // loading can be shown by toggling it, and routes each ticket row's clicks to
            // onItemClick.
            mAdapter = new TicketListAdapterImpl(getActivity(), new ArrayList<>(), false, true) {
                @Override
                protected FooterViewHolder onCreateFooterViewHolder(ViewGroup parent) {
                    FooterViewHolder holder = super.onCreateFooterViewHolder(parent);
                    mListFooter = holder.itemView;
                    mListFooter.setVisibility(View.INVISIBLE);
                    return holder;
                }

                @Override
                protected TicketViewHolder onCreateTicketViewHolder(ViewGroup parent) {
                    TicketViewHolder holder = super.onCreateTicketViewHolder(parent);
                    holder.setOnItemClickListener(TicketHistoryFragment.this);
                    return holder;
                }
            };
            setListAdapter(mAdapter);
        }
        // Only a top-level instance drives the activity's right button and turns off nested
        // scrolling; inside a parent fragment both are left alone.
        if (getParentFragment() == null) {
            mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
            getListView().setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The application's refresh flag wins and is cleared before refreshing, so one flag causes
        // one reload.
        if (TicketCampApplication.getInstance().needsRefreshTicketHistory()) {
            TicketCampApplication.getInstance().setNeedsRefreshTicketHistory(false);
            onRefresh();
        } else {
            // Loads only if nothing has arrived yet; an empty list after a completed load stays as
            // it is.
            if (mAdapter.isEmpty() && !mLoaded) {
                showProgress();
                mLoaderManager.refreshPage().requestLoad();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registration condition in onViewCreated so the observer is removed only when
        // it was added.
        if (getParentFragment() == null) {
            mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mEventSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void ensureList() {
        super.ensureList();
        mEmptyView.findViewById(R.id.list_empty_view).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
    }

    @Override
    public void onLoadWithPage(int page) {
        // The footer is null until the adapter has created its view holder.
        if (mListFooter != null) {
            mListFooter.setVisibility(View.VISIBLE);
        }
        mPresenter.getHistories(page);
    }

    @Override
    public void showHistories(List<CompactTicketEntity> tickets) {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.add(tickets);
        dismissProgress();
        mLoaded = true;
        // An empty page hides the footer and reports true to the loader manager, the same value
        // showError passes; a non-empty page reports false.
        if (tickets.size() == 0) {
            if (mListFooter != null) {
                mListFooter.setVisibility(View.INVISIBLE);
            }
            mLoaderManager.requestComplete(true);
        } else {
            mLoaderManager.requestComplete(false);
        }
    }

    @Override
    public void clearHistories() {
        // The list is cleared at once, and the message is skipped when the fragment is no longer
        // attached to an activity.
        mAdapter.clear();
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_clear_history));
        }
    }

    @Override
    public void showError(Throwable e) {
        mSwipeRefreshLayout.setRefreshing(false);
        dismissProgress();
        // Stops both spinners and reports completion before the error dialog, so a later refresh
        // can start a new request.
        mLoaderManager.requestComplete(true);
        showErrorDialog();
    }

    @Override
    public void onItemClick(BaseListViewHolder viewHolder, int position, long id) {
        // The adapter position is mapped to an index path before the ticket is looked up, because
        // the adapter indexes tickets by index path rather than by raw position.
        BaseListAdapter.IndexPath indexPath = mAdapter.positionToIndexPath(position);
        TicketItem ticket = mAdapter.getTicket(indexPath);
        String nextPageTitle = getString(R.string.content_name_buy);
        replaceFragment(TicketDetailFragment.newInstance(nextPageTitle, ticket.getId()));
    }

    @Override
    public void onRefresh() {
        // Rows are cleared before loading from the refresh page, so new pages are not appended to
        // old ones.
        mAdapter.clear();
        showProgress(true);
        mLoaderManager.refreshPage().requestLoad();
    }

    @Override
    public void setListShown(boolean shown) {
        super.setListShown(shown);
        // Keeps the list itself visible even after the base class has handled the shown flag.
        mList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToBottom(RecyclerView recyclerView) {
        // Scrolling asks for more only when rows already exist; the first page comes from onResume
        // or onRefresh.
        if (!mAdapter.isEmpty()) {
            mLoaderManager.requestLoad();
        }
    }

    @Override
    public void setUpRightButton(TextView tv) {
        tv.setText(R.string.category_history_clear);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(v -> showClearHistoryDialog());
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Pull-to-refresh is enabled only while the pager is idle, so dragging or settling between
        // pages cannot start a refresh.
        getSwipeRefreshLayout().setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
    }

    public void showClearHistoryDialog() {
        // A null or empty adapter gets an OK-only notice; otherwise Yes asks the presenter to
        // delete, and its clearHistories callback then empties the list.
        if (mAdapter == null || mAdapter.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.dialog_title_confirmation))
                    .setMessage(getString(R.string.dialog_message_ticket_history_is_empty))
                    .setCancelable(false)
                    .setNegativeButton(R.string.button_ok, null);
            AlertDialog dialog = builder.create();
            DialogFragmentManager.showAlertDialog(dialog);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.dialog_title_confirmation))
                    .setMessage(getString(R.string.dialog_message_clear_ticket_history))
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_yes, (dialog, which) -> mPresenter.deleteHistories())
                    .setNegativeButton(R.string.button_no, null);
            AlertDialog dialog = builder.create();
            DialogFragmentManager.showAlertDialog(dialog);
        }
    }

    /**
     * Redraws every row through the list adapter, which is the same adapter set in onViewCreated.
     */
    @UiThread
    void onWatchListChange() {
        getListAdapter().notifyDataSetChanged();
    }
}
