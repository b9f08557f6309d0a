/*
 * Wraps a possibly null money transfer entity and turns it into display strings for one transfer
 * row: amount with yen unit, creation date, bank account lines and a sign-flipped fee. Each getter
 * returns an empty string when the entity is null, so a view can bind the item without checking
 * first.
 */
package jp.pelrirel.ticketcamp.viewmodel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Arrays;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.BankAccountEntity;
import jp.pelrirel.ticketcamp.rest.entity.MoneyTransferEntity;
import jp.pelrirel.ticketcamp.util.Formatter;

public class MoneyTransferItem {
    private MoneyTransferEntity mEntity;
    /**
     * Set only through the two-argument constructor; when true, getCreatedAtDisplay wraps the date
     * in an extra format string.
     */
    private boolean mLastTransfer;

    public MoneyTransferItem(@Nullable MoneyTransferEntity moneyTransfer) {
        this(moneyTransfer, false);
    }

    public MoneyTransferItem(@Nullable MoneyTransferEntity moneyTransfer, boolean lastTransfer) {
        mEntity = moneyTransfer;
        mLastTransfer = lastTransfer;
    }

    public String getFormattedAmount() {
        // Groups digits using the default locale's number format, e.g. 12345 becomes "12,345"
        // under a Japanese or English locale.
        return mEntity == null ? "" : NumberFormat.getNumberInstance().format(mEntity.getAmount());
    }

    /** {amount}円 */
    public String getAmountDisplay(Context context) {
        String amount = getFormattedAmount();
        // The formatted amount is empty only when the entity is null, so the yen unit never
        // appears on its own.
        return amount.isEmpty() ? "" :
                context.getString(R.string.currency_format_yen, amount);
    }

    /** 最終振込の場合のみ書式を適用した作成日時 */
    public String getCreatedAtDisplay(Context context) {
        if (mEntity == null) {
            return "";
        }
        String createdAt = Formatter.getLongDateFormat().format(
                mEntity.getCreatedAt());
        // Only the last transfer gets the wrapping format; other rows show the plain long date.
        if (mLastTransfer) {
            createdAt = context.getString(R.string.sales_note_transfer_created_at_format, createdAt);
        }
        return createdAt;
    }

    /** 銀行名・支店名・口座名義を改行区切りで連結 */
    public String getBankAccountDisplay() {
        if (mEntity == null) {
            return "";
        }
        BankAccountEntity bankAccount = mEntity.getBankAccount();
        // A transfer without a bank account yields an empty string; once an account is present,
        // its bank and branch are dereferenced directly and must be non-null.
        if (bankAccount == null) {
            return "";
        }
        // Example: bank "A", branch "B", holder "C" gives "A\nB\nC".
        return TextUtils.join("\n",
                Arrays.asList(bankAccount.getBank().getName(),
                        bankAccount.getBankBranch().getName(),
                        bankAccount.getAccountName()));
    }

    /** 振込手数料は符号を反転して表示する */
    public String getTransferFeeDisplay(Context context) {
        // Multiplying by -1 makes a stored fee of 220 appear as "-220" inside the fee string.
        return mEntity == null ? ""
                : context.getString(R.string.money_transfer_detail_transfer_fee,
                        NumberFormat.getNumberInstance().format(mEntity.getTransferFee() * -1));
    }
}
