/*
 * Callback that reports a ticket together with its new watching flag.
 */
package jp.pelrirel.ticketcamp.content;

import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;

public interface OnWatchingChangeListener {
    void onWatchingChange(CompactTicketEntity ticket, boolean watching);
}
