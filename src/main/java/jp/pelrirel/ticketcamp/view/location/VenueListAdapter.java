/*
 * Shows venues as a sectioned list: each venue is a section with a section header, one row per
 * event group and a section footer, and an optional top header holds a map. addVenues appends to
 * two parallel lists, then calls resetDataSource and notifyDataSetChanged; clear does the same
 * with empty lists. Flat adapter positions are turned into section/row index paths by the base
 * class, and the bind and click handlers use those paths to pick the venue or event group. The
 * header holder is kept so onDestroyView can remove its map fragment, and a weak reference to the
 * RecyclerView lets the map stop the list from taking its touch events.
 */
package jp.pelrirel.ticketcamp.view.location;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.databinding.ListLocationHeaderBinding;
import jp.pelrirel.ticketcamp.databinding.ListLocationRowBinding;
import jp.pelrirel.ticketcamp.databinding.ListLocationSectionFooterBinding;
import jp.pelrirel.ticketcamp.databinding.ListLocationSectionHeaderBinding;
import jp.pelrirel.ticketcamp.rest.entity.VenueEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.widget.list.BindingViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.FooterViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.LocationMapItem;
import jp.pelrirel.ticketcamp.viewmodel.location.VenueEventGroupItem;
import jp.pelrirel.ticketcamp.viewmodel.location.VenueItem;

class VenueListAdapter extends BaseListAdapter<ViewHolder> {
    /**
     * Parallel to mEventSets: index i here and index i there describe the same venue, because
     * addVenue appends to both together; getRowCount relies on the two sizes matching.
     */
    private List<VenueItem> mVenues;
    private List<List<VenueEventGroupItem>> mEventSets;
    private OnClickVenueListener mOnClickVenueListener;
    private OnClickEventGroupListener mOnClickEventGroupListener;
    /**
     * Held weakly so the adapter does not by itself keep the RecyclerView reachable; it stays null
     * until referRecyclerView is called.
     */
    private WeakReference<RecyclerView> mRecyclerViewWeakReference;
    /**
     * Passed with the venue list to the map item when the header binds; null until
     * setCurrentLocation is called.
     */
    private LatLng mCurrentLocation;
    /**
     * The most recently created header holder, which onDestroyView uses to remove the map
     * fragment.
     */
    private HeaderViewHolder mHeaderViewHolder;

    public VenueListAdapter() {
        this(false);
    }

    /**
     * The page footer is off and section headers and footers are on, so a venue with 3 event
     * groups would show as a section header, 3 rows and a section footer.
     */
    public VenueListAdapter(boolean headerVisible) {
        super();
        mVenues = new ArrayList<>();
        mEventSets = new ArrayList<>();
        setShowFooter(false);
        setShowHeader(headerVisible);
        setShowSectionHeader(true);
        setShowSectionFooter(true);
    }

    @Override
    public int getSectionCount() {
        return mVenues.size();
    }

    @Override
    public int getRowCount(int sectionIndex) {
        // sectionIndex must be below the number of venues, or ArrayList.get throws
        // IndexOutOfBoundsException.
        return mEventSets.get(sectionIndex).size();
    }

    public void clear() {
        // Replaced with new lists, then resetDataSource runs before notifyDataSetChanged, the same
        // order addVenues uses.
        mVenues = new ArrayList<>();
        mEventSets = new ArrayList<>();
        resetDataSource();
        notifyDataSetChanged();
    }

    public void setCurrentLocation(LatLng location) {
        // Nothing is notified here, so the map shows the new location only the next time the
        // header binds.
        mCurrentLocation = location;
    }

    public void referRecyclerView(RecyclerView recyclerView) {
        // Must be called before the header binds, or the map's touch listener is not attached.
        mRecyclerViewWeakReference = new WeakReference<>(recyclerView);
    }

    /**
     * Appends to what is already shown and notifies once after the whole loop; an empty list still
     * resets and notifies.
     */
    public void addVenues(List<VenueEntity> venueEntities) {
        for (VenueEntity entity : venueEntities) {
            addVenue(entity);
        }
        resetDataSource();
        notifyDataSetChanged();
    }

    private void addVenue(VenueEntity entity) {
        mVenues.add(new VenueItem(entity.getPlace()));
        mEventSets.add(VenueEventGroupItem.fromEntities(entity.getEventGroups()));
    }

    private VenueItem getVenue(IndexPath indexPath) {
        return mVenues.get(indexPath.section);
    }

    /**
     * Converts a flat adapter position into a section/row path through the base class, then reads
     * the section's venue.
     */
    private VenueItem getVenue(int position) {
        return getVenue(positionToIndexPath(position));
    }

    private VenueEventGroupItem getEventGroup(IndexPath indexPath) {
        // Needs a valid row as well as section, so it suits only positions that fall on rows, not
        // on section headers or footers.
        return mEventSets.get(indexPath.section).get(indexPath.row);
    }

    private VenueEventGroupItem getEventGroup(int position) {
        return getEventGroup(positionToIndexPath(position));
    }

    interface OnClickVenueListener {
        void onClickVenue(VenueItem venue);
    }

    interface OnClickEventGroupListener {
        void onClickEventGroup(VenueItem venue, VenueEventGroupItem eventGroup);
    }

    public void setOnClickVenueListener(OnClickVenueListener listener) {
        mOnClickVenueListener = listener;
    }

    public void setOnClickEventGroupListener(OnClickEventGroupListener listener) {
        mOnClickEventGroupListener = listener;
    }

    // View types: 0 section header, 1 row, 2 footer, 3 header, 4 section footer
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
        // Types this adapter does not handle fall through to the base class.
        switch (viewType) {
            case 0:
                return onCreateSectionHeaderViewHolder(parent);
            case 1:
                return onCreateRowViewHolder(parent);
            case 4:
                return onCreateSectionFooterViewHolder(parent);
            case 3:
                return onCreateHeaderViewHolder(parent);
            case 2:
                return onCreateFooterViewHolder(parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, IndexPath indexPath) {
        int viewType = getItemViewType(indexPath);
        // The footer type (2) and any other type are not bound here.
        switch (viewType) {
            case 0:
                onBindSectionHeaderViewHolder(holder, indexPath);
                break;
            case 1:
                onBindRowViewHolder(holder, indexPath);
                break;
            case 4:
                onBindSectionFooterViewHolder(holder, indexPath);
                break;
            case 3:
                onBindHeaderViewHolder(holder);
                break;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Every handled type except the footer is forwarded with its index path; the footer holder
        // gets no data.
        switch (viewType) {
            case 0:
            case 1:
            case 4:
            case 3:
                onBindViewHolder(holder, positionToIndexPath(position));
                break;
            case 2:
                break;
        }
    }

    /**
     * Meant for when the hosting view goes away; only the last created header holder is handled,
     * and nothing happens if no header was ever created.
     */
    public void onDestroyView(FragmentManager fragmentManager) {
        if (mHeaderViewHolder != null) {
            mHeaderViewHolder.removeInnerMapFragment(fragmentManager);
        }
    }

    private static class SectionHeaderViewHolder extends BindingViewHolder<ListLocationSectionHeaderBinding> {
        SectionHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class RowViewHolder extends BindingViewHolder<ListLocationRowBinding> {
        RowViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class SectionFooterViewHolder extends BindingViewHolder<ListLocationSectionFooterBinding> {
        SectionFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class HeaderViewHolder extends BindingViewHolder<ListLocationHeaderBinding> {
        private LocationMapView mMapView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mMapView = (LocationMapView) itemView.findViewById(R.id.map);
        }

        void attachRecyclerView(WeakReference<RecyclerView> recyclerViewWeakReference) {
            // Each time the map fragment calls back, the RecyclerView is told not to intercept
            // touch events, so gestures on the map move the map instead of scrolling the list; if
            // the RecyclerView has been garbage collected nothing happens.
            mMapView.getMapFragment().setListener(() -> {
                RecyclerView rv = recyclerViewWeakReference.get();
                if (rv != null) rv.requestDisallowInterceptTouchEvent(true);
            });
        }

        void removeInnerMapFragment(FragmentManager fragmentManager) {
            // FragmentTransaction.commit schedules the removal rather than running it at once.
            fragmentManager.beginTransaction().remove(mMapView.getMapFragment()).commit();
        }
    }

    private void onBindHeaderViewHolder(ViewHolder holder) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        ListLocationHeaderBinding binding = headerViewHolder.getViewDataBinding();
        // Built from the whole venue list and the current location at bind time, so venues added
        // later appear on the map only after the header binds again.
        LocationMapItem locationMapItem = new LocationMapItem(mVenues, mCurrentLocation);
        binding.setVenue(locationMapItem);
        // Applies the new values now rather than on the next frame, so a recycled view does not
        // briefly show old data.
        binding.executePendingBindings();
        if (mRecyclerViewWeakReference != null) {
            headerViewHolder.attachRecyclerView(mRecyclerViewWeakReference);
        }
    }

    private void onBindSectionHeaderViewHolder(ViewHolder holder, IndexPath indexPath) {
        SectionHeaderViewHolder viewHolder = (SectionHeaderViewHolder) holder;
        ListLocationSectionHeaderBinding binding = viewHolder.getViewDataBinding();
        binding.setVenue(getVenue(indexPath));
        binding.executePendingBindings();
    }

    private void onBindRowViewHolder(ViewHolder holder, IndexPath indexPath) {
        RowViewHolder viewHolder = (RowViewHolder) holder;
        ListLocationRowBinding binding = viewHolder.getViewDataBinding();
        binding.setEventGroup(getEventGroup(indexPath));
        binding.executePendingBindings();
    }

    private void onBindSectionFooterViewHolder(ViewHolder holder, IndexPath indexPath) {
        SectionFooterViewHolder viewHolder = (SectionFooterViewHolder) holder;
        ListLocationSectionFooterBinding binding = viewHolder.getViewDataBinding();
        binding.setVenue(getVenue(indexPath));
        binding.executePendingBindings();
    }

    private SectionHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_location_section_header, parent, false);
        return new SectionHeaderViewHolder(view);
    }

    private RowViewHolder onCreateRowViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_location_row, parent, false);
        RowViewHolder viewHolder = new RowViewHolder(view);
        // Set once when the holder is created; the position is turned into venue and event group
        // at click time, so a recycled holder reports what it shows now, and the listener may be
        // set after creation.
        viewHolder.setOnItemClickListener((v, position, id) -> {
            if (mOnClickEventGroupListener != null) {
                IndexPath indexPath = positionToIndexPath(position);
                mOnClickEventGroupListener.onClickEventGroup(getVenue(indexPath), getEventGroup(indexPath));
            }
        });
        return viewHolder;
    }

    private SectionFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_location_section_footer, parent, false);
        SectionFooterViewHolder viewHolder = new SectionFooterViewHolder(view);
        viewHolder.setOnItemClickListener((v, position, id) -> {
            if (mOnClickVenueListener != null) {
                // A section footer click reports the venue of the section the clicked position
                // belongs to.
                mOnClickVenueListener.onClickVenue(getVenue(position));
            }
        });
        return viewHolder;
    }

    private HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_location_header, parent, false);
        // Each new header holder overwrites the stored one.
        mHeaderViewHolder = new HeaderViewHolder(view);
        return mHeaderViewHolder;
    }

    private FooterViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Present for completeness, though the constructor turns the page footer off.
        View view = inflater.inflate(R.layout.list_footer, parent, false);
        return new FooterViewHolder(view);
    }
}
