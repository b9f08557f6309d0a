/*
 * Wraps the root LinearLayout of a list section footer and holds a VenueItem, but no view reads
 * that item, so executeBindings has nothing to push and only clears the dirty flags. setVenue only
 * stores the reference; it sets no dirty bit and requests no rebind. invalidateAll still sets bit
 * 0x2 and schedules a pass that changes no view. Instances come from the static inflate and bind
 * methods, which check the layout's root tag.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.viewmodel.location.VenueItem;

public class ListLocationSectionFooterBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    private VenueItem mVenue;

    // System internal
    private long mDirtyFlags = -1L;

    public ListLocationSectionFooterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No observed fields, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0);
        // Only one tagged view exists, the root at slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the only flag bit in use, which executeBindings clears without touching any
            // view.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The id 30 also selects the venue in ListLocationHeaderBinding's setVariable, but here it
        // expects a VenueItem rather than a LocationMapItem.
        if (30 == variableId) {
            setVenue((VenueItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVenue(@Nullable VenueItem Venue) {
        // No dirty bit, property notification or rebind follows, so the views are unchanged and
        // hasPendingBindings keeps its current answer.
        this.mVenue = Venue;
    }
    public VenueItem getVenue() {
        return mVenue;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags is all this pass does; after it, hasPendingBindings returns false.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ListLocationSectionFooterBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListLocationSectionFooterBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListLocationSectionFooterBinding)DataBindingUtil.<ListLocationSectionFooterBinding>inflate(inflater, R.layout.list_location_section_footer, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListLocationSectionFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListLocationSectionFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent view, then bind checks the root tag before wrapping the view.
        return bind(inflater.inflate(R.layout.list_location_section_footer, null, false), bindingComponent);
    }
    @NonNull
    public static ListLocationSectionFooterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListLocationSectionFooterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from list_location_section_footer and reports the tag it
        // found.
        if (!"layout/list_location_section_footer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListLocationSectionFooterBinding(bindingComponent, view);
    }
}
