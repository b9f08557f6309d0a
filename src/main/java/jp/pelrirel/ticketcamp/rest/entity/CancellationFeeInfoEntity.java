/*
 * Groups a cancellation fee, its rate, payment status and due date with a bank account, compared
 * field by field including that nested account.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode
public class CancellationFeeInfoEntity {

    long id;
    int cancellationFee;
    float cancellationRate;
    int cancelPaymentStatus;
    Date paymentDueAt;
    BankAccountEntity bankAccount;

}
