/*
 * Exposes a bank account entity that may be absent to two-way data binding. Each getter reads
 * straight from the entity, and each setter writes into it and notifies only the properties it
 * changed. Without an entity, getters return null (or -1 for the account type) and setters do
 * nothing. The account type is translated between the entity's codes 0 and 1 and two view resource
 * ids, and the display label is kept in step with the code.
 */
package jp.pelrirel.ticketcamp.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.Nullable;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.BankAccountEntity;

public class BankAccountItem extends BaseObservable {
    /**
     * The view sees account-type values as these resource ids, not as the entity's 0/1 codes.
     */
    static final int ACCOUNT_TYPE_SAVING = R.id.bank_account_type_saving;
    static final int ACCOUNT_TYPE_CHECKING = R.id.bank_account_type_checking;
    @Nullable
    private BankAccountEntity mEntity;
    private String mSavingAccount;
    private String mCheckingAccount;

    public BankAccountItem(Context context, @Nullable BankAccountEntity entity) {
        mEntity = entity;
        // Both labels are resolved once here, so setAccountType can update the display text
        // without a Context.
        mSavingAccount = context.getString(R.string.bank_account_type_saving);
        mCheckingAccount = context.getString(R.string.bank_account_type_checking);
    }

    /**
     * Replacing the entity, including with null, invalidates every bound property at once.
     */
    public void setBankAccount(@Nullable BankAccountEntity entity) {
        mEntity = entity;

        // data binding property ids
        notifyPropertyChanged(7);
        notifyPropertyChanged(6);
        notifyPropertyChanged(4);
        notifyPropertyChanged(3);
        notifyPropertyChanged(2);
        notifyPropertyChanged(1);
    }

    @Bindable
    public String getBankName() {
        return mEntity != null ? mEntity.getBank().getName() : null;
    }

    @Bindable
    public String getBankBranchName() {
        return mEntity != null ? mEntity.getBankBranch().getName() : null;
    }

    @Bindable
    public String getAccountTypeDisplay() {
        return mEntity != null ? mEntity.getAccountTypeDisplay() : null;
    }

    @Bindable
    public int getAccountType() {
        if (mEntity != null) {
            // Maps entity code 0 to the saving id and 1 to the checking id; any other code, or no
            // entity, yields -1.
            if (mEntity.getAccountType() == 0) {
                return ACCOUNT_TYPE_SAVING;
            } else if (mEntity.getAccountType() == 1) {
                return ACCOUNT_TYPE_CHECKING;
            }
        }
        return -1;
    }

    /**
     * An id that matches neither constant is ignored, as is any call made while no entity is set.
     * On a match both the label and the code change, so two properties are notified.
     */
    public void setAccountType(int accountType) {
        if (mEntity != null) {
            if (accountType == ACCOUNT_TYPE_SAVING) {
                mEntity.setAccountTypeDisplay(mSavingAccount);
                mEntity.setAccountType(0);
                notifyPropertyChanged(3);
                notifyPropertyChanged(4);
            } else if (accountType == ACCOUNT_TYPE_CHECKING) {
                mEntity.setAccountTypeDisplay(mCheckingAccount);
                mEntity.setAccountType(1);
                notifyPropertyChanged(3);
                notifyPropertyChanged(4);
            }
        }
    }

    @Bindable
    public String getAccountNumber() {
        return mEntity != null ? mEntity.getAccountNumber() : null;
    }

    public void setAccountNumber(String accountNumber) {
        if (mEntity != null) {
            mEntity.setAccountNumber(accountNumber);
            notifyPropertyChanged(2);
        }
    }

    @Bindable
    public String getAccountName() {
        return mEntity != null ? mEntity.getAccountName() : null;
    }

    public void setAccountName(String accountName) {
        if (mEntity != null) {
            mEntity.setAccountName(accountName);
            notifyPropertyChanged(1);
        }
    }
}
