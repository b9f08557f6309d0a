/*
 * Binds one PointExpiration to a row of two texts: the expiry time and the amount, each taken from
 * the object's display methods. Its variable is id 24 and is set through setPointExpiration. The
 * setter stores the value, marks mDirtyFlags under the object's lock and requests a rebind.
 * executeBindings then takes and clears the flags and writes both texts in one pass. As in the
 * other rows, instances come from inflate or bind, and bind checks the root's layout tag first.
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
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.viewmodel.point.PointExpiration;

public class RowPointExpirationBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    // variables
    private PointExpiration mPointExpiration;

    public RowPointExpirationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three views at indexes 0 to 2: the root layout, then the expiry text and the amount
        // text. Each is cast to a fixed type, so a mismatched layout throws here.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Bit 0x2 ensures the first pass writes both texts, even before a value is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs the bits; 0x2 alone passes the 0x3 test in executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction or a set until executeBindings clears the flags.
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
            // Only id 24 is handled. The cast throws ClassCastException if the value is not a
            // PointExpiration; null passes. Other ids return false.
            case 24:
                setPointExpiration((PointExpiration) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setPointExpiration(PointExpiration PointExpiration) {
        // Stored before the dirty bit, so the pass that clears the bit sees this value.
        this.mPointExpiration = PointExpiration;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners are notified of id 24 before the rebind is requested; the texts change later.
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    public PointExpiration getPointExpiration() {
        return mPointExpiration;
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
            // Copying and clearing inside the lock means a set that arrives during this pass
            // leaves a new bit and another rebind.
            mDirtyFlags = 0;
        }
        java.lang.String pointExpirationExpiredAtDisplay = null;
        jp.pelrirel.ticketcamp.viewmodel.point.PointExpiration pointExpiration = mPointExpiration;
        java.lang.String pointExpirationAmountDisplay = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null value leaves both strings null, so both texts are set to null.
            if (pointExpiration != null) {
                // read pointExpiration.expiredAtDisplay()
                pointExpirationExpiredAtDisplay = pointExpiration.expiredAtDisplay();
                // read pointExpiration.amountDisplay()
                pointExpirationAmountDisplay = pointExpiration.amountDisplay();
            }
        }
        // The mask matches the one above, so the two texts are always written together.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, pointExpirationExpiredAtDisplay);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, pointExpirationAmountDisplay);
        }
    }

    public static RowPointExpirationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RowPointExpirationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // Relies on DataBindingUtil returning this class for row_point_expiration.
        return (RowPointExpirationBinding) DataBindingUtil.inflate(inflater, R.layout.row_point_expiration, root,
                attachToRoot, bindingComponent);
    }

    public static RowPointExpirationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static RowPointExpirationBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates the layout detached, then applies bind's tag check.
        return bind(inflater.inflate(R.layout.row_point_expiration, null, false), bindingComponent);
    }

    public static RowPointExpirationBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RowPointExpirationBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag or any other tag throws before any view is mapped.
        if (!"layout/row_point_expiration_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowPointExpirationBinding(bindingComponent, view);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
