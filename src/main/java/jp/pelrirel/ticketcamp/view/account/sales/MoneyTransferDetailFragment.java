/*
 * Shows the payouts that make up one money transfer. newInstance picks the screen title from the
 * transfer's receipt number and passes the transfer in as a fragment argument. On each resume the
 * payouts are fetched from the account repository unless a list is already held, and that list
 * survives state saves. All requests go through one CompositeSubscription, which is cleared on
 * pause and unsubscribed on destroy. Tapping a payout opens the order detail of that payout's
 * ticket through a deep link.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.entity.MoneyTransferEntity;
import jp.pelrirel.ticketcamp.rest.entity.PayoutEntity;
import jp.pelrirel.ticketcamp.util.DeepLinkHelper;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.FixedToolbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_money_transfer_detail)
public class MoneyTransferDetailFragment extends BaseListFragment implements Coordinated, FixedToolbar {
    @FragmentArg("contents_name")
    String title;

    @FragmentArg
    MoneyTransferEntity moneyTransfer;

    @InstanceState
    ArrayList<PayoutEntity> mPayouts;

    private MoneyTransferDetailAdapter mAdapter;

    private CompositeSubscription mSubscription;

    static MoneyTransferDetailFragment newInstance(Context context, MoneyTransferEntity moneyTransfer) {
        // The receipt number is optional. When present it is formatted into the title string; when
        // null the plain title resource is used instead.
        String receiptNo = moneyTransfer.getReceiptNo();
        String title;
        if (receiptNo != null) {
            title = context.getString(R.string.content_name_money_transfer_detail_with_receipt_no, receiptNo);
        } else {
            title = context.getString(R.string.content_name_money_transfer_detail);
        }
        return MoneyTransferDetailFragment_.builder()
                .title(title)
                .moneyTransfer(moneyTransfer)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSubscription = new CompositeSubscription();
        // Clearing on pause drops any request still in flight while keeping the composite usable.
        // Because mPayouts is then still null, the next onResume fetches again.
        addOnPauseListener(mSubscription::clear);
        // After unsubscribe, a CompositeSubscription also unsubscribes anything added later. This
        // is the final teardown, unlike clear.
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @AfterViews
    public void initAdapter() {
        mAdapter = new MoneyTransferDetailAdapter();
        // Each payout row leads to the order detail for its ticket id. The URI is built by
        // DeepLinkHelper and dispatched as an ACTION_VIEW intent.
        mAdapter.setOnPayoutClickListener(payout -> {
            long ticketId = payout.getTicket().getId();
            Uri uri = DeepLinkHelper.orderDetailUri(ticketId);
            DeepLinkHelper.handle(getContext(), new Intent(Intent.ACTION_VIEW, uri));
        });

        setListAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // mPayouts is null on first display, after a failed load, or after a load was cancelled by
        // a pause. A restored list is shown without refetching.
        if (mPayouts == null) {
            loadData();
        } else {
            refreshView();
        }
    }

    @Override
    protected void refreshView() {
        // The guard keeps the adapter from receiving a null payout list before any data has
        // arrived.
        if (mPayouts != null) {
            mAdapter.setData(moneyTransfer, mPayouts);
        }
    }

    @Override
    public void loadData() {
        showProgress();

        AccountRepository repository =
                getApplicationComponent().repositoryComponent().accountRepository();
        // observeOn moves the callbacks to the main thread, so onLoadData and onLoadError can
        // touch views and the progress indicator.
        mSubscription.add(repository
                .getPayouts(moneyTransfer.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadData,
                        this::onLoadError));
    }

    final void onLoadData(List<PayoutEntity> payouts) {
        dismissProgress();
        // The result is copied into an ArrayList so it fits the @InstanceState field type,
        // whatever List implementation the repository returns.
        mPayouts = new ArrayList<>(payouts);
        refreshView();
    }

    /**
     * Only the progress indicator is hidden. mPayouts stays null, so the next onResume tries
     * again.
     */
    final void onLoadError(Throwable e) {
        dismissProgress();
    }

}
