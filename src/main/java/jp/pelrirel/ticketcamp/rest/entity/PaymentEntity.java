/*
 * Describes one payment: its ids, type code, amounts and status, the linked order and ticket, and
 * a slot for each method's result. Lombok @Data generates getters, setters, equals and hashCode,
 * and Serializable lets instances be passed whole.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

import jp.pelrirel.ticketcamp.rest.entity.payment.PointOnlyPaymentResult;
import jp.pelrirel.ticketcamp.rest.entity.payment.veritrans.BankPaymentResult;
import jp.pelrirel.ticketcamp.rest.entity.payment.veritrans.CarrierPaymentResult;
import jp.pelrirel.ticketcamp.rest.entity.payment.veritrans.CreditCardPaymentResult;
import jp.pelrirel.ticketcamp.rest.entity.payment.veritrans.CvsPaymentResult;
import lombok.Data;

@Data
public class PaymentEntity implements Serializable {

    private static final long serialVersionUID = -3040959431205960684L;

    long id;

    long orderId;

    String paymentId;
    int paymentType;

    int amount;
    int pointAmount;
    int guaranteePlanFee;
    boolean cancelFee;
    int status;

    OrderEntity order;
    TicketEntity ticket;

    /**
     * All five result fields are marked nullable, so check each for null before reading it.
     */
    @Nullable
    CreditCardPaymentResult creditCard;

    @Nullable
    CvsPaymentResult cvs;

    @Nullable
    BankPaymentResult bank;

    @Nullable
    CarrierPaymentResult carrier;

    @Nullable
    PointOnlyPaymentResult pointOnly;

}
