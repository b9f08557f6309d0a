/*
 * Contract for one order's detail screen. It loads the order with its payment, buyer profile and
 * address, and it also loads related categories, the current payment and contacts. It posts
 * contact messages, contact photos and ratings, records a last-read time, and selects or cancels a
 * payment. Most requests have their own success and error callbacks on OrderView.
 */
package jp.pelrirel.ticketcamp.presenter;

import android.support.annotation.Nullable;

import java.util.Date;
import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.AddressEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.OrderContactEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rest.mime.UploadImage;
import jp.pelrirel.ticketcamp.rest.parameter.PaymentData;

public interface OrderPresenter extends Presenter {

    interface OrderView {
        /**
         * payment is nullable, while the buyer profile and address are passed without a
         * nullability mark.
         */
        void showOrder(ExtendedOrderEntity order, @Nullable PaymentEntity payment,
                ProfileEntity buyerProfile, AddressEntity address);
        void onGetOrderDetailError(Throwable error);

        void showRelatedCategories(List<CategoryEntity> categories);
        void onGetRelatedCategoriesError(Throwable error);

        /**
         * useNewContactIndicator is set after a new post, so the view can move to the newest contact.
         */
        void showContacts(List<OrderContactEntity> contacts, boolean useNewContactIndicator);

        void showCurrentPayment(@Nullable PaymentEntity payment);
        void onGetPaymentError(Throwable error);

        void onPostContactSuccess(OrderContactEntity contact);
        void onPostContactError(Throwable error);

        /**
         * Receives the posted UploadImage along with the created contact, so the view can match
         * the result to the photo it sent.
         */
        void onPostContactPhotoSuccess(OrderContactEntity contact, UploadImage photo);

        void onCancelPaymentSuccess();
        void onCancelPaymentError(Throwable error);

        /**
         * selectPayment has only an error callback here. A successful selection is not reported
         * through a dedicated OrderView method.
         */
        void onSelectPaymentError(Throwable error);

        void onPostRatingSuccess();
        void onPostRatingError(Throwable error);
    }

    void setView(OrderView view);

    void getOrderDetail(long orderId);

    /**
     * The overload also sends a point amount and a guarantee-plan flag with the detail request.
     */
    void getOrderDetail(long orderId, int pointAmount, boolean guaranteePlan);

    void getRelatedCategories(long ticketId);

    void getCurrentPayment(long orderId);

    void selectPayment(long orderId, PaymentData paymentData);

    void postContact(long orderId, String content);

    void postContactPhoto(long orderId, UploadImage photo);

    /**
     * Records lastReadAt for the order's contacts. This interface defines no callback for it.
     */
    void setReadAt(long orderId, Date lastReadAt);

    void postRating(long orderId, int rating, String comment);

    void cancelPayment(long orderId);
}
