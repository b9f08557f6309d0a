/*
 * Adapts a list of EventEntity objects to a ListView using the platform two-line row, with each
 * entity's id as the row id.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.pelrirel.ticketcamp.rest.entity.EventEntity;
import jp.pelrirel.ticketcamp.util.Formatter;

/**
 * Rows of an event's dates: the start date and time, and the venue under it. getItem returns the
 * EventEntity.
 */
public class ListingEventListAdapter extends BaseAdapter {
    private final ArrayList<EventEntity> mEvents;

    public ListingEventListAdapter(ArrayList<EventEntity> events) {
        // The caller's list is held by reference, so later changes to it appear after
        // notifyDataSetChanged.
        mEvents = events;
    }

    @Override
    public int getCount() {
        return mEvents.size();
    }

    @Override
    public EventEntity getItem(int position) {
        return mEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row already has the two-line layout, so inflation happens only when none is
        // passed in.
        if (row == null) {
            row = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        EventEntity event = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(Formatter.formatEventStartDateTime(event));
        ((TextView) row.findViewById(android.R.id.text2)).setText(
                event.getPlace() != null ? event.getPlace().getName() : null);
        return row;
    }
}
