/*
 * Mutable, serializable record of four strings, each null until set through Lombok-generated
 * setters.
 */
package jp.pelrirel.ticketcamp.rest.entity.payment.veritrans;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class CvsPaymentResult implements Serializable {
    /**
     * An explicit id stops Java serialization from deriving one from the class shape, so
     * compatible edits keep stored instances readable.
     */
    private static final long serialVersionUID = 5939678281344699239L;

    String store;
    String storeName;
    String receiptNo;
    String telNo;
}
