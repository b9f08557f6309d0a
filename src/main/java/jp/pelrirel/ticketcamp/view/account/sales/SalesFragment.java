/*
 * Shows the signed-in user's sales summary in a pull-to-refresh scroll view and forwards taps on
 * it as bus events. Profile and sales are fetched together; the profile goes to UserContext and
 * the sales feed a data-bound AccountSalesItem, then refreshView shows or hides the sections. The
 * last sales result is kept in mSales across recreation, so onResume fetches only when nothing is
 * held yet. Every Rx subscription goes into one CompositeSubscription, which is emptied on pause
 * and closed on destroy.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.databinding.FragmentSalesBinding;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.ClaimPayoutEvent;
import jp.pelrirel.ticketcamp.pubsub.event.MoneyTransferAcceptedEvent;
import jp.pelrirel.ticketcamp.pubsub.event.MoneyTransferDetailEvent;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.entity.AccountSalesEntity;
import jp.pelrirel.ticketcamp.rest.entity.MoneyTransferEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.viewmodel.AccountSalesItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_sales)
public class SalesFragment extends TCBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    @ViewById(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewById(R.id.scroll)
    ScrollView mScrollView;

    /**
     * Each list holds only the views the lookup actually found, so it may have fewer than two
     * entries.
     */
    @ViewsById({R.id.unclaimed_payout_header, R.id.unclaimed_payout_card})
    List<View> mUnclaimedViews;
    @ViewsById({R.id.last_transfer_header, R.id.last_transfer_card})
    List<View> mLastTransferViews;

    @InstanceState
    AccountSalesEntity mSales;
    /**
     * Built in initViews and bound to the layout, so refreshView must run after initViews to have
     * a target.
     */
    private AccountSalesItem mAccountSalesItem;

    @Bean
    RxBus mBus;

    private CompositeSubscription mSubscription;

    static SalesFragment newInstance() {
        return SalesFragment_.builder().build();
    }

    /**
     * Allows the pull gesture only at the very top; a scrollY of 120 disables refresh, and
     * scrolling back to 0 enables it again.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = () -> mSwipeRefreshLayout.setEnabled(mScrollView.getScrollY() == 0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubscription = new CompositeSubscription();
        // clear unsubscribes the members but leaves the composite usable, so the bus subscription
        // added in the next onResume still works; unsubscribe on destroy makes it permanently
        // closed.
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @AfterViews
    void initViews() {
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.OR1, R.color.Y1, R.color.Y2, R.color.Y3);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);

        // mSales can still be null here before the first load; refreshView fills the item in once
        // data arrives.
        mAccountSalesItem = new AccountSalesItem(getContext(), mSales);
        FragmentSalesBinding binding = FragmentSalesBinding.bind(getView());
        binding.setItem(mAccountSalesItem);
    }

    @Override
    public void onDestroyView() {
        mScrollView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null value means nothing has been loaded or restored yet, so this fetches and shows
        // the spinner; otherwise the held data is only redrawn.
        if (mSales == null) {
            reloadData();
        } else {
            refreshView();
        }

        // Added on every resume because pause clears it, so any accepted transfer triggers a fresh
        // load while the screen is visible.
        mSubscription.add(
                mBus.toEventSubscription(MoneyTransferAcceptedEvent.class, ev -> reloadData()));
    }

    @Override
    public void onRefresh() {
        // The layout already shows its spinner for a pull, so this skips reloadData's
        // setRefreshing call.
        loadData();
    }

    @Override
    public void loadData() {
        AccountRepository repository = getApplicationComponent().repositoryComponent().accountRepository();

        // zip emits once, as a single pair, after both requests have emitted; observeOn moves
        // onLoadData and onLoadError to the main thread, where the views are touched.
        mSubscription.add(Observable.zip(
                repository.getProfile(), repository.getSales(),
                Pair::create)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadData, this::onLoadError)
        );
    }

    private void reloadData() {
        mSwipeRefreshLayout.setRefreshing(true);
        loadData();
    }

    final void onLoadData(Pair<ProfileEntity, AccountSalesEntity> data) {
        UserContext.getInstance().setProfile(data.first);
        mSales = data.second;
        refreshView();
    }

    final void onLoadError(Throwable e) {
        // Only stops the spinner, and mSales is left as it was, so earlier data stays on screen.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void refreshView() {
        // With no data the method does nothing, so the spinner keeps running.
        if (mSales != null) {
            mAccountSalesItem.setAccountSales(getContext(), mSales);

            for (View v : mUnclaimedViews) {
                v.setVisibility(View.VISIBLE);
            }

            // true when there is no last transfer; those views are then hidden
            boolean hasLastTransfer = mSales.getLastTransfer() == null;
            for (View v : mLastTransferViews) {
                v.setVisibility(hasLastTransfer ? View.GONE : View.VISIBLE);
            }

            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Click(R.id.unclaimed_payout)
    void claimPayout() {
        mBus.send(new ClaimPayoutEvent());
    }

    @Click(R.id.last_transfer)
    void showLastTransfer() {
        // Sends the detail event only when a last transfer exists; a tap before loading, or with
        // no transfer, does nothing.
        MoneyTransferEntity lastTransfer = mSales != null ? mSales.getLastTransfer() : null;
        if (lastTransfer != null) {
            mBus.send(new MoneyTransferDetailEvent(lastTransfer));
        }
    }
}
