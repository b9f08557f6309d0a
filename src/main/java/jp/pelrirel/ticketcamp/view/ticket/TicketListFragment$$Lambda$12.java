/*
 * Turns clicks on a view into calls on the fragment. onClick passes the clicked View to the
 * fragment's overlay-content handler, and the listener holds nothing but the fragment reference.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.view.View;

final class TicketListFragment$$Lambda$12 implements View.OnClickListener {
    private final TicketListFragment fragment;

    private TicketListFragment$$Lambda$12(TicketListFragment ticketListFragment) {
        this.fragment = ticketListFragment;
    }

    public static View.OnClickListener lambdaFactory$(TicketListFragment ticketListFragment) {
        return new TicketListFragment$$Lambda$12(ticketListFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$getOverlayContent$10(view);
    }
}
