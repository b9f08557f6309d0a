/*
 * Presenter that loads and deletes the account's saved credit cards through AccountAPIService and
 * reports the results to a CreditCardListView. The view is attached with setView and cleared in
 * onDestroy. Each request runs on the IO scheduler, delivers on the Android main thread, and is
 * added to mSubscription, which is inherited from SubscribingPresenter. Every callback checks
 * mView for null, so results that arrive after onDestroy are dropped.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import android.support.annotation.VisibleForTesting;

import java.util.Collections;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.presenter.CreditCardListPresenter;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreditCardListPresenterImpl extends SubscribingPresenter
        implements CreditCardListPresenter {

    /**
     * Null until setView is called and again after onDestroy, which is why each callback checks it
     * before use.
     */
    @VisibleForTesting protected CreditCardListView mView;
    private final AccountAPIService mService;

    @Inject
    public CreditCardListPresenterImpl(AccountAPIService service) {
        mService = service;
    }

    @Override
    public void setView(CreditCardListView view) {
        mView = view;
    }

    @Override
    public void onDestroy() {
        // Cleared before the superclass teardown, so any callback that still runs finds mView null
        // and does nothing.
        mView = null;
        super.onDestroy();
    }

    @Override
    public void getCreditCards() {
        mSubscription.add(
                mService.getCreditCards()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                list -> {
                                    if (mView != null) {
                                        mView.showCreditCards(list);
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

    @Override
    public void deleteCreditCards() {
        mSubscription.add(
                mService.deleteCreditCards()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                resp -> {
                                    if (mView != null) {
                                        // A successful delete is shown as an empty list with no
                                        // refetch; the response value is never read.
                                        mView.showCreditCards(Collections.emptyList());
                                    }
                                },
                                e -> {
                                    if (mView != null) {
                                        mView.showError(e);
                                    }
                                }
                        )
        );    }
}
