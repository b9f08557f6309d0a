/*
 * Turns a list of places into a one-section list with one text row per place, built on
 * BaseListAdapter's section and row model. The constructor copies the given list and turns off the
 * section header and the footer. add and clear change that list, call resetDataSource, then
 * notifyDataSetChanged. View type 1 gets a venue row holder that is bound to the place name, and
 * any other view type gets a footer holder.
 */
package jp.pelrirel.ticketcamp.view.place;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.PlaceEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.widget.list.FooterViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

public class PlaceListAdapter extends BaseListAdapter<ViewHolder> {

    /**
     * Backing list for the rows; because there is at most one section, a row index maps straight
     * into it.
     */
    private List<PlaceEntity> mPlaces;

    public PlaceListAdapter(List<PlaceEntity> places) {
        // The ArrayList copy means later add and clear calls change this adapter's own list, not
        // the caller's.
        mPlaces = new ArrayList<>(places);
        // ヘッダーとフッターは無し
        setShowSectionHeader(false);
        setShowFooter(false);
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        // An empty list reports no sections; otherwise one section holds every place, so 5 places
        // give 1 section of 5 rows.
        return mPlaces.size() > 0 ? 1 : 0;
    }

    @Override
    public int getRowCount(int section) {
        return mPlaces.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
        final ViewHolder viewHolder;
        switch (viewType) {
            // Type 1 is the place row; every other type falls through to the footer.
            case 1:
                viewHolder = onCreateRowViewHolder(parent);
                break;
            default:
                viewHolder = onCreateFooterViewHolder(parent);
                break;

        }
        return viewHolder;
    }

    public void add(List<PlaceEntity> places) {
        mPlaces.addAll(places);
        // Same order as clear: reset the base adapter's data source first, then notify.
        resetDataSource();
        notifyDataSetChanged();
    }

    public void clear() {
        mPlaces.clear();
        resetDataSource();
        notifyDataSetChanged();
    }

    public List<PlaceEntity> getPlaces() {
        return mPlaces;
    }

    public void setPlaces(List<PlaceEntity> places) {
        mPlaces = places;
    }

    protected PrefectureVenueListViewHolder onCreateRowViewHolder(ViewGroup viewGroup) {
        final View row = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.list_venue_row, viewGroup, false);
        return new PrefectureVenueListViewHolder(row);
    }

    private FooterViewHolder onCreateFooterViewHolder(ViewGroup viewGroup) {
        final View footer = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_footer, viewGroup, false);
        return new FooterViewHolder(footer);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, IndexPath indexPath) {
        // Only type-1 holders are bound; footer holders stay as inflated.
        if (getItemViewType(indexPath) == 1) {
            PrefectureVenueListViewHolder venueListViewHolder
                    = (PrefectureVenueListViewHolder) viewHolder;

            // With a single section, indexPath.row is the index into mPlaces, e.g. row 3 shows
            // mPlaces.get(3).
            PlaceEntity place = mPlaces.get(indexPath.row);
            venueListViewHolder.setText(place.getName());
        }
    }

    /**
     * Row holder that shows one place name in textview_venue_name from list_venue_row.
     */
    public static class PrefectureVenueListViewHolder extends ViewHolder {
        final TextView textView;

        public PrefectureVenueListViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textview_venue_name);
        }

        public void setText(String str) {
            textView.setText(str);
        }
    }
}
