/*
 * Presenter that loads and updates one order for an OrderView, plus the ticket's related
 * categories. Each public call takes an Observable from OrderRepository or TicketRepository, moves
 * delivery to the Android main thread, and hands the value or the error to the matching view
 * callback. mView is set by setView and cleared by onDestroy, and every callback checks it for
 * null, so results that arrive after destruction are dropped. Each subscription except the one in
 * setReadAt is added to the inherited mSubscription. After a successful selectPayment the order
 * detail is fetched again.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.presenter.OrderPresenter;
import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.rest.entity.AddressEntity;
import jp.pelrirel.ticketcamp.rest.entity.AsyncTaskEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.OrderContactEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rest.mime.UploadImage;
import jp.pelrirel.ticketcamp.rest.parameter.PaymentData;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.rx.EmptyOnNext;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderPresenterImpl extends SubscribingPresenter implements OrderPresenter {

    /**
     * Not final: it is replaced by setView and set to null in onDestroy, and the callbacks read it
     * again each time they run.
     */
    private OrderView mView;
    private final OrderRepository mRepository;
    private final TicketRepository mTicketRepository;

    @Inject
    public OrderPresenterImpl(OrderRepository repository, TicketRepository ticketRepository) {
        mRepository = repository;
        mTicketRepository = ticketRepository;
    }

    @Override
    public void setView(OrderView view) {
        mView = view;
    }

    @Override
    public void onDestroy() {
        // Cleared before the superclass teardown, so any callback that still runs finds null and
        // skips the view.
        mView = null;
        super.onDestroy();
    }

    /**
     * Shared by both getOrderDetail overloads, so they handle results and errors the same way. The
     * contact shown is the buyer when a buyer profile exists, otherwise the seller. Errors go to
     * onGetOrderDetailError.
     */
    private void subscribeOrderDetail(Observable<ExtendedOrderEntity> observable) {
        mSubscription.add(observable // 注文情報取得
                // 以後はメインスレッドで処理
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orderEntity -> {
                    if (mView != null) {
                        ProfileEntity customerProfile = orderEntity.getBuyerProfile();
                        AddressEntity customerAddress;
                        // The address is chosen by the profile check alone. With a buyer profile,
                        // the buyer address is used even when it is null. Without one, both values
                        // come from the seller, so profile and address always come from the same
                        // side.
                        if (customerProfile != null) {
                            customerAddress = orderEntity.getBuyerAddress();
                        } else {
                            customerProfile = orderEntity.getSellerProfile();
                            customerAddress = orderEntity.getSellerAddress();
                        }
                        List<PaymentEntity> payments = orderEntity.getPayments();
                        // Only the first payment is shown. A null list and an empty list both give
                        // null, so showOrder must accept a null payment.
                        PaymentEntity displayPayment =
                                payments != null && payments.size() > 0 ? payments.get(0) : null;
                        mView.showOrder(orderEntity, displayPayment, customerProfile, customerAddress);
                    }
                }, throwable -> {
                    if (mView != null) {
                        mView.onGetOrderDetailError(throwable);
                    }
                }));
    }

    @Override
    public void getOrderDetail(long orderId) {
        subscribeOrderDetail(mRepository.getOrderDetail(orderId));
    }

    /**
     * Passes the point amount and the guarantee plan flag through to the repository. The result
     * goes through the same handler as the plain overload.
     */
    @Override
    public void getOrderDetail(long orderId,
                               int pointAmount,
                               boolean guaranteePlan) {
        subscribeOrderDetail(mRepository.getOrderDetail(
                orderId,
                pointAmount,
                guaranteePlan
        ));
    }

    @Override
    public void postContact(long orderId, String content) {
        mSubscription.add(mRepository.postContact(orderId, content)
                // 以後はメインスレッドで処理
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orderContactEntity -> {
                    if (mView != null) {
                        mView.onPostContactSuccess(orderContactEntity);
                    }
                }, throwable -> {
                    if (mView != null) {
                        mView.onPostContactError(throwable);
                    }
                })
        );
    }

    @Override
    public void postContactPhoto(long orderId, UploadImage uploadImage) {
        mSubscription.add(
                mRepository.postContactPhoto(orderId, uploadImage)
                        // 以後はメインスレッドで処理
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(orderContactEntity -> {
                            if (mView != null) {
                                // The uploaded image is handed back with the new contact entry, so
                                // the view can link the response to what it sent.
                                mView.onPostContactPhotoSuccess(orderContactEntity, uploadImage);
                            }
                        }, throwable -> {
                            if (mView != null) {
                                // Photo failures share onPostContactError with text contacts, so
                                // the view cannot tell them apart by callback.
                                mView.onPostContactError(throwable);
                            }
                        })
        );
    }

    @Override
    public void postRating(long orderId, int score, String comment) {
        mSubscription.add(
                mRepository.postRating(orderId, score, comment)
                        // 以後はメインスレッドで処理
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aVoid -> {
                            if (mView != null) {
                                mView.onPostRatingSuccess();
                            }
                        }, throwable -> {
                            if (mView != null) {
                                mView.onPostRatingError(throwable);
                            }
                        })
        );
    }

    @Override
    public void getCurrentPayment(long tradingId) {
        // Unlike most calls here, this one has no Japanese comment, but it also switches to the
        // main thread before touching the view.
        mSubscription.add(
                mRepository.getCurrentPayment(tradingId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(paymentStatusEntity -> {
                            if (mView != null) {
                                mView.showCurrentPayment(paymentStatusEntity);
                            }
                        }, throwable -> {
                            if (mView != null) {
                                mView.onGetPaymentError(throwable);
                            }
                        })
        );
    }

    @Override
    public void selectPayment(long tradingId, PaymentData data) {
        mSubscription.add(
                mRepository.selectPayment(tradingId, data)
                        // 以後はメインスレッドで処理
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aVoid -> getOrderDetail(tradingId), throwable -> {
                            if (mView != null) {
                                mView.onSelectPaymentError(throwable);
                            }
                        })
        );
    }

    @Override
    public void cancelPayment(long tradingId) {
        mSubscription.add(
                mRepository.cancelPayment(tradingId)
                        // 以後はメインスレッドで処理
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aVoid -> {
                            if (mView != null) {
                                mView.onCancelPaymentSuccess();
                            }
                        }, throwable -> {
                            if (mView != null) {
                                mView.onCancelPaymentError(throwable);
                            }
                        })
        );
    }

    @Override
    public void setReadAt(long tradingId, Date lastReadAt) {
        // Not added to mSubscription, so this call is not tracked with the others. It is observed
        // on the computation scheduler, and its result is never passed to the view, which is why
        // the view does not need to be alive here.
        mRepository.setReadAt(tradingId, lastReadAt)
                .observeOn(Schedulers.computation())
                .subscribe(new EmptyOnNext(), new EmptyOnError());
    }

    @Override
    public void getRelatedCategories(long ticketId) {
        // Uses the ticket repository, not the order repository, and is keyed by ticket id rather
        // than order id.
        mSubscription.add(
                mTicketRepository.getRelatedCategories(ticketId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(categoryResultsEntity -> {
                            if (mView != null) {
                                mView.showRelatedCategories(categoryResultsEntity);
                            }
                        }, throwable -> {
                            if (mView != null) {
                                mView.onGetRelatedCategoriesError(throwable);
                            }
                        })
        );
    }
}
