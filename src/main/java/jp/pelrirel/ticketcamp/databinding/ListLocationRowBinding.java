/*
 * Binds a list row of three TextViews to a VenueEventGroupItem and shows its name, breadcrumbs
 * display and ticket count. No field is observed. setEventGroup sets dirty bit 0x1 and asks for a
 * rebind, and invalidateAll sets 0x2. executeBindings takes and clears the flags and refreshes all
 * three texts when either bit is set. Rows are built through the static inflate and bind methods,
 * which check the layout's root tag.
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
import jp.pelrirel.ticketcamp.viewmodel.location.VenueEventGroupItem;

public class ListLocationRowBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    // variables
    private VenueEventGroupItem mEventGroup;

    // System internal
    private long mDirtyFlags = -1L;

    public ListLocationRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed-field slots, so onFieldChange never has anything to handle.
        super(bindingComponent, root, 0);
        // Four tagged views: the root LinearLayout at slot 0 and the three TextViews at slots 1 to
        // 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-refresh bit, so the first pass fills all three texts.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 17 is accepted, the same id setEventGroup passes to notifyPropertyChanged.
        if (17 == variableId) {
            setEventGroup((VenueEventGroupItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEventGroup(@Nullable VenueEventGroupItem EventGroup) {
        // The item itself is not observed, so the row shows new data from it only after this
        // setter or invalidateAll runs again.
        this.mEventGroup = EventGroup;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public VenueEventGroupItem getEventGroup() {
        return mEventGroup;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so no field change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flags together keeps any bit set during the pass for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String eventGroupName = null;
        jp.pelrirel.ticketcamp.viewmodel.location.VenueEventGroupItem eventGroup = mEventGroup;
        java.lang.String eventGroupTicketCount = null;
        java.lang.String eventGroupBreadcrumbsDisplay = null;

        // Mask 0x3 is 0x1 | 0x2. Example: after setEventGroup the flags are 0x1, and 0x1 & 0x3 is
        // 1, so all three values are read again.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null group all three strings stay null, and each TextView is given null
                // text.
                if (eventGroup != null) {
                    // read EventGroup.name
                    eventGroupName = eventGroup.getName();
                        // read EventGroup.ticketCount
                    eventGroupTicketCount = eventGroup.getTicketCount();
                        // read EventGroup.breadcrumbsDisplay
                    eventGroupBreadcrumbsDisplay = eventGroup.getBreadcrumbsDisplay();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The views are not filled in the order the values were read: view 2 shows the
            // breadcrumbs and view 3 the ticket count.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, eventGroupName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, eventGroupBreadcrumbsDisplay);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, eventGroupTicketCount);
        }
    }
    @NonNull
    public static ListLocationRowBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListLocationRowBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListLocationRowBinding)DataBindingUtil.<ListLocationRowBinding>inflate(inflater, R.layout.list_location_row, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListLocationRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListLocationRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent view, then bind checks the root tag before wrapping the view.
        return bind(inflater.inflate(R.layout.list_location_row, null, false), bindingComponent);
    }
    @NonNull
    public static ListLocationRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListLocationRowBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from list_location_row and reports the tag it found.
        if (!"layout/list_location_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListLocationRowBinding(bindingComponent, view);
    }
}
