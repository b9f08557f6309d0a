/*
 * Wraps an EventRow for a list adapter and exposes it, typed as EventRow, through mRow.
 */
package jp.pelrirel.ticketcamp.view.list;

import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

public class EventRowViewHolder extends ViewHolder {

    public final EventRow mRow;

    public EventRowViewHolder(EventRow itemView) {
        super(itemView);

        mRow = itemView;
    }
}
