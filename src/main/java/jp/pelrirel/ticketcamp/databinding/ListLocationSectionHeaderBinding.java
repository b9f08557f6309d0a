/*
 * Binds a VenueItem to a location list section header, putting the venue name into a
 * SectionHeaderView title and the distance into a TextView. setVenue stores the item, sets dirty
 * bit 0 and requests a rebind, while invalidateAll replaces the flags with bit 1. executeBindings,
 * which the data binding base class runs after a rebind request, takes and clears the flags under
 * the lock and then writes both strings to the views. Static inflate and bind methods create an
 * instance from the list_location_section_header layout or from a view already inflated from it.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.view.View;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.viewmodel.location.VenueItem;

public class ListLocationSectionHeaderBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final jp.pelrirel.ticketcamp.view.widget.SectionHeaderView listLocationSectionHeader;
    private final android.widget.FrameLayout mboundView0;
    private final android.widget.TextView mboundView2;
    private VenueItem mVenue;

    // bit 0: venue changed, bit 1: full rebind requested
    private long mDirtyFlags = -1;

    public ListLocationSectionHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the root and fills 3 slots by each view's binding tag; with no
        // includes and no id map, only tagged views are found.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.listLocationSectionHeader = (jp.pelrirel.ticketcamp.view.widget.SectionHeaderView) bindings[1];
        // The tags used to find the views are cleared once the views are captured; setRootTag then
        // gives the root its own tag for this binding.
        this.listLocationSectionHeader.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Marking everything dirty here makes the first pass write to the views even if setVenue
        // is never called, in which case both values are null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bit 0, but 0x2 still falls in the 0x3
                // mask, so the next pass rebinds everything anyway.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a pass is pending, including the initial value of -1 before
            // invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        switch (variableId) {
            // binding variable id of venue
            case 30 :
                // A variable that is not a VenueItem fails the cast with ClassCastException; any
                // other id returns false so the caller knows this binding ignored it.
                setVenue((VenueItem) variable);
                return true;
        }
        return false;
    }

    public void setVenue(VenueItem Venue) {
        this.mVenue = Venue;
        synchronized(this) {
            // OR keeps a full-rebind bit that is already pending instead of wiping it.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id, 30, that setVariable accepts, so observers of this binding see the
        // venue change.
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    public VenueItem getVenue() {
        return mVenue;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers 0 observable fields, so no field change is ever handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a setVenue that arrives during this pass sets a fresh
            // bit and causes another pass rather than being lost.
            mDirtyFlags = 0;
        }
        java.lang.String venueName = null;
        java.lang.String venueDistance = null;
        jp.pelrirel.ticketcamp.viewmodel.location.VenueItem venue = mVenue;

        // Mask 0x3 covers both the venue bit and the full-rebind bit; a null venue leaves both
        // strings null, and those nulls are still passed to the views below.
        if ((dirtyFlags & 0x3L) != 0) {
                if (venue != null) {
                    // read venue.name
                    venueName = venue.getName();
                    // read venue.distance
                    venueDistance = venue.getDistance();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.listLocationSectionHeader.setTitle(venueName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, venueDistance);
        }
    }

    public static ListLocationSectionHeaderBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ListLocationSectionHeaderBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ListLocationSectionHeaderBinding>inflate(inflater, R.layout.list_location_section_header, root, attachToRoot, bindingComponent);
    }

    public static ListLocationSectionHeaderBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ListLocationSectionHeaderBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attach, then checks the root tag in bind.
        return bind(inflater.inflate(R.layout.list_location_section_header, null, false), bindingComponent);
    }

    public static ListLocationSectionHeaderBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ListLocationSectionHeaderBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root whose tag equals the layout tag string is accepted; a view from any other
        // layout throws RuntimeException, and the message includes the tag that was found.
        if (!"layout/list_location_section_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListLocationSectionHeaderBinding(bindingComponent, view);
    }
}
