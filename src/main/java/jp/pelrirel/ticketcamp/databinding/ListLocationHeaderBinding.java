/*
 * Binds a header that holds a LocationMapView_ to one LocationMapItem and passes its current
 * place, venue items and distance to the map's setLatLng, setPins and setMoveCamera. setVenue sets
 * dirty bit 0x2 and asks for a rebind, and invalidateAll sets 0x4. executeBindings clears the
 * flags and pushes all three values whenever either of those bits is set. One observed slot is
 * also reserved; onChangeMap handles it and sets bit 0x1.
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
import jp.pelrirel.ticketcamp.view.location.LocationMapView_;
import jp.pelrirel.ticketcamp.viewmodel.LocationMapItem;

public class ListLocationHeaderBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    public final LocationMapView_ map;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    private LocationMapItem mVenue;

    // System internal
    private long mDirtyFlags = -1L;

    public ListLocationHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves a single observed-field slot, which onFieldChange handles as local field
        // 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        // The map is slot 1 of the two tagged views, and slot 0 is the root LinearLayout.
        this.map = (LocationMapView_) bindings[1];
        this.map.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-refresh bit. Mask 0x6 in executeBindings includes it, so the map
            // gets every value on the first bind.
            mDirtyFlags = 0x4L;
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
        // Any id other than 30 returns false and changes nothing.
        if (30 == variableId) {
            setVenue((LocationMapItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVenue(@Nullable LocationMapItem Venue) {
        // The venue is not observed, so changes inside it reach the map only when setVenue or
        // invalidateAll runs again.
        this.mVenue = Venue;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    public LocationMapItem getVenue() {
        return mVenue;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only case handled; any other id reports no change.
                return onChangeMap((ViewDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMap(ViewDataBinding Map, int fieldId) {
        switch (fieldId) {
            // Only field id 0 sets bit 0x1 and returns true to request a rebind; other ids are
            // ignored.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Zeroing the flags in the same locked step means a setVenue call during binding keeps its
        // bit for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<jp.pelrirel.ticketcamp.viewmodel.location.VenueItem> venueVenueItems = null;
        jp.pelrirel.ticketcamp.viewmodel.LocationMapItem venue = mVenue;
        float venueDistance = 0f;
        com.google.android.gms.maps.model.LatLng venueCurrentPlace = null;

        // Mask 0x6 is 0x2 | 0x4. Example: after setVenue the flags are 0x2, and 0x2 & 0x6 is 2, so
        // the venue's values are read.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null venue sends a null place, null pins and a distance of 0f to the map.
                if (venue != null) {
                    // read Venue.venueItems
                    venueVenueItems = venue.getVenueItems();
                        // read Venue.distance
                    venueDistance = venue.getDistance();
                        // read Venue.currentPlace
                    venueCurrentPlace = venue.getCurrentPlace();
                }
        }
        // All three setters run together whenever the mask matches, so the map always gets place,
        // pins and distance from the same venue.
        if ((dirtyFlags & 0x6L) != 0) {

            this.map.setLatLng(venueCurrentPlace);
            this.map.setPins(venueVenueItems);
            this.map.setMoveCamera(venueDistance);
        }
    }
    @NonNull
    public static ListLocationHeaderBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListLocationHeaderBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListLocationHeaderBinding)DataBindingUtil.<ListLocationHeaderBinding>inflate(inflater, R.layout.list_location_header, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListLocationHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListLocationHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.list_location_header, null, false), bindingComponent);
    }
    @NonNull
    public static ListLocationHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListLocationHeaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from list_location_header and reports the tag it found.
        if (!"layout/list_location_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListLocationHeaderBinding(bindingComponent, view);
    }
}
