/*
 * Mutable, serializable bag of bank payment strings, where Lombok @Data adds getters, setters,
 * equals and hashCode.
 */
package jp.pelrirel.ticketcamp.rest.entity.payment.veritrans;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class BankPaymentResult implements Serializable {
    private static final long serialVersionUID = 6348310525986625875L;

    /**
     * Package-private and uninitialised, so each field stays null until set.
     */
    String shunoKikanNo;
    String customerNo;
    String confirmNo;
    String name1;
    String kana1;
}
