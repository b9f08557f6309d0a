/*
 * Binds the watch list on top of SectionedTicketListAdapter. Section headers get their section
 * text, and ticket rows get their ticket, the shared timestamp, a visible star button and the
 * previous price. The adapter registers itself for watch changes from each row. The list header is
 * inflated from the watch-list layout into a WatchListHeaderViewHolder.
 */
package jp.pelrirel.ticketcamp.view.ticket.list;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.ticket.TicketRow;
import jp.pelrirel.ticketcamp.view.widget.list.HeaderViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.SectionHeaderViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

public class WatchListAdapter extends SectionedTicketListAdapter {

    protected WatchListAdapter(FragmentActivity activity) {
        super(activity, true, true);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, BaseListAdapter.IndexPath indexPath) {
        // View type 0 is a section header and 1 is a ticket row; any other type is left unbound
        // here.
        switch (getItemViewType(indexPath)) {
            // section header
            case 0:
                ((SectionHeaderViewHolder) holder).setText(getSection(indexPath));
                break;
            // ticket row
            case 1:
                TicketViewHolder viewHolder = (TicketViewHolder) holder;
                TicketRow ticketRow = viewHolder.mTicketRow;
                // mTimeStamp comes from the superclass, so every row bound in one pass gets the
                // same reference time.
                ticketRow.setContent(getTicket(indexPath), mTimeStamp, true);
                // Rows are recycled, so the star and previous price are shown again on every bind
                // rather than once.
                ticketRow.showStarButton();
                ticketRow.showPreviousPrice();
                // The adapter itself receives watch-state changes from every row it binds.
                ticketRow.setOnWatchingChangeListener(this);
                break;
        }
    }

    @Override
    protected HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // attachToRoot is false so the root's layout params resolve against the list, which adds
        // the view itself later.
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.watch_list_header, parent, false);
        return new WatchListHeaderViewHolder(headerView);
    }
}
