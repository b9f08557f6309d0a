/*
 * Click listener that forwards the clicked View to the fragment's onViewCreated click handler. It
 * holds only the fragment, which stays reachable for as long as the view keeps this listener.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.view.View;

final class TicketListFragment$$Lambda$5 implements View.OnClickListener {
    private final TicketListFragment fragment;

    private TicketListFragment$$Lambda$5(TicketListFragment ticketListFragment) {
        this.fragment = ticketListFragment;
    }

    public static View.OnClickListener lambdaFactory$(TicketListFragment ticketListFragment) {
        return new TicketListFragment$$Lambda$5(ticketListFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$onViewCreated$1(view);
    }
}
