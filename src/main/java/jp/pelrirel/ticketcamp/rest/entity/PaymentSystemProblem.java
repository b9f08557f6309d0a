/*
 * Immutable pairing of a payment type code with a message; the is* predicates classify the code so
 * callers can branch without comparing raw numbers.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Value;

@Value
@AllArgsConstructor(onConstructor = @__({@ConstructorProperties({"paymentType", "message"})}))
public class PaymentSystemProblem implements Serializable {

    private static final long serialVersionUID = 3720423276813261859L;

    int paymentType;
    String message;

    // Two codes, 1 and 11, both count here.
    public boolean isCreditCardPayment() {
        return paymentType == 1
                || paymentType == 11;
    }

    public boolean isConviniPayment() {
        return paymentType == 2;
    }

    public boolean isCarrierPayment() {
        return paymentType == 4;
    }

    public boolean isPayeasyPayment() {
        return paymentType == 3;
    }

    public boolean isApplePayPayment() {
        return paymentType == 5;
    }

    public boolean isPointOnlyPayment() {
        return paymentType == 9;
    }

}
