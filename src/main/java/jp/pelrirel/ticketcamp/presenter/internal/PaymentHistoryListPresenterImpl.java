/*
 * Loads one page of payment history from the account API on an IO thread and hands the result, or
 * the error, to the attached view on the Android main thread. The view is set through setView and
 * cleared in onDestroy. Each request's subscription is added to the inherited mSubscription, which
 * ties it to the presenter's lifetime.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import android.support.annotation.VisibleForTesting;

import jp.pelrirel.ticketcamp.presenter.PaymentHistoryListPresenter;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentHistoryListPresenterImpl
        extends SubscribingPresenter
        implements PaymentHistoryListPresenter {

    @VisibleForTesting
    protected PaymentHistoryListView mView;

    private final AccountAPIService mService;

    public PaymentHistoryListPresenterImpl(AccountAPIService service) {
        this.mService = service;
    }

    @Override
    public void setView(PaymentHistoryListView view) {
        this.mView = view;
    }

    @Override
    public void onDestroy() {
        this.mView = null;

        super.onDestroy();
    }

    @Override
    public void getPaymentHistories(int page) {
        mSubscription.add(mService.getPaymentHistories(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        l -> {
                            // The view may have been cleared by onDestroy while the request was in
                            // flight, so results that arrive afterwards are dropped.
                            if (mView != null) {
                                mView.showPaymentList(l);
                            }
                        },
                        e -> {
                            if (mView != null) {
                                mView.showError(e);
                            }
                        }
                )
        );
    }
}
