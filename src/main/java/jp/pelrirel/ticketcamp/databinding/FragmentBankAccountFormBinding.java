/*
 * Two-way binding between a bank-account item and an editable form. Bank and branch names are
 * shown in text views, the account type drives a radio group, and the account number and holder
 * name sit in edit texts. Model-to-view updates follow the dirty-bit path: setBankAccount or a
 * field notification sets bits, and executeBindings consumes them. View-to-model edits flow back
 * through three InverseBindingListener fields that write into the current item. The listeners are
 * attached only on the invalidate-all pass, and each one skips the write when no item is set.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.viewmodel.BankAccountItem;

public class FragmentBankAccountFormBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Five views that carry no binding tag are found by resource id and given slots 6 to 10,
        // after the tagged views in slots 0 to 5 of the 11-slot array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.form_wrapper, 6);
        sViewsWithIds.put(R.id.bank_account_type_saving, 7);
        sViewsWithIds.put(R.id.bank_account_type_checking, 8);
        sViewsWithIds.put(R.id.bank_account_number_background, 9);
        sViewsWithIds.put(R.id.bank_account_name_background, 10);
    }
    @NonNull
    public final android.widget.EditText bankAccountName;
    @NonNull
    public final android.widget.LinearLayout bankAccountNameBackground;
    @NonNull
    public final android.widget.EditText bankAccountNumber;
    @NonNull
    public final android.widget.LinearLayout bankAccountNumberBackground;
    @NonNull
    public final android.widget.RadioButton bankAccountTypeChecking;
    @NonNull
    public final android.widget.RadioButton bankAccountTypeSaving;
    @NonNull
    public final android.widget.LinearLayout formWrapper;
    @NonNull
    private final android.widget.ScrollView formScroll;
    @NonNull
    private final android.widget.TextView bankNameText;
    @NonNull
    private final android.widget.TextView branchNameText;
    @NonNull
    private final android.widget.RadioGroup accountTypeGroup;
    // variables
    private BankAccountItem mBankAccount;
    // Inverse Binding Event Handlers
    private InverseBindingListener accountNameChangedListener = new InverseBindingListener() {
        // Runs when the name field's text changes and copies that text into the item through
        // setAccountName. With no item set, the edit is dropped.
        @Override
        public void onChange() {
            // Inverse of bankAccount.accountName
            java.lang.String bankAccountAccountNameGetTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(bankAccountName);
            // bankAccount
            jp.pelrirel.ticketcamp.viewmodel.BankAccountItem bankAccount = mBankAccount;
            // bankAccount != null
            boolean bankAccountJavaLangObjectNull = false;

            // mBankAccount is read into a local once, so the null check and the setter use the
            // same item even if setBankAccount runs in between.
            bankAccountJavaLangObjectNull = (bankAccount) != (null);
            if (bankAccountJavaLangObjectNull) {

                bankAccount.setAccountName(((java.lang.String) bankAccountAccountNameGetTextString));
            }
        }
    };
    private InverseBindingListener accountNumberChangedListener = new InverseBindingListener() {
        // Mirrors the name listener for the number field and writes through setAccountNumber.
        @Override
        public void onChange() {
            // Inverse of bankAccount.accountNumber
            java.lang.String bankAccountAccountNumberGetTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(bankAccountNumber);
            // bankAccount
            jp.pelrirel.ticketcamp.viewmodel.BankAccountItem bankAccount = mBankAccount;
            // bankAccount != null
            boolean bankAccountJavaLangObjectNull = false;

            bankAccountJavaLangObjectNull = (bankAccount) != (null);
            if (bankAccountJavaLangObjectNull) {

                bankAccount.setAccountNumber(((java.lang.String) bankAccountAccountNumberGetTextString));
            }
        }
    };
    private InverseBindingListener accountTypeChangedListener = new InverseBindingListener() {
        // Stores the checked RadioButton's view id as the account type, so the type round-trips as
        // a view id. With nothing checked, RadioGroup reports -1 and that value is written.
        @Override
        public void onChange() {
            // Inverse of bankAccount.accountType
            int accountTypeGroupGetCheckedRadioButtonId = accountTypeGroup.getCheckedRadioButtonId();
            // bankAccount
            jp.pelrirel.ticketcamp.viewmodel.BankAccountItem bankAccount = mBankAccount;
            // bankAccount != null
            boolean bankAccountJavaLangObjectNull = false;

            bankAccountJavaLangObjectNull = (bankAccount) != (null);
            if (bankAccountJavaLangObjectNull) {

                bankAccount.setAccountType(accountTypeGroupGetCheckedRadioButtonId);
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Tagged slots are 0 for the root scroll view, 1 bank name, 2 branch, 3 type group, 4 number
     * and 5 name; the id-mapped views fill slots 6 to 10.
     */
    public FragmentBankAccountFormBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.bankAccountName = (android.widget.EditText) bindings[5];
        this.bankAccountName.setTag(null);
        // The id-mapped views in slots 6 to 10 keep their tags; only the tagged views have them
        // cleared.
        this.bankAccountNameBackground = (android.widget.LinearLayout) bindings[10];
        this.bankAccountNumber = (android.widget.EditText) bindings[4];
        this.bankAccountNumber.setTag(null);
        this.bankAccountNumberBackground = (android.widget.LinearLayout) bindings[9];
        this.bankAccountTypeChecking = (android.widget.RadioButton) bindings[8];
        this.bankAccountTypeSaving = (android.widget.RadioButton) bindings[7];
        this.formWrapper = (android.widget.LinearLayout) bindings[6];
        this.formScroll = (android.widget.ScrollView) bindings[0];
        this.formScroll.setTag(null);
        this.bankNameText = (android.widget.TextView) bindings[1];
        this.bankNameText.setTag(null);
        this.branchNameText = (android.widget.TextView) bindings[2];
        this.branchNameText.setTag(null);
        this.accountTypeGroup = (android.widget.RadioGroup) bindings[3];
        this.accountTypeGroup.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is also the only bit that attaches the three change listeners, so they are
                // installed only on the constructor's pass or after a later invalidateAll.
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
        // Re-registers the change listener from the old item to the new one, or to none for null,
        // under local field id 0.
        updateRegistration(0, BankAccount);
        this.mBankAccount = BankAccount;
        synchronized(this) {
            // Bit 0x1 is in every value mask but is not the 0x40 listener bit, so a new item
            // refreshes every view without re-attaching the listeners.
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
     * Maps notification ids to bits: 0 sets 0x1, 7 bank name 0x2, 6 branch 0x4, 3 account type
     * 0x8, 2 number 0x10 and 1 name 0x20. Unknown ids return false and trigger no rebind.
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
            case 3:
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
        long dirtyFlags = 0;
        // Taking and clearing the flags under one lock means a notification raised during this
        // pass, for example by a listener writing back, is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String bankAccountBankName = null;
        jp.pelrirel.ticketcamp.viewmodel.BankAccountItem bankAccount = mBankAccount;
        java.lang.String bankAccountBankBranchName = null;
        int bankAccountAccountType = 0;
        java.lang.String bankAccountAccountName = null;
        java.lang.String bankAccountAccountNumber = null;

        // If none of bits 0 to 6 is set, no getter runs and nothing below the masks is written.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each mask is a field bit plus 0x1 and 0x40. For example, a type change sets 0x8, and
            // 0x8 & 0x49 is nonzero, so only the radio group is updated.
            if ((dirtyFlags & 0x51L) != 0) {

                    if (bankAccount != null) {
                        // read bankAccount.accountNumber
                        bankAccountAccountNumber = bankAccount.getAccountNumber();
                    }
            }
            if ((dirtyFlags & 0x43L) != 0) {

                    if (bankAccount != null) {
                        // read bankAccount.bankName
                        bankAccountBankName = bankAccount.getBankName();
                    }
            }
            if ((dirtyFlags & 0x45L) != 0) {

                    if (bankAccount != null) {
                        // read bankAccount.bankBranchName
                        bankAccountBankBranchName = bankAccount.getBankBranchName();
                    }
            }
            // With no item the type stays 0, and that 0 is still passed to the radio group below.
            if ((dirtyFlags & 0x49L) != 0) {

                    if (bankAccount != null) {
                        // read bankAccount.accountType
                        bankAccountAccountType = bankAccount.getAccountType();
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
        if ((dirtyFlags & 0x61L) != 0) {

            // Writing text here fires the field's watcher, so accountNameChangedListener runs and
            // stores the same string back into the item. The adapter leaves the view alone when
            // its content already matches, so a value that came from the field itself does not
            // reset its text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bankAccountName, bankAccountAccountName);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // The before, on and after callbacks are null, so the watcher only notifies the
            // inverse listener.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.bankAccountName, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, accountNameChangedListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.bankAccountNumber, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, accountNumberChangedListener);
            // Installs a checked-change listener on the group that calls
            // accountTypeChangedListener; no extra OnCheckedChangeListener is passed.
            android.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.accountTypeGroup, (android.widget.RadioGroup.OnCheckedChangeListener)null, accountTypeChangedListener);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // Same round trip as the name field: the number watcher copies the written text back
            // through accountNumberChangedListener.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bankAccountNumber, bankAccountAccountNumber);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.bankNameText, bankAccountBankName);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.branchNameText, bankAccountBankBranchName);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // Checks the button whose view id equals the stored type, the same id the type
            // listener wrote from getCheckedRadioButtonId.
            android.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.accountTypeGroup, bankAccountAccountType);
        }
    }

    @NonNull
    public static FragmentBankAccountFormBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentBankAccountFormBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentBankAccountFormBinding)android.databinding.DataBindingUtil.<FragmentBankAccountFormBinding>inflate(inflater, jp.pelrirel.ticketcamp.R.layout.fragment_bank_account_form, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentBankAccountFormBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentBankAccountFormBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then lets bind verify the layout tag.
        return bind(inflater.inflate(jp.pelrirel.ticketcamp.R.layout.fragment_bank_account_form, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentBankAccountFormBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentBankAccountFormBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws RuntimeException for any view whose tag is not this form layout's tag, so a
        // foreign view is never read by these slot indices.
        if (!"layout/fragment_bank_account_form_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentBankAccountFormBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): bankAccount
        flag 1 (0x2L): bankAccount.bankName
        flag 2 (0x4L): bankAccount.bankBranchName
        flag 3 (0x8L): bankAccount.accountType
        flag 4 (0x10L): bankAccount.accountNumber
        flag 5 (0x20L): bankAccount.accountName
        flag 6 (0x40L): invalidate all
    flag mapping end*/
}
