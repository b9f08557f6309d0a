/*
 * Receives the ticket-list switch as a CompoundButton so the implementer can configure it.
 */
package jp.pelrirel.ticketcamp.view.toolbar;

import android.widget.CompoundButton;

public interface TicketListSwitchHandler {
    void setUpTicketListSwitch(CompoundButton button);
}
