/*
 * Binds one point history entry to a row made of a linear layout and three text views: a date
 * line, a title, and an amount whose color shows whether the points were earned. setPointHistory
 * stores the item, raises bit 0x1 in mDirtyFlags under the instance lock and requests a rebind,
 * while invalidateAll sets bit 0x2 instead. executeBindings later copies and clears the flags, and
 * if either low bit was set it reads every value from the item once and pushes them all to the
 * views. The static inflate and bind methods lead to the constructor, which maps the tagged views
 * and schedules the first full pass.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

public class RowPointHistoryBinding extends ViewDataBinding {

    /**
     * Both are null, so mapBindings finds views only by the binding tags inside the layout, not
     * through included layouts or plain ids.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Last item passed to setPointHistory; null is allowed, and executeBindings copies it into a
     * local once per pass.
     */
    private jp.pelrirel.ticketcamp.viewmodel.point.PointHistory mPointHistory;
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;

    /**
     * root must be the root of the row_point_history layout; the bind methods check its tag before
     * calling here.
     */
    public RowPointHistoryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 4 is the count of tagged views: index 0 is the root layout, and indices 1, 2 and 3 are
        // the date, title and amount text views.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each tag is cleared once its view has been mapped, so the binding markers are no longer
        // left on the views.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Sets 0x2 so the first pass fills every view even before any item is given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing them; 0x2 is enough on its own because
            // executeBindings refreshes everything when any bit of 0x3 is set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        switch (variableId) {
            // 25 is the only id this binding accepts; other ids return false with no change, and a
            // value that is not a PointHistory makes the cast throw ClassCastException.
            case 25:
                setPointHistory((jp.pelrirel.ticketcamp.viewmodel.point.PointHistory) variable);
                return true;
        }
        return false;
    }

    public void setPointHistory(jp.pelrirel.ticketcamp.viewmodel.point.PointHistory PointHistory) {
        this.mPointHistory = PointHistory;
        // The field is written before the flag is raised, so a pass that sees 0x1 also sees the
        // new item.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    public jp.pelrirel.ticketcamp.viewmodel.point.PointHistory getPointHistory() {
        return mPointHistory;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes inside the item do not rebind this row;
        // call setPointHistory again to refresh it.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a setPointHistory call made during this pass
        // raises a fresh bit and leads to another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String pointHistorySettledAtDisplay = null;
        jp.pelrirel.ticketcamp.viewmodel.point.PointHistory pointHistory = mPointHistory;
        int pointHistoryEarnedViewColorGetColorMboundView3AndroidColorPalletRed = 0;
        java.lang.String pointHistoryAmountDisplay = null;
        android.graphics.drawable.Drawable pointHistoryBackgroundDrawable = null;
        java.lang.String pointHistoryTitle = null;
        boolean pointHistoryEarned = false;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item every local keeps its default: null texts, a null background, and
            // earned false, so the amount is colored pallet_red.
            if (pointHistory != null) {
                // read pointHistory.getSettledAtDisplay(getRoot().getContext())
                pointHistorySettledAtDisplay = pointHistory.getSettledAtDisplay(getRoot().getContext());
                // read pointHistory.amountDisplay
                pointHistoryAmountDisplay = pointHistory.getAmountDisplay();
                // read pointHistory.getBackgroundDrawable(getRoot().getContext())
                pointHistoryBackgroundDrawable = pointHistory.getBackgroundDrawable(getRoot().getContext());
                // read pointHistory.title
                pointHistoryTitle = pointHistory.getTitle();
                // read pointHistory.earned
                pointHistoryEarned = pointHistory.isEarned();
            }
            // read pointHistory.earned ? @color/pallet_blue : @color/pallet_red
            if ((dirtyFlags & 0x3L) != 0) {
                if (pointHistoryEarned) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // Example: isEarned() true resolves pallet_blue against mboundView3, while false or a
            // null item resolves pallet_red.
            pointHistoryEarnedViewColorGetColorMboundView3AndroidColorPalletRed = pointHistoryEarned ? getColorFromResource(mboundView3, R.color.pallet_blue) : getColorFromResource(mboundView3, R.color.pallet_red);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, pointHistoryBackgroundDrawable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, pointHistorySettledAtDisplay);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, pointHistoryTitle);
            this.mboundView3.setTextColor(pointHistoryEarnedViewColorGetColorMboundView3AndroidColorPalletRed);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, pointHistoryAmountDisplay);
        }
    }

    public static RowPointHistoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RowPointHistoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<RowPointHistoryBinding>inflate(inflater, R.layout.row_point_history, root, attachToRoot, bindingComponent);
    }

    public static RowPointHistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static RowPointHistoryBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated without a parent, so no container supplies layout params; bind then checks the
        // root tag.
        return bind(inflater.inflate(R.layout.row_point_history, null, false), bindingComponent);
    }

    public static RowPointHistoryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RowPointHistoryBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view whose tag equals this layout's marker string is accepted; any other view,
        // including one with a null tag, throws RuntimeException.
        if (!"layout/row_point_history_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowPointHistoryBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pointHistory
        flag 1 (0x2L): null
        flag 2 (0x4L): pointHistory.earned ? @color/pallet_blue : @color/pallet_red
        flag 3 (0x8L): pointHistory.earned ? @color/pallet_blue : @color/pallet_red
    flag mapping end*/
}
