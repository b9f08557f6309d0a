/*
 * Holds an account's sales summary: unpaid payout total, transfer status and fee, and disclaimer
 * texts, with accessors generated by Lombok.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AccountSalesEntity implements Serializable {

    private static final long serialVersionUID = 4206490252082889952L;
    int unclaimedPayoutSum;
    int moneyTransferStatus;
    int moneyTransferFee;
    List<String> disclaimers;
    /**
     * May be null, so callers must check it before reading any transfer details.
     */
    @Nullable
    MoneyTransferEntity lastTransfer;
}
