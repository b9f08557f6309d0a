/*
 * Drives payment selection for an order through OrderRepository and reports outcomes to the
 * attached view on the main thread. Selecting a payment is a two-step chain: a successful
 * selectPayment triggers getCurrentPayment, and only that second result reaches the view. A 409
 * conflict from selectPayment triggers cancelPayment, followed by a fresh selectPayment with the
 * same data. Every request joins the inherited mSubscription. Every callback checks mView, because
 * onDestroy may clear it before a response arrives.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import android.support.annotation.VisibleForTesting;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.presenter.PaymentPresenter;
import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.rest.parameter.PaymentData;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;

import retrofit2.HttpException;

import rx.android.schedulers.AndroidSchedulers;

public class PaymentPresenterImpl extends SubscribingPresenter implements PaymentPresenter {

    private final OrderRepository mRepository;

    private PaymentView mView;

    @Inject
    public PaymentPresenterImpl(OrderRepository repository) {
        mRepository = repository;
    }

    @Override
    public void setView(PaymentView view) {
        this.mView = view;
    }

    @Override
    public void onDestroy() {
        mView = null;
        super.onDestroy();
    }

    @Override
    public void selectPayment(long orderId, PaymentData data) {
        mSubscription.add(mRepository.selectPayment(orderId, data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> {
                            // The value emitted by selectPayment is ignored; the view instead
                            // receives the payment fetched here.
                            getCurrentPayment(orderId);
                        },
                        e -> {
                            // 409: another payment is already in progress; cancel it and try again
                            if (e instanceof HttpException && ((HttpException) e).code() == HttpStatusCode.CONFLICT) {
                                cancelCurrentPaymentAndRetry(orderId, data);
                            } else if (mView != null) {
                                // The first argument tells the view which step failed: 1 for
                                // selecting, 2 for fetching the current payment, 3 for loading the
                                // last card and 4 for cancelling.
                                mView.showError(1, e);
                            }
                        }
                )
        );
    }

    private void getCurrentPayment(long orderId) {
        mSubscription.add(mRepository.getCurrentPayment(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> {
                            if (mView != null) {
                                mView.onSelectPaymentSuccess(s);
                            }
                        },
                        e -> {
                            if (mView != null) {
                                mView.showError(2, e);
                            }
                        }
                )
        );
    }

    @VisibleForTesting
    void cancelCurrentPaymentAndRetry(long orderId, PaymentData data) {
        mSubscription.add(mRepository.cancelPayment(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        v -> selectPayment(orderId, data),
                        e -> {
                            if (mView != null) {
                                mView.showError(4, e);
                            }
                        }
                )
        );
    }

    @Override
    public void getLastCreditCard() {
        mSubscription.add(mRepository.getLastCreditCard()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        c -> {
                            if (mView != null) {
                                mView.showLastCreditCard(c);
                            }
                        },
                        e -> {
                            if (mView != null) {
                                mView.showError(3, e);
                            }
                        }
                )
        );
    }
}
