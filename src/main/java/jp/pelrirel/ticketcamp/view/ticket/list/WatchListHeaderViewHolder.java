/*
 * Holds the watch-list header and exposes its sort RadioGroup publicly; no listener is attached
 * here, so the code that binds it wires sorting.
 */
package jp.pelrirel.ticketcamp.view.ticket.list;

import android.view.View;
import android.widget.RadioGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.widget.list.HeaderViewHolder;

public class WatchListHeaderViewHolder extends HeaderViewHolder {

    public RadioGroup sortGroup;

    public WatchListHeaderViewHolder(View itemView) {
        super(itemView);
        sortGroup = (RadioGroup) itemView.findViewById(R.id.sort);
    }
}
