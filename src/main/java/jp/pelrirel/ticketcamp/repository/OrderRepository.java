package jp.pelrirel.ticketcamp.repository;

import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.rest.entity.AsyncTaskEntity;
import jp.pelrirel.ticketcamp.rest.entity.CancellationFeeInfoEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.OrderContactEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.entity.payment.CreditCardHistoryItem;
import jp.pelrirel.ticketcamp.rest.mime.UploadImage;
import jp.pelrirel.ticketcamp.rest.parameter.PaymentData;

import rx.Observable;

public interface OrderRepository {

    Observable<List<OrderContactEntity>> getContacts(long orderId);

    /**
     * Shipping takes carrier, an int ship method and a tracking number.
     */
    Observable<Void> ship(long orderId, String carrier, int ship_method, String tracking_number);
    
    Observable<ExtendedOrderEntity> getOrderDetail(long orderId);

    /**
     * contactPerPage bounds the contacts returned; includesLogs adds logs.
     */
    Observable<ExtendedOrderEntity> getOrderDetail(long orderId, int contactPerPage, boolean includesLogs);

    Observable<PaymentEntity> getCurrentPayment(long orderId);

    /**
     * Emits an AsyncTaskEntity, so the payment result comes from a task, not this response.
     */
    Observable<AsyncTaskEntity> selectPayment(long orderId, PaymentData paymentData);

    Observable<Void> cancelPayment(long orderId);

    Observable<OrderContactEntity> postContact(long orderId, String message);

    /**
     * Cancellation is asynchronous too, with a message and an int reason id.
     */
    Observable<AsyncTaskEntity> cancelTrading(long orderId, String message, int reasonId);

    /**
     * Photos go as an UploadImage, not a message.
     */
    Observable<OrderContactEntity> postContactPhoto(long orderId, UploadImage image);

    /**
     * Emits a map of string keys to dates.
     */
    Observable<Map<String, Date>> setReadAt(long orderId, Date readAt);

    /**
     * rating is an int; ratingText holds the text.
     */
    Observable<Void> postRating(long orderId, int rating, String ratingText);

    Observable<Void> reportDeliveryProblem(long orderId, int location, String memo);

    Observable<OrderContactEntity> getRating(long orderId);

    Observable<CreditCardHistoryItem> getLastCreditCard();

    Observable<CancellationFeeInfoEntity> getCancellationFeeInfo(long orderId);

}
