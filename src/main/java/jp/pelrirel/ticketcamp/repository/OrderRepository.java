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
     * The shipping message and the rating of the buyer go in one post.
     */
    Observable<Void> ship(long orderId, String content, int rating, String ratingComment);
    
    Observable<ExtendedOrderEntity> getOrderDetail(long orderId);

    /**
     * pointAmount and guaranteePlan price the order with points and the guarantee plan.
     */
    Observable<ExtendedOrderEntity> getOrderDetail(long orderId, int pointAmount, boolean guaranteePlan);

    Observable<PaymentEntity> getCurrentPayment(long orderId);

    /**
     * Emits an AsyncTaskEntity, so the payment result comes from a task, not this response.
     */
    Observable<AsyncTaskEntity> selectPayment(long orderId, PaymentData paymentData);

    Observable<Void> cancelPayment(long orderId);

    Observable<OrderContactEntity> postContact(long orderId, String content);

    /**
     * Cancellation is asynchronous too, with the reason text and the order's version.
     */
    Observable<AsyncTaskEntity> cancelTrading(long orderId, String reason, int version);

    /**
     * Photos go as an UploadImage, not a message.
     */
    Observable<OrderContactEntity> postContactPhoto(long orderId, UploadImage image);

    /**
     * Emits a map of string keys to dates.
     */
    Observable<Map<String, Date>> setReadAt(long orderId, Date readAt);

    /**
     * rating is an int; comment holds the text.
     */
    Observable<Void> postRating(long orderId, int rating, String comment);

    Observable<Void> reportDeliveryProblem(long orderId, int subject, String report);

    Observable<OrderContactEntity> getRating(long orderId);

    Observable<CreditCardHistoryItem> getLastCreditCard();

    Observable<CancellationFeeInfoEntity> getCancellationFeeInfo(long orderId);

}
