/*
 * Defers a scroll request as a Runnable that calls TicketDetailFragment's _lambda$scrollToTopOf$15
 * with a view and an integer offset captured at creation.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.view.View;

final /* synthetic */ class TicketDetailFragment$$Lambda$22 implements Runnable {
    private final TicketDetailFragment fragment;
    private final View view;
    private final int offset;

    private TicketDetailFragment$$Lambda$22(TicketDetailFragment ticketDetailFragment, View view, int offset) {
        this.fragment = ticketDetailFragment;
        this.view = view;
        this.offset = offset;
    }

    public static Runnable lambdaFactory$(TicketDetailFragment ticketDetailFragment, View view, int offset) {
        return new TicketDetailFragment$$Lambda$22(ticketDetailFragment, view, offset);
    }

    /**
     * The offset is copied when the Runnable is built, so changing the caller's variable
     * afterwards does not alter the call; the view is held by reference.
     */
    public void run() {
        this.fragment._lambda$scrollToTopOf$15(this.view, this.offset);
    }
}
