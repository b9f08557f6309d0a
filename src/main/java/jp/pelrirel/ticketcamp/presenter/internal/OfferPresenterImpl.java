/*
 * Sends ticket offers and commission lookups through TicketRepository and reports results or
 * errors to the attached OfferView. Each request is observed on the Android main thread and added
 * to the inherited mSubscription. No subscribeOn is set here, so the repository's observables
 * decide where the work runs. Every callback checks mView for null, so results arriving after
 * onDestroy are dropped.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.presenter.OfferPresenter;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.rest.entity.OfferEntity;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Presenterのインターフェース実装クラス
 */
public class OfferPresenterImpl extends SubscribingPresenter implements OfferPresenter {

    /**
     * Null until setView and again after onDestroy, which is why every callback tests it.
     */
    private OfferView mView;
    private final TicketRepository mRepository;

    @Inject
    public OfferPresenterImpl(TicketRepository repository) {
        mRepository = repository;
    }

    @Override
    public void setView(OfferView view) {
        mView = view;
    }

    @Override
    public void onDestroy() {
        // The view is cleared after the parent's teardown; any callback still pending finds mView
        // null and does nothing.
        super.onDestroy();
        mView = null;
    }

    @Override
    public void offer(long ticketId, int version, String message, int count) {
        // All four arguments go to the repository unchanged; the first emitted entity goes to
        // onOffer, a failure to showOfferError.
        mSubscription.add(mRepository.offer(ticketId, version, message, count)
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .subscribe((OfferEntity offer) -> {
                                         if (mView != null) {
                                             mView.onOffer(offer);
                                         }
                                     }, (Throwable e) -> {
                                         if (mView != null) {
                                             mView.showOfferError(e);
                                         }
                                     }));
    }

    @Override
    public void getCommission(long ticketId, int count) {
        // Commission errors go to showCommissionError, separate from offer errors, so the view can
        // tell the two failures apart.
        mSubscription.add(mRepository.getCommission(ticketId, count)
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe((CommissionEntity commission) -> {
                               if (mView != null) {
                                   mView.showCommission(commission);
                               }
                           }, (Throwable e) -> {
                               if (mView != null) {
                                   mView.showCommissionError(e);
                               }
                           }));
    }
}
