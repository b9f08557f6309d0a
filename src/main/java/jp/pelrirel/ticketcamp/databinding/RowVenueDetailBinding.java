/*
 * Binds a venue summary to a row of text views (description, address, phone, access, parking and
 * capacity) plus a section header whose title is built from the venue name. setItem stores the
 * item, raises bit 0x1 under the instance lock and requests a rebind, while invalidateAll sets
 * 0x2. executeBindings copies and clears the flags, and when either low bit is set it reads the
 * item's public fields once, formats the header title from a string resource, and writes every
 * value to its view. The inflate and bind methods reach the constructor, which maps the tagged
 * views and schedules the first pass.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

public class RowVenueDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Item from setItem; null is allowed, and its fields are read directly rather than through
     * getters.
     */
    private jp.pelrirel.ticketcamp.viewmodel.PlaceSummary mItem;
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.LinearLayout mboundView2;
    public final android.widget.TextView venueInformationAccess;
    public final android.widget.TextView venueInformationAccommodationCount;
    public final android.widget.TextView venueInformationAddress;
    public final android.widget.TextView venueInformationParking;
    public final android.widget.TextView venueInformationPhoneNumber;
    public final jp.pelrirel.ticketcamp.view.widget.SectionHeaderView venueInformationSectionHeader;
    public final android.widget.TextView venueInformationVenueDescription;

    public RowVenueDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Nine tagged views. The indices do not follow field order: 0 root, 1 header, 2 inner
        // layout, 3 description, 4 address, 5 phone, 6 access, 7 parking and 8 capacity.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.venueInformationAccess = (android.widget.TextView) bindings[6];
        this.venueInformationAccess.setTag(null);
        this.venueInformationAccommodationCount = (android.widget.TextView) bindings[8];
        this.venueInformationAccommodationCount.setTag(null);
        this.venueInformationAddress = (android.widget.TextView) bindings[4];
        this.venueInformationAddress.setTag(null);
        this.venueInformationParking = (android.widget.TextView) bindings[7];
        this.venueInformationParking.setTag(null);
        this.venueInformationPhoneNumber = (android.widget.TextView) bindings[5];
        this.venueInformationPhoneNumber.setTag(null);
        this.venueInformationSectionHeader = (jp.pelrirel.ticketcamp.view.widget.SectionHeaderView) bindings[1];
        this.venueInformationSectionHeader.setTag(null);
        this.venueInformationVenueDescription = (android.widget.TextView) bindings[3];
        this.venueInformationVenueDescription.setTag(null);
        setRootTag(root);
        // Sets 0x2 so the header title and texts are written even before setItem is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with 0x2; executeBindings treats either bit of 0x3 as a full
            // refresh.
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
            // 19 is the only id accepted; other ids return false, and a value that is not a
            // PlaceSummary fails the cast.
            case 19:
                setItem((jp.pelrirel.ticketcamp.viewmodel.PlaceSummary) variable);
                return true;
        }
        return false;
    }

    public void setItem(jp.pelrirel.ticketcamp.viewmodel.PlaceSummary Item) {
        this.mItem = Item;
        // The field is written before the flag is raised, so a pass that sees 0x1 reads the new
        // item.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    public jp.pelrirel.ticketcamp.viewmodel.PlaceSummary getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Fields inside the item are not observed, so edits to them show only after setItem is
        // called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means an overlapping setItem raises a fresh bit and
        // another pass follows.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.pelrirel.ticketcamp.viewmodel.PlaceSummary item = mItem;
        java.lang.String itemPhone = null;
        java.lang.String itemAccess = null;
        java.lang.String venueInformationSectionHeaderResourcesGetStringVenueInformationSectionHeaderTitleItemName = null;
        java.lang.String itemDescription = null;
        java.lang.String itemAddress = null;
        java.lang.String itemParking = null;
        java.lang.String itemName = null;
        java.lang.String itemCapacity = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item every string stays null, so each text view is cleared.
            if (item != null) {
                // read item.phone
                itemPhone = item.phone;
                // read item.access
                itemAccess = item.access;
                // read item.description
                itemDescription = item.description;
                // read item.address
                itemAddress = item.address;
                // read item.parking
                itemParking = item.parking;
                // read item.name
                itemName = item.name;
                // read item.capacity
                itemCapacity = item.capacity;
            }
            // read venueInformationSectionHeader.getResources().getString(R.string.venue_information_section_header_title, item.name)
            venueInformationSectionHeaderResourcesGetStringVenueInformationSectionHeaderTitleItemName = venueInformationSectionHeader.getResources().getString(R.string.venue_information_section_header_title, itemName);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.venueInformationAccess, itemAccess);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.venueInformationAccommodationCount, itemCapacity);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.venueInformationAddress, itemAddress);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.venueInformationParking, itemParking);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.venueInformationPhoneNumber, itemPhone);
            // The header is a custom view, so its title goes through its own setTitle rather than
            // the text adapter.
            this.venueInformationSectionHeader.setTitle(venueInformationSectionHeaderResourcesGetStringVenueInformationSectionHeaderTitleItemName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.venueInformationVenueDescription, itemDescription);
        }
    }

    public static RowVenueDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RowVenueDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<RowVenueDetailBinding>inflate(inflater, R.layout.row_venue_detail, root, attachToRoot, bindingComponent);
    }

    public static RowVenueDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static RowVenueDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then applies the same tag check as bind.
        return bind(inflater.inflate(R.layout.row_venue_detail, null, false), bindingComponent);
    }

    public static RowVenueDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RowVenueDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a view tagged with this layout's marker string; any other tag, including
        // null, throws RuntimeException.
        if (!"layout/row_venue_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowVenueDetailBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
