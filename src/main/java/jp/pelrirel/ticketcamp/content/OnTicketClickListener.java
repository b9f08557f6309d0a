/*
 * Callback that receives the ticket entity that was clicked.
 */
package jp.pelrirel.ticketcamp.content;

import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;

public interface OnTicketClickListener {
    void onClickTicket(CompactTicketEntity ticket);
}
