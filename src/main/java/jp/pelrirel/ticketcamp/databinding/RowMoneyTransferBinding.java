/*
 * Binds a MoneyTransferItem to the row_money_transfer row: the formatted amount goes into
 * rowSalesAmount and a creation-time string into mboundView3. setItem, or setVariable(19, …),
 * stores the item, sets dirty bit 0x1 and requests a rebind. executeBindings then reads both
 * strings from the item and writes them to the two TextViews. The static inflate and bind methods
 * create the row and check its layout tag.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

public class RowMoneyTransferBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the row_sales_unit id to slot 4, so mapBindings also captures that view by its id even
     * though it has no binding expression.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.row_sales_unit, 4);
    }
    private final android.widget.FrameLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.TextView mboundView3;
    public final android.widget.TextView rowSalesAmount;
    public final android.widget.TextView rowSalesUnit;
    private jp.pelrirel.ticketcamp.viewmodel.MoneyTransferItem mItem;

    /**
     * Only bits 0x1 (item set) and 0x2 (invalidate all) are used; the starting value of -1 is
     * overwritten by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1;

    public RowMoneyTransferBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array has 5 slots: 0 FrameLayout root, 1 LinearLayout, 2 amount, 3 creation-time
        // text and 4 the unit text found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.rowSalesAmount = (android.widget.TextView) bindings[2];
        this.rowSalesAmount.setTag(null);
        // rowSalesUnit gets no setTag(null) here, and executeBindings never writes to it; it is
        // only exposed for callers to use.
        this.rowSalesUnit = (android.widget.TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 can drop a pending 0x1, but both bits fall in the 0x3 mask, so the
                // next pass still runs.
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
            // 19 is the item variable id; RowMoneyTransferDetailBinding uses the same id for its
            // own item, so one MoneyTransferItem can be handed to either binding through
            // setVariable. Other ids return false.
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
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public jp.pelrirel.ticketcamp.viewmodel.MoneyTransferItem getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The item isn't observed, so later changes to its amount or date appear only after
        // another setItem or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared atomically, so a setItem during the pass schedules a new
        // pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.pelrirel.ticketcamp.viewmodel.MoneyTransferItem item = mItem;
        java.lang.String itemFormattedAmount = null;
        java.lang.String itemGetCreatedAtDisplayContext = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item both strings stay null and both TextViews are cleared.
                if (item != null) {
                    // read item.formattedAmount
                    itemFormattedAmount = item.getFormattedAmount();
                    // read item.getCreatedAtDisplay(getRoot().getContext())
                    itemGetCreatedAtDisplayContext = item.getCreatedAtDisplay(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, itemGetCreatedAtDisplayContext);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.rowSalesAmount, itemFormattedAmount);
        }
    }
    public static RowMoneyTransferBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static RowMoneyTransferBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (RowMoneyTransferBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, jp.pelrirel.ticketcamp.R.layout.row_money_transfer, root, attachToRoot, bindingComponent);
    }
    public static RowMoneyTransferBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static RowMoneyTransferBinding inflate(LayoutInflater inflater,
            DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(jp.pelrirel.ticketcamp.R.layout.row_money_transfer, null, false), bindingComponent);
    }
    public static RowMoneyTransferBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static RowMoneyTransferBinding bind(View view,
            DataBindingComponent bindingComponent) {
        // A root whose tag is not "layout/row_money_transfer_0" causes a RuntimeException that
        // reports the tag it found.
        if (!"layout/row_money_transfer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowMoneyTransferBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
