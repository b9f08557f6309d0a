/*
 * Holds the list footer view and exposes its progress bar as a public field, which is looked up
 * once at construction, so callers can change it directly.
 */
package jp.pelrirel.ticketcamp.view.ticket.list;

import android.view.View;
import android.widget.ProgressBar;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.widget.list.FooterViewHolder;

public class TicketListFooterViewHolder extends FooterViewHolder {
    public ProgressBar progressBar;

    public TicketListFooterViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.list_footer_progress);
    }
}
