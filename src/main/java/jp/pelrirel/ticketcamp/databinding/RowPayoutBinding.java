/*
 * Binds one PayoutItem to a card row showing ticket id, event name, an amount title, an amount
 * value and a breakdown. The breakdown's container is hidden for refunds. The item resolves the
 * amount title, the amount value and the breakdown with the root view's context; the other values
 * come from plain getters. setItem, or setVariable with id 19, stores the item, sets a dirty bit
 * under the object's lock and requests a rebind. executeBindings later takes and clears the bits
 * and writes all six view properties in one pass.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.viewmodel.PayoutItem;

public class RowPayoutBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final TextView amountTitle;
    public final TextView amountValue;
    public final TextView breakdown;
    public final LinearLayout breakdownContainer;
    public final TextView eventName;
    private final CardView mboundView0;
    private final LinearLayout mboundView1;
    public final TextView ticketId;
    private PayoutItem mItem;

    public RowPayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Maps eight views by layout index: card 0, inner layout 1, event name 2, ticket id 3,
        // amount title 4, amount value 5, container 6, breakdown 7. A view of the wrong type at
        // any index throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.amountTitle = (TextView) bindings[4];
        this.amountTitle.setTag(null);
        this.amountValue = (TextView) bindings[5];
        this.amountValue.setTag(null);
        this.breakdown = (TextView) bindings[7];
        this.breakdown.setTag(null);
        this.breakdownContainer = (LinearLayout) bindings[6];
        this.breakdownContainer.setTag(null);
        this.eventName = (TextView) bindings[2];
        this.eventName.setTag(null);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.ticketId = (TextView) bindings[3];
        this.ticketId.setTag(null);
        setRootTag(root);
        // Bit 0x2 makes the first pass fill every view, even with no item set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // An assignment, so pending bits are replaced; 0x2 still passes the 0x3 test.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings clears the flags.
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
            // Only id 19 is accepted, and the cast throws if the value is not a PayoutItem. Other
            // ids return false.
            case 19:
                setItem((PayoutItem) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(PayoutItem Item) {
        // The item is stored before the bit is set, so the pass that clears the bit reads it.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners hear of id 19 now; the views change only when the scheduled rebind runs.
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public PayoutItem getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are taken and cleared under the lock, so a set that arrives during this pass
            // is not dropped but triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isRefund = false;
        java.lang.String ItemBreakdownGetRootContext = null;
        jp.pelrirel.ticketcamp.viewmodel.PayoutItem item = mItem;
        java.lang.String ItemAmountTitleGetRootContext = null;
        java.lang.CharSequence ItemEventName = null;
        java.lang.String ItemAmountDisplayGetRootContext = null;
        java.lang.String ItemTicketIdDisplay = null;
        int breakdownContainerBooleanIsRefundViewGONEViewVISIBLE = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item isRefund stays false, so the breakdown container stays VISIBLE
            // while every text, the breakdown included, is set to null.
            if (item != null) {
                // read item.isRefund
                isRefund = item.isRefund();
                // read item.ticketIdDisplay
                ItemTicketIdDisplay = item.getTicketIdDisplay();
                // read item.getAmountDisplay(Root.Context)
                ItemAmountDisplayGetRootContext = item.getAmountDisplay(getRoot().getContext());
                // read item.getAmountTitle(Root.Context)
                ItemAmountTitleGetRootContext = item.getAmountTitle(getRoot().getContext());
                // read item.getBreakdown(Root.Context)
                ItemBreakdownGetRootContext = item.getBreakdown(getRoot().getContext());
                // read item.eventName
                ItemEventName = item.getEventName();
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(isRefund) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read item.isRefund ? View.GONE : View.VISIBLE
                breakdownContainerBooleanIsRefundViewGONEViewVISIBLE = ((isRefund) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // The mask is the same as above, so whatever was computed is always applied together.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.amountTitle, ItemAmountTitleGetRootContext);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.amountValue, ItemAmountDisplayGetRootContext);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.breakdown, ItemBreakdownGetRootContext);
            // The breakdown text is written in the line above whatever the refund state; only its
            // container's visibility depends on isRefund.
            this.breakdownContainer.setVisibility(breakdownContainerBooleanIsRefundViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.eventName, ItemEventName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.ticketId, ItemTicketIdDisplay);
        }
    }

    public static RowPayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RowPayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil building this class for row_payout.
        return (RowPayoutBinding) DataBindingUtil.inflate(inflater, R.layout.row_payout, root, attachToRoot,
                bindingComponent);
    }

    public static RowPayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static RowPayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates the layout with no parent, then runs bind's tag check.
        return bind(inflater.inflate(R.layout.row_payout, null, false), bindingComponent);
    }

    public static RowPayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RowPayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag or any other tag throws before any view is mapped.
        if (!"layout/row_payout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowPayoutBinding(bindingComponent, view);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
