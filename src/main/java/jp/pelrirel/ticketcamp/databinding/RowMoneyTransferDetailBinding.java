/*
 * Binds a MoneyTransferItem to the row_money_transfer_detail row, filling three TextViews with the
 * amount, the transfer fee and the bank account display. setItem, or setVariable(19, …), stores
 * the item, sets dirty bit 0x1 and requests a rebind. executeBindings clears the flags under the
 * lock, reads all three strings from the item and writes them in one step. The static inflate and
 * bind methods create the row and check its layout tag.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RowMoneyTransferDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final android.widget.TextView amount;
    public final android.widget.TextView bankAccount;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.TextView transferFee;
    private jp.pelrirel.ticketcamp.viewmodel.MoneyTransferItem mItem;

    /**
     * Bit 0x1 marks a new item and 0x2 a full invalidation; every access is inside
     * synchronized(this).
     */
    private long mDirtyFlags = -1;

    public RowMoneyTransferDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 is the LinearLayout root, 1 amount, 2 transferFee and 3 bankAccount. All
        // three text views are public for callers.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.amount = (android.widget.TextView) bindings[1];
        this.amount.setTag(null);
        this.bankAccount = (android.widget.TextView) bindings[3];
        this.bankAccount.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.transferFee = (android.widget.TextView) bindings[2];
        this.transferFee.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting rather than OR-ing is harmless, since both bits sit inside the 0x3
                // mask that executeBindings checks.
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // 19 is the item id, the same one RowMoneyTransferBinding uses, so the same item can
            // feed both the summary row and this detail row. Any other id returns false.
            case 19 :
                setItem((jp.pelrirel.ticketcamp.viewmodel.MoneyTransferItem) variable);
                variableSet= true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(jp.pelrirel.ticketcamp.viewmodel.MoneyTransferItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 19 are told first; the TextViews change only when the scheduled
        // rebind runs.
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public jp.pelrirel.ticketcamp.viewmodel.MoneyTransferItem getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing inside the item is observed, so changes to its fields after setItem stay hidden
        // until setItem or invalidateAll is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags together means a setItem racing with this pass leaves its
        // bit set for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.pelrirel.ticketcamp.viewmodel.MoneyTransferItem item = mItem;
        java.lang.String itemGetTransferFeeDisplayContext = null;
        java.lang.String itemBankAccountDisplay = null;
        java.lang.String itemGetAmountDisplayContext = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves all three strings null, so every text view is cleared.
                if (item != null) {
                    // read item.getTransferFeeDisplay(getRoot().getContext())
                    itemGetTransferFeeDisplayContext = item.getTransferFeeDisplay(getRoot().getContext());
                    // read item.bankAccountDisplay
                    itemBankAccountDisplay = item.getBankAccountDisplay();
                    // read item.getAmountDisplay(getRoot().getContext())
                    itemGetAmountDisplayContext = item.getAmountDisplay(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All three setText calls sit under one flag test, so any change to the item rewrites
            // all three views together.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.amount, itemGetAmountDisplayContext);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bankAccount, itemBankAccountDisplay);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.transferFee, itemGetTransferFeeDisplayContext);
        }
    }
    public static RowMoneyTransferDetailBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static RowMoneyTransferDetailBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (RowMoneyTransferDetailBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, jp.pelrirel.ticketcamp.R.layout.row_money_transfer_detail, root, attachToRoot, bindingComponent);
    }
    public static RowMoneyTransferDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static RowMoneyTransferDetailBinding inflate(LayoutInflater inflater,
            DataBindingComponent bindingComponent) {
        // Inflated without a parent, so the root gets no parent layout params before bind checks
        // its tag.
        return bind(inflater.inflate(jp.pelrirel.ticketcamp.R.layout.row_money_transfer_detail, null, false), bindingComponent);
    }
    public static RowMoneyTransferDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static RowMoneyTransferDetailBinding bind(View view,
            DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/row_money_transfer_detail_0" is accepted; any other view
        // raises a RuntimeException that names its tag.
        if (!"layout/row_money_transfer_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowMoneyTransferDetailBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
