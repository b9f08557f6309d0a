/*
 * Click listener that captures both the fragment and a FloatingActionsMenu at creation. On each
 * click it calls the fragment's initFloatingActionMenu$3 handler with the menu and the clicked
 * view.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

final class TicketListFragment$$Lambda$6 implements View.OnClickListener {
    private final TicketListFragment fragment;
    private final FloatingActionsMenu menu;

    private TicketListFragment$$Lambda$6(TicketListFragment ticketListFragment, FloatingActionsMenu floatingActionsMenu) {
        this.fragment = ticketListFragment;
        this.menu = floatingActionsMenu;
    }

    public static View.OnClickListener lambdaFactory$(TicketListFragment ticketListFragment, FloatingActionsMenu floatingActionsMenu) {
        return new TicketListFragment$$Lambda$6(ticketListFragment, floatingActionsMenu);
    }

    @Override
    public void onClick(View view) {
        // The menu is passed first and the view second. The same menu instance is passed on every
        // click, because the field is final and set only in the constructor.
        this.fragment._lambda$initFloatingActionMenu$3(this.menu, view);
    }
}
