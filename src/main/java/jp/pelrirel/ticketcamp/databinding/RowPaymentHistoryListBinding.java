/*
 * Binds one PaymentHistoryItem to a payment history row. The section header is titled with the
 * ticket id through a format string resource, and the row also shows the event name, the payment
 * completion time and a breakdown that the item resolves with the row's context. Callers obtain an
 * instance through inflate or bind and pass the item with setItem or with setVariable id 19. Each
 * setter marks mDirtyFlags under the object's lock and requests a rebind. executeBindings then
 * takes and clears the flags, reads the item once and writes all four views in one step.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;
import jp.pelrirel.ticketcamp.viewmodel.payment.PaymentHistoryItem;

public class RowPaymentHistoryListBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final TextView breakdown;
    public final TextView eventName;
    private final RelativeLayout mboundView0;
    private final LinearLayout mboundView2;
    public final TextView paymentAt;
    public final SectionHeaderView sectionHeader;
    private PaymentHistoryItem mItem;

    public RowPaymentHistoryListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Maps six views at indexes 0 to 5. Index order follows the layout rather than the field
        // order: header 1, event name 3, payment time 4, breakdown 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.breakdown = (TextView) bindings[5];
        this.breakdown.setTag(null);
        this.eventName = (TextView) bindings[3];
        this.eventName.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.paymentAt = (TextView) bindings[4];
        this.paymentAt.setTag(null);
        this.sectionHeader = (SectionHeaderView) bindings[1];
        this.sectionHeader.setTag(null);
        setRootTag(root);
        // Marks bit 0x2 so the first pass fills every view. If no item is set yet, this includes a
        // header formatted with ticket id 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces any pending bits rather than adding to them; 0x2 alone still triggers
            // a full pass.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings takes and clears the flags.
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
            // Only id 19 sets the item; a value of another type throws ClassCastException. Other
            // ids return false with no effect.
            case 19:
                setItem((PaymentHistoryItem) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(PaymentHistoryItem Item) {
        // The field is stored before the bit is raised, so the next pass sees this item.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public PaymentHistoryItem getItem() {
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
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means a setItem that arrives mid-pass leaves its
            // own bit and rebinds again.
            mDirtyFlags = 0;
        }
        java.lang.CharSequence ItemBreakdownGetRootContext = null;
        jp.pelrirel.ticketcamp.viewmodel.payment.PaymentHistoryItem item = mItem;
        java.lang.String rowSectionHeaderGetStringRowPaymentHistoryRowTicketIdItemTicketId = null;
        java.lang.String ItemPaymentCompletedAtDisplay = null;

        java.lang.CharSequence ItemEventName = null;
        // Defaults to 0 and stays 0 when the item is null.
        long ItemTicketId = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null item leaves the event name, breakdown and payment time null, so those texts
            // are set to null.
            if (item != null) {
                // read item.getBreakdown(Root.Context)
                ItemBreakdownGetRootContext = item.getBreakdown(getRoot().getContext());
                // read item.ticketId
                ItemTicketId = item.getTicketId();
                // read item.paymentCompletedAtDisplay
                ItemPaymentCompletedAtDisplay = item.getPaymentCompletedAtDisplay();
                // read item.eventName
                ItemEventName = item.getEventName();
            }

            // read sectionHeader.getResources().getString(R.string.payment_history_row_ticket_id, item.ticketId)
            rowSectionHeaderGetStringRowPaymentHistoryRowTicketIdItemTicketId = sectionHeader.getResources().getString(R.string.payment_history_row_ticket_id, ItemTicketId);
        }
        // Runs only when an item change (0x1) or a full refresh (0x2) is pending. The mask matches
        // the one above, so the values computed there are applied here.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.breakdown, ItemBreakdownGetRootContext);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.eventName, ItemEventName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.paymentAt, ItemPaymentCompletedAtDisplay);
            // The header receives its title through its own setter rather than the text adapter.
            this.sectionHeader.setTitle(rowSectionHeaderGetStringRowPaymentHistoryRowTicketIdItemTicketId);
        }
    }

    public static RowPaymentHistoryListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RowPaymentHistoryListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil returning this class for this layout.
        return (RowPaymentHistoryListBinding) DataBindingUtil.inflate(inflater, R.layout.row_payment_history_list, root,
                attachToRoot, bindingComponent);
    }

    public static RowPaymentHistoryListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static RowPaymentHistoryListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates the layout detached, then applies bind's tag check.
        return bind(inflater.inflate(R.layout.row_payment_history_list, null, false), bindingComponent);
    }

    public static RowPaymentHistoryListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RowPaymentHistoryListBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws for a null tag or any other tag, before the constructor maps views.
        if (!"layout/row_payment_history_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowPaymentHistoryListBinding(bindingComponent, view);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
