/*
 * Routes a view click to the captured TicketDetailFragment's
 * _lambda$updateTicketDetailHeaderView$12, passing the clicked view through unchanged.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.view.View;

final /* synthetic */ class TicketDetailFragment$$Lambda$18 implements View.OnClickListener {
    private final TicketDetailFragment fragment;

    private TicketDetailFragment$$Lambda$18(TicketDetailFragment ticketDetailFragment) {
        this.fragment = ticketDetailFragment;
    }

    public static View.OnClickListener lambdaFactory$(TicketDetailFragment ticketDetailFragment) {
        return new TicketDetailFragment$$Lambda$18(ticketDetailFragment);
    }

    /**
     * Each click invokes the handler once; the listener keeps no state beyond the fragment.
     */
    public void onClick(View view) {
        this.fragment._lambda$updateTicketDetailHeaderView$12(view);
    }
}
