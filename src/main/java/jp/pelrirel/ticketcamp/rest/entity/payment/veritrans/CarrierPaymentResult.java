/*
 * Mutable, serializable carrier payment details with Lombok-generated accessors, equality and
 * toString.
 */
package jp.pelrirel.ticketcamp.rest.entity.payment.veritrans;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class CarrierPaymentResult implements Serializable {
    private static final long serialVersionUID = -4443802474194721085L;

    String serviceOptionType;
    /**
     * Primitive int, so it reads 0 rather than null when never set.
     */
    int terminalKind;
    String name;
}
