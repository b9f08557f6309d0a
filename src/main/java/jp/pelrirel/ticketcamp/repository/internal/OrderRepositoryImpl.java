/*
 * Wraps the order and account REST services as Rx streams covering one order's details, messages,
 * shipping, ratings, cancellation and payment. Every call is moved onto the io scheduler with
 * subscribeOn, so nothing is sent until a caller subscribes, and the request never blocks the
 * subscribing thread. Cancelling a trade and choosing a payment first get a task id back from the
 * server. Those chains hand the id to the inherited poll, which repeats the task request until the
 * task finishes and turns a failed task into an error.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.OrderAPIService;
import jp.pelrirel.ticketcamp.rest.TaskAPIService;
import jp.pelrirel.ticketcamp.rest.entity.AsyncTaskEntity;
import jp.pelrirel.ticketcamp.rest.entity.CancellationFeeInfoEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.OrderContactEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.entity.TaskIdEntity;
import jp.pelrirel.ticketcamp.rest.entity.payment.CreditCardHistoryItem;
import jp.pelrirel.ticketcamp.rest.mime.UploadImage;
import jp.pelrirel.ticketcamp.rest.parameter.PaymentData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.CarrierData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.CreditCardData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.CreditCardReuseData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.CvsData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.PayEasyData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.PointOnlyData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.StripeCreditCardData;
import jp.pelrirel.ticketcamp.util.Formatter;

import rx.Observable;
import rx.schedulers.Schedulers;

public class OrderRepositoryImpl extends PollingRepository implements OrderRepository {
    /**
     * Order endpoints, used by every method except getLastCreditCard.
     */
    private OrderAPIService mService;
    /**
     * Read only by getLastCreditCard, to list the account's saved credit cards.
     */
    private AccountAPIService mAccountService;

    @Inject
    public OrderRepositoryImpl(
            OrderAPIService service,
            AccountAPIService accountAPIService,
            TaskAPIService taskAPIService
    ) {
        // The task service goes to the base class, which uses it for polling; this class never
        // calls it directly.
        super(taskAPIService);
        mService = service;
        mAccountService = accountAPIService;
    }

    @Override
    public Observable<ExtendedOrderEntity> getOrderDetail(long id) {
        return mService.getOrderDetail(id).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ExtendedOrderEntity> getOrderDetail(long id, int pointAmount, boolean guaranteePlan) {
        // The flag is sent as the string "true" when set and as an empty string otherwise, while
        // the point amount goes through as given.
        return mService.getOrderDetail(id, pointAmount, guaranteePlan ? "true" : "").subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<OrderContactEntity>> getContacts(long id) {
        return mService.getContacts(id).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<OrderContactEntity> postContact(long id, String content) {
        return mService.postContact(id, content).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<OrderContactEntity> postContactPhoto(long id, UploadImage image) {
        // The image is turned into an upload part under the name "photo" before the request is
        // built.
        return mService.postContactPhoto(id, image.toPart("photo")).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Map<String, Date>> setReadAt(long id, Date readAt) {
        // The date is formatted with the app's API date-time formatter before sending, so the
        // service receives text rather than a Date.
        return mService.setReadAt(id, Formatter.formatApiDateTime(readAt)).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> ship(long id, String content, int rating, String comment) {
        return mService.ship(id, content, rating, comment).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> postRating(long id, int rating, String comment) {
        return mService.postRating(id, rating, comment).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<OrderContactEntity> getRating(long id) {
        return mService.getRating(id).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> reportDeliveryProblem(long id, int subject, String report) {
        return mService.reportDeliveryProblem(id, subject, report).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<AsyncTaskEntity> cancelTrading(long id, String reason, int version) {
        // The first response carries only a task id; flatMap swaps it for the poll stream, so
        // subscribers get one entity once the task completes, or an AsyncTaskError if it ended
        // with a nonzero error code.
        return mService.cancelTrading(id, reason, version)
                .subscribeOn(Schedulers.io())
                .flatMap(entity -> poll(entity));
    }

    @Override
    public Observable<CancellationFeeInfoEntity> getCancellationFeeInfo(long id) {
        return mService.getCancellationFeeInfo(id).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<PaymentEntity> getCurrentPayment(long id) {
        // Flattens the returned list and keeps its first element; an empty list yields a single
        // null emission instead of an error.
        return mService.getPayments(id)
                .subscribeOn(Schedulers.io())
                .flatMap(Observable::from)
                .firstOrDefault(null);
    }

    @Override
    public Observable<AsyncTaskEntity> selectPayment(long id, PaymentData data) {
        Observable<TaskIdEntity> result;

        // Checks run top to bottom, so an object that is an instance of several of these types
        // takes the first matching branch. Both the plain and the Stripe card data go to a
        // creditCardPayment overload, chosen by the static type of the cast.
        if (data instanceof CarrierData) {
            result = mService.carrierPayment(id, (CarrierData) data);
        } else if (data instanceof CreditCardData) {
            result = mService.creditCardPayment(id, (CreditCardData) data);
        } else if (data instanceof CreditCardReuseData) {
            result = mService.creditCardReusePayment(id, (CreditCardReuseData) data);
        } else if (data instanceof StripeCreditCardData) {
            result = mService.creditCardPayment(id, (StripeCreditCardData) data);
        } else if (data instanceof CvsData) {
            result = mService.cvsPayment(id, (CvsData) data);
        } else if (data instanceof PayEasyData) {
            result = mService.payEasyPayment(id, (PayEasyData) data);
        } else if (data instanceof PointOnlyData) {
            result = mService.pointOnlyPayment(id, (PointOnlyData) data);
        } else {
            return null;
        }

        // subscribeOn here covers only the payment request; the polling that follows runs on the
        // interval's own io scheduler.
        return result
                .subscribeOn(Schedulers.io())
                .flatMap(entity -> poll(entity));
    }

    @Override
    public Observable<Void> cancelPayment(long id) {
        return mService.cancelPayment(id).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<CreditCardHistoryItem> getLastCreditCard() {
        // Same first-or-null pattern as getCurrentPayment: the first saved card in the order the
        // service returns them, or null when the account has none.
        return mAccountService.getCreditCards()
                .subscribeOn(Schedulers.io())
                .flatMap(Observable::from)
                .firstOrDefault(null);
    }
}
