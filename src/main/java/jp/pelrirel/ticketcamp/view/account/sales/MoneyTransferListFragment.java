/*
 * Lists the account's money transfers with pull-to-refresh. The loaded list is kept in instance
 * state, so each onResume either fetches or simply redisplays it. onResume also subscribes to
 * MoneyTransferAcceptedEvent on the RxBus and reloads when one arrives. Tapping a transfer posts a
 * MoneyTransferDetailEvent on the same bus and does not open anything directly. Every subscription
 * is cleared on pause, so the event subscription exists only while the fragment is resumed.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.MoneyTransferAcceptedEvent;
import jp.pelrirel.ticketcamp.pubsub.event.MoneyTransferDetailEvent;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.entity.MoneyTransferEntity;
import jp.pelrirel.ticketcamp.view.BaseListFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_money_transfer_list)
public class MoneyTransferListFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener {
    @InstanceState
    ArrayList<MoneyTransferEntity> mMoneyTransfers;

    private MoneyTransferListAdapter mAdapter;

    @Bean
    RxBus mBus;

    private CompositeSubscription mSubscription;

    static MoneyTransferListFragment newInstance() {
        return MoneyTransferListFragment_.builder().build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSubscription = new CompositeSubscription();
        // clear drops both the pending fetch and the bus subscription. That is why onResume
        // re-adds the event subscription each time, which avoids duplicate listeners.
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @AfterViews
    void initAdapter() {
        mAdapter = new MoneyTransferListAdapter();
        mAdapter.setOnMoneyTransferClickListener(moneyTransfer -> {
            mBus.send(new MoneyTransferDetailEvent(moneyTransfer));
        });

        setListAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is null on first display or after a fetch cancelled by a pause. reloadData also
        // turns the refresh spinner on.
        if (mMoneyTransfers == null) {
            reloadData();
        } else {
            refreshView();
        }

        mSubscription.add(mBus.toEventSubscription(MoneyTransferAcceptedEvent.class, event -> reloadData()));
    }

    @Override
    public void onRefresh() {
        // A user swipe already shows the spinner, so only the fetch is started here.
        loadData();
    }

    @Override
    public void loadData() {
        AccountRepository repository =
                getApplicationComponent().repositoryComponent().accountRepository();
        mSubscription.add(repository
                .getMoneyTransfers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadData, this::onLoadError));
    }

    private void reloadData() {
        // Programmatic loads turn the spinner on themselves, since no swipe gesture has done so.
        getSwipeRefreshLayout().setRefreshing(true);
        loadData();
    }

    final void onLoadData(List<MoneyTransferEntity> moneyTransfers) {
        // The result is copied into an ArrayList to fit the @InstanceState field.
        mMoneyTransfers = new ArrayList<>(moneyTransfers);
        refreshView();
    }

    @Override
    protected void refreshView() {
        if (mMoneyTransfers != null) {
            mAdapter.setMoneyTransfers(mMoneyTransfers);
            // The spinner is stopped only once data exists. The loaded path clears it here.
            getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    final void onLoadError(Throwable e) {
        // On failure the spinner stops and any previously loaded list stays on screen.
        getSwipeRefreshLayout().setRefreshing(false);
    }
}
