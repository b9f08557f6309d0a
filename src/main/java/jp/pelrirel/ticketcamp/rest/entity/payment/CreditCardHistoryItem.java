/*
 * Immutable, serializable pairing of a payment id with a card payment result, with Lombok @Value
 * supplying accessors and value equality.
 */
package jp.pelrirel.ticketcamp.rest.entity.payment;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import jp.pelrirel.ticketcamp.rest.entity.payment.veritrans.CreditCardPaymentResult;
import lombok.Value;

@Value
public class CreditCardHistoryItem implements Serializable{
    private static final long serialVersionUID = -1542560558324289062L;

    /**
     * Primitive long, so it can never be null and must always be given to the constructor.
     */
    private final long lastPaymentId;
    /**
     * Stored exactly as passed: the constructor does no null check, so callers may get null back.
     */
    private final CreditCardPaymentResult creditCard;

    /**
     * Creates an instance of {@code CreditCardHistoryItem}.
     */
    @ConstructorProperties({"lastPaymentId", "creditCard"})
    public CreditCardHistoryItem(long lastPaymentId, CreditCardPaymentResult creditCard) {
        this.lastPaymentId = lastPaymentId;
        this.creditCard = creditCard;
    }
}
