/*
 * Binds one bank-account item to a read-only screen of nine views. Five text views show the bank
 * name, branch, account type label, account number and holder name, while a register button, an
 * empty-state view and a scroll view are shown or hidden depending on whether the bank name is
 * null. Setting the item, or a change notification from it, ORs bits into mDirtyFlags and requests
 * a rebind. executeBindings later takes and clears those bits under the lock and pushes only the
 * affected values into the views. Instances come from the static inflate and bind factories, which
 * check the root view's layout tag before constructing.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import jp.pelrirel.ticketcamp.viewmodel.BankAccountItem;

public class FragmentBankAccountBinding extends android.databinding.ViewDataBinding {

    /**
     * Both stay null, so mapBindings gets no included-layout table and no id-to-slot map, and only
     * the nine indexed views below are collected.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * The private views are written only by executeBindings, while the three public views below
     * are reachable from outside this class.
     */
    private final android.widget.TextView bankNameText;
    private final android.widget.TextView branchNameText;
    private final android.widget.TextView accountTypeText;
    private final android.widget.TextView accountNumberText;
    private final android.widget.TextView accountNameText;
    private final jp.pelrirel.ticketcamp.view.widget.list.EmptyView_ emptyView;
    @NonNull
    public final android.widget.Button buttonRegisterBankAccount;
    @NonNull
    public final android.support.v4.widget.SwipeRefreshLayout refresh;
    @NonNull
    public final android.widget.ScrollView scroll;
    // variables
    private BankAccountItem mBankAccount;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Passes 1 as the observed-field count because only the bank-account item is watched, under
     * local field id 0. mapBindings returns 9 slots: 0 is the refresh layout at the root, 1 the
     * scroll view, 2 to 6 the text views, 7 the empty view and 8 the button.
     */
    public FragmentBankAccountBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.buttonRegisterBankAccount = (android.widget.Button) bindings[8];
        // Each view's tag is reset to null once the view is held in its field, so the binding
        // marker does not stay on the view.
        this.buttonRegisterBankAccount.setTag(null);
        this.bankNameText = (android.widget.TextView) bindings[2];
        this.bankNameText.setTag(null);
        this.branchNameText = (android.widget.TextView) bindings[3];
        this.branchNameText.setTag(null);
        this.accountTypeText = (android.widget.TextView) bindings[4];
        this.accountTypeText.setTag(null);
        this.accountNumberText = (android.widget.TextView) bindings[5];
        this.accountNumberText.setTag(null);
        this.accountNameText = (android.widget.TextView) bindings[6];
        this.accountNameText.setTag(null);
        this.emptyView = (jp.pelrirel.ticketcamp.view.widget.list.EmptyView_) bindings[7];
        this.emptyView.setTag(null);
        this.refresh = (android.support.v4.widget.SwipeRefreshLayout) bindings[0];
        this.refresh.setTag(null);
        this.scroll = (android.widget.ScrollView) bindings[1];
        this.scroll.setTag(null);
        // setRootTag links the root to this binding, and invalidateAll schedules the first full
        // bind before any item is set. With a null item all five texts become null, the bank name
        // counts as null, and so the button and empty view are VISIBLE and the scroll view GONE.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x40 alone. Every mask in executeBindings (0x43, 0x45, 0x49,
     * 0x51, 0x61) contains 0x40, so the next pass rereads and rewrites every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 5 :
                setBankAccount((BankAccountItem) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setBankAccount(@Nullable BankAccountItem BankAccount) {
        // updateRegistration(0, ...) moves the change listener from the previous item to this one,
        // or to none when given null, so later field notifications reach onFieldChange with local
        // id 0.
        updateRegistration(0, BankAccount);
        this.mBankAccount = BankAccount;
        synchronized(this) {
            // Bit 0x1 is part of every view mask, so replacing the item refreshes all five texts
            // and all three visibilities on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public BankAccountItem getBankAccount() {
        return mBankAccount;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBankAccount((BankAccountItem) object, fieldId);
        }
        return false;
    }
    /**
     * Maps the item's notification id to a dirty bit: 0 (the whole item) sets 0x1, 7 sets the
     * bank-name bit 0x2, 6 the branch bit 0x4, 4 the type-label bit 0x8, 2 the number bit 0x10 and
     * 1 the name bit 0x20. Any other id returns false, so no rebind follows.
     */
    private boolean onChangeBankAccount(BankAccountItem BankAccount, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            case 1:
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            case 2:
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            case 4:
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            case 6:
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case 7:
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The snapshot and the reset happen together under the lock, so a change flagged while
        // this pass runs lands in mDirtyFlags and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String bankAccountBankName = null;
        int bankAccountBankNameVisibility = 0;
        jp.pelrirel.ticketcamp.viewmodel.BankAccountItem bankAccount = mBankAccount;
        java.lang.String bankAccountBankBranchName = null;
        java.lang.String bankAccountAccountTypeDisplay = null;
        java.lang.String bankAccountAccountName = null;
        int bankNameVisibility = 0;
        java.lang.String bankAccountAccountNumber = null;

        // 0x7f covers bits 0 to 6, every input bit; if none is set, no getter is called and every
        // local keeps its null or 0 default.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each mask is the field's own bit plus 0x1 (new item) and 0x40 (invalidate all). For
            // example, a number change sets 0x10, and 0x10 & 0x51 is nonzero while 0x10 & 0x43 is
            // zero, so only the account number is reread.
            if ((dirtyFlags & 0x51L) != 0) {

                    // With a null item the value stays null and is written as null into the text
                    // view below.
                    if (bankAccount != null) {
                        // read bankAccount.accountNumber
                        bankAccountAccountNumber = bankAccount.getAccountNumber();
                    }
            }
            // Visibility depends only on whether bankName is null. A null name, including one from
            // a null item, makes the register button and empty view VISIBLE and the scroll view
            // GONE; any non-null name, even an empty string, flips all three.
            if ((dirtyFlags & 0x43L) != 0) {

                    if (bankAccount != null) {
                        // read bankAccount.bankName
                        bankAccountBankName = bankAccount.getBankName();
                    }


                    // read bankAccount.bankName == null
                    boolean bankAccountBankNameEmpty = (bankAccountBankName) == (null);
                    // read bankAccount.bankName != null
                    boolean bankAccountBankNameEmpty1 = !(bankAccountBankNameEmpty);
                if((dirtyFlags & 0x43L) != 0) {
                    if(bankAccountBankNameEmpty) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x43L) != 0) {
                    if(bankAccountBankNameEmpty1) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    // read bankAccount.bankName == null ? View.VISIBLE : View.GONE
                    bankNameVisibility = ((bankAccountBankNameEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read bankAccount.bankName != null ? View.VISIBLE : View.GONE
                    bankAccountBankNameVisibility = ((bankAccountBankNameEmpty1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x45L) != 0) {

                    if (bankAccount != null) {
                        // read bankAccount.bankBranchName
                        bankAccountBankBranchName = bankAccount.getBankBranchName();
                    }
            }
            // Reads the display label as a String rather than the numeric account type, so this
            // screen shows text where the form screen checks a radio button.
            if ((dirtyFlags & 0x49L) != 0) {

                    if (bankAccount != null) {
                        // read bankAccount.accountTypeDisplay
                        bankAccountAccountTypeDisplay = bankAccount.getAccountTypeDisplay();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {

                    if (bankAccount != null) {
                        // read bankAccount.accountName
                        bankAccountAccountName = bankAccount.getAccountName();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x43L) != 0) {

            // One mask drives all three visibilities and the bank-name text, since all four come
            // from the single getBankName read above.
            this.buttonRegisterBankAccount.setVisibility(bankNameVisibility);
            this.emptyView.setVisibility(bankNameVisibility);
            this.scroll.setVisibility(bankAccountBankNameVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bankNameText, bankAccountBankName);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.branchNameText, bankAccountBankBranchName);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.accountTypeText, bankAccountAccountTypeDisplay);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.accountNumberText, bankAccountAccountNumber);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.accountNameText, bankAccountAccountName);
        }
    }

    @NonNull
    public static FragmentBankAccountBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentBankAccountBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns its binding, which is cast to this
        // class.
        return (FragmentBankAccountBinding)android.databinding.DataBindingUtil.<FragmentBankAccountBinding>inflate(inflater, jp.pelrirel.ticketcamp.R.layout.fragment_bank_account, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentBankAccountBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentBankAccountBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, then hands the new root to bind for the tag
        // check.
        return bind(inflater.inflate(jp.pelrirel.ticketcamp.R.layout.fragment_bank_account, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentBankAccountBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentBankAccountBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must equal this layout's tag string; any other view, including one with
        // no tag, throws RuntimeException rather than binding views at the wrong slots.
        if (!"layout/fragment_bank_account_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentBankAccountBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): bankAccount
        flag 1 (0x2L): bankAccount.bankName
        flag 2 (0x4L): bankAccount.bankBranchName
        flag 3 (0x8L): bankAccount.accountTypeDisplay
        flag 4 (0x10L): bankAccount.accountNumber
        flag 5 (0x20L): bankAccount.accountName
        flag 6 (0x40L): invalidate all
        flag 7 (0x80L): bankAccount.bankName != null is false
        flag 8 (0x100L): bankAccount.bankName != null is true
        flag 9 (0x200L): bankAccount.bankName == null is false
        flag 10 (0x400L): bankAccount.bankName == null is true
    flag mapping end*/
}
