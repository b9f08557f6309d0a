/*
 * Contract for choosing a payment method for an order and fetching the last-used credit card. All
 * failures go through one showError call, tagged with an ErrorType code.
 */
package jp.pelrirel.ticketcamp.presenter;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.entity.payment.CreditCardHistoryItem;
import jp.pelrirel.ticketcamp.rest.parameter.PaymentData;

public interface PaymentPresenter extends Presenter {

    /**
     * SOURCE retention means the IntDef check runs only at build time through Android lint. At
     * runtime errorType is a plain int.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            ErrorType.SELECT_PAYMENT,
            ErrorType.CURRENT_PAYMENT,
            ErrorType.LAST_CREDIT_CARD,
            ErrorType.CANCEL_CURRENT_PAYMENT,
    })
    @interface ErrorType {
        int SELECT_PAYMENT = 1;
        int CURRENT_PAYMENT = 2;
        int LAST_CREDIT_CARD = 3;
        int CANCEL_CURRENT_PAYMENT = 4;
    }

    interface PaymentView {
        void onSelectPaymentSuccess(PaymentEntity payment);
        void showLastCreditCard(@Nullable CreditCardHistoryItem card);
        /**
         * errorType is expected to be one of the four ErrorType constants, from 1 to 4.
         */
        void showError(@ErrorType int errorType, Throwable throwable);
    }

    void setView(PaymentView view);

    void getLastCreditCard();

    void selectPayment(long orderId, PaymentData paymentData);
}
