/*
 * Mutable, serializable card payment details, where @Data generates getters, setters, equals and
 * hashCode.
 */
package jp.pelrirel.ticketcamp.rest.entity.payment.veritrans;

import android.support.annotation.Nullable;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class CreditCardPaymentResult implements Serializable {
    private static final long serialVersionUID = -8988539412852128405L;

    @Nullable
    String name;
    String number;
    String brand;
    String brandName;
    String numberOfPaymentsText;
}
