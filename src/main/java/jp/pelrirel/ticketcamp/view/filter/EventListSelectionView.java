/*
 * Shows the chosen event or group of a grouped event list in the spinner's selected-text view. It
 * falls back to an "all" label when the chosen item has neither a nonzero group id nor a nonzero
 * event id. The typed adapter is captured in setAdapter and later read by setSelection, so
 * setAdapter must run before any selection.
 */
package jp.pelrirel.ticketcamp.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.filter.list.EventListItem;
import jp.pelrirel.ticketcamp.view.filter.list.GroupedEventListAdapter;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;

public class EventListSelectionView extends SpinnerSelectionView {

    private GroupedEventListAdapter mAdapter;

    private boolean groupByEvent;

    public EventListSelectionView(Context context) {
        super(context);
    }

    public EventListSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventListSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGroupByEvent(boolean groupByEvent) {
        this.groupByEvent = groupByEvent;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only a GroupedEventListAdapter is kept; any other adapter is still passed to the
        // superclass, but mAdapter and getAdapter keep whatever was stored before, which may be
        // null.
        if(adapter instanceof GroupedEventListAdapter) {
            mAdapter = (GroupedEventListAdapter)adapter;
        }
        super.setAdapter(adapter);
    }

    @Override
    public GroupedEventListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setSelection(int position, boolean changeColor) {
        super.setSelection(position, changeColor);

        // An item counts as specific when it has a group with a nonzero id or an event with a
        // nonzero id. In that case the event's date text wins over the group name.
        EventListItem eventListItem = mAdapter.getItem(position);
        if((eventListItem.group != null && eventListItem.group.id != 0)
                || (eventListItem.event != null && eventListItem.event.id != 0L) ) {
            if(eventListItem.event != null) {
                mSelected.setText(eventListItem.event.getEventAt());
            } else {
                mSelected.setText(eventListItem.group.name);
            }
        } else {
            // The placeholder item's label depends on groupByEvent, so setGroupByEvent should be
            // called before the first selection.
            if(groupByEvent) {
                mSelected.setText(R.string.ticket_list_filter_event_all);
            } else {
                mSelected.setText(R.string.ticket_list_filter_event_group_all);
            }
        }
        // The text color is applied only on request; otherwise the current color stays.
        if(changeColor) {
            mSelected.setTextColor(mTextColor);
        }
    }
}
