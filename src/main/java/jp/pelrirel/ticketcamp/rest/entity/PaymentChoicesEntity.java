/*
 * Bundles payment choice strings with an available point amount, a message and a buyer commission
 * record.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class PaymentChoicesEntity implements Serializable {

    private static final long serialVersionUID = 8279239805875762713L;

    int availablePointAmount;
    String message;
    List<String> paymentChoices;
    CommissionEntity buyerCommission;

}
