/*
 * Binds a point summary to a row holding an amount text view and an invitation text view that is
 * shown or hidden. setPointSummary stores the item, raises bit 0x1 under the instance lock and
 * requests a rebind, while invalidateAll sets 0x2. executeBindings copies and clears the flags,
 * and when either low bit is set it reads the amount, the underlined invitation text and the show
 * flag, then writes all three to the views. The inflate and bind methods reach the constructor,
 * which maps the views and schedules the first pass.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

public class RowPointSummaryBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Item from setPointSummary; null is allowed and leaves the views empty.
     */
    private jp.pelrirel.ticketcamp.viewmodel.point.PointSummary mPointSummary;
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * Unlike the root layout, both text views are public, so callers can reach them directly;
     * executeBindings overwrites their text on every pass.
     */
    public final android.widget.TextView pointSummary;
    public final android.widget.TextView pointSummaryInvitation;

    public RowPointSummaryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three tagged views: index 0 is the root layout, 1 is the amount text and 2 is the
        // invitation text.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pointSummary = (android.widget.TextView) bindings[1];
        this.pointSummary.setTag(null);
        this.pointSummaryInvitation = (android.widget.TextView) bindings[2];
        this.pointSummaryInvitation.setTag(null);
        setRootTag(root);
        // Sets 0x2 so the first pass runs even if no summary is ever given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            // 26 is the only id accepted; other ids return false, and a value that is not a
            // PointSummary fails the cast.
            case 26:
                setPointSummary((jp.pelrirel.ticketcamp.viewmodel.point.PointSummary) variable);
                return true;
        }
        return false;
    }

    public void setPointSummary(jp.pelrirel.ticketcamp.viewmodel.point.PointSummary PointSummary) {
        this.mPointSummary = PointSummary;
        // The field is set before the flag is raised, so the pass that sees 0x1 reads the new
        // summary.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    public jp.pelrirel.ticketcamp.viewmodel.point.PointSummary getPointSummary() {
        return mPointSummary;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing inside the summary is observed, so its changes show only after setPointSummary
        // is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps a concurrent setPointSummary from being lost;
        // it raises a new bit and schedules another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.text.SpannableString pointSummaryUnderLineInvitationCodeText = null;
        int pointSummaryInvitationViewVISIBLEViewGONE = 0;
        jp.pelrirel.ticketcamp.viewmodel.point.PointSummary pointSummary = mPointSummary;
        boolean pointSummaryShowInvitationCodeText = false;
        java.lang.String pointSummaryAmountDisplay = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null summary all texts stay null and the show flag stays false, so the
            // invitation view becomes GONE.
            if (pointSummary != null) {
                // read pointSummary.getUnderLineInvitationCodeText(getRoot().getContext())
                pointSummaryUnderLineInvitationCodeText = pointSummary.getUnderLineInvitationCodeText(getRoot().getContext());
                // read pointSummary.showInvitationCodeText()
                pointSummaryShowInvitationCodeText = pointSummary.showInvitationCodeText();
                // read pointSummary.amountDisplay
                pointSummaryAmountDisplay = pointSummary.getAmountDisplay();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (pointSummaryShowInvitationCodeText) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // Example: showInvitationCodeText() true gives View.VISIBLE; false or a null summary
            // gives View.GONE, which also frees the view's space in the layout.
            pointSummaryInvitationViewVISIBLEViewGONE = pointSummaryShowInvitationCodeText ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.pointSummary, pointSummaryAmountDisplay);
            // The underlined text is set even when the view is about to be hidden, so it is
            // already current if a later pass shows it.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.pointSummaryInvitation, pointSummaryUnderLineInvitationCodeText);
            this.pointSummaryInvitation.setVisibility(pointSummaryInvitationViewVISIBLEViewGONE);
        }
    }

    public static RowPointSummaryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RowPointSummaryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<RowPointSummaryBinding>inflate(inflater, R.layout.row_point_summary, root, attachToRoot, bindingComponent);
    }

    public static RowPointSummaryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static RowPointSummaryBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then runs the same tag check as bind.
        return bind(inflater.inflate(R.layout.row_point_summary, null, false), bindingComponent);
    }

    public static RowPointSummaryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RowPointSummaryBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker string, including a null tag, by
        // throwing RuntimeException.
        if (!"layout/row_point_summary_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowPointSummaryBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pointSummary
        flag 1 (0x2L): null
        flag 2 (0x4L): pointSummary.showInvitationCodeText() ? View.VISIBLE : View.GONE
        flag 3 (0x8L): pointSummary.showInvitationCodeText() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
