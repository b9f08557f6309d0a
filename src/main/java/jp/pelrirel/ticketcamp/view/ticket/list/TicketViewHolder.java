/*
 * Wraps a TicketRow item view and keeps it with its own type, so binders can call row methods
 * without casting itemView.
 */
package jp.pelrirel.ticketcamp.view.ticket.list;

import jp.pelrirel.ticketcamp.view.ticket.TicketRow;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

public class TicketViewHolder extends ViewHolder {
    final TicketRow mTicketRow;

    public TicketViewHolder(TicketRow itemView) {
        super(itemView);
        mTicketRow = itemView;
    }

    public TicketRow getTicketRow() {
        return mTicketRow;
    }
}
