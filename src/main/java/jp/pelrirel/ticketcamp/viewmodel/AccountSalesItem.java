/*
 * Turns an account sales entity into values ready for data binding: a payout-claim flag, a
 * locale-formatted unclaimed sum, an optional transfer-fee text, newline-joined disclaimers and a
 * wrapped last transfer. The constructor fills everything through setAccountSales when it gets an
 * entity. Later calls to setAccountSales replace every value and then notify bound views, which
 * read the values through the @Bindable getters.
 */
package jp.pelrirel.ticketcamp.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.text.NumberFormat;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.AccountSalesEntity;

public class AccountSalesItem extends BaseObservable {
    private boolean mCanClaimPayout;
    private String mUnclaimedPayoutSum;
    private String mMoneyTransferFee;
    private String mDisclaimers;
    private MoneyTransferItem mLastTransfer;

    /**
     * With a null entity only the last transfer is set, so the flag stays false and the three
     * strings stay null until setAccountSales runs.
     */
    public AccountSalesItem(Context context, @Nullable AccountSalesEntity entity) {
        if (entity != null) {
            setAccountSales(context, entity);
        } else {
            mLastTransfer = new MoneyTransferItem(null, true);
        }
    }

    public void setAccountSales(Context context, @NonNull AccountSalesEntity entity) {
        // Uses the default locale's number format, so 12345 becomes "12,345" under an English
        // locale.
        NumberFormat formatter = NumberFormat.getNumberInstance();

        final int status = entity.getMoneyTransferStatus();
        final int unclaimedPayoutSum = entity.getUnclaimedPayoutSum();
        final int moneyTransferFee = entity.getMoneyTransferFee();
        // payout can be claimed only for transfer statuses 3 and 4
        mCanClaimPayout = (status == 3 || status == 4);
        mUnclaimedPayoutSum = formatter.format(entity.getUnclaimedPayoutSum());
        // The fee text is built only when there is a payout sum and a fee; a sum of 0 with a fee
        // of 200 gives an empty string.
        if (unclaimedPayoutSum > 0 && moneyTransferFee > 0) {
            mMoneyTransferFee = context.getString(
                    R.string.sales_money_transfer_fee_format, formatter.format(moneyTransferFee));
        } else {
            mMoneyTransferFee = "";
        }
        mDisclaimers = TextUtils.join("\n", entity.getDisclaimers());
        // A new wrapper is built on every call, and the notifications below are sent only after
        // all fields hold their new values.
        mLastTransfer = new MoneyTransferItem(entity.getLastTransfer(), true);

        // data binding property ids
        notifyPropertyChanged(9);
        notifyPropertyChanged(29);
        notifyPropertyChanged(21);
        notifyPropertyChanged(16);
        notifyPropertyChanged(20);
    }

    @Bindable
    public boolean isCanClaimPayout() {
        return mCanClaimPayout;
    }

    @Bindable
    public String getUnclaimedPayoutSum() {
        return mUnclaimedPayoutSum;
    }

    @Bindable
    public String getMoneyTransferFee() {
        return mMoneyTransferFee;
    }

    @Bindable
    public String getDisclaimers() {
        return mDisclaimers;
    }

    @Bindable
    public MoneyTransferItem getLastTransfer() {
        return mLastTransfer;
    }
}
