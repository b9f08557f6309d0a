/*
 * Adapts a ViewTreeObserver scroll-change callback into a call on the captured
 * TicketDetailFragment, so every scroll notification the observer delivers runs the fragment's
 * _lambda$new$0 with no arguments.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.view.ViewTreeObserver;

final /* synthetic */ class TicketDetailFragment$$Lambda$1 implements ViewTreeObserver.OnScrollChangedListener {
    private final TicketDetailFragment fragment;

    private TicketDetailFragment$$Lambda$1(TicketDetailFragment ticketDetailFragment) {
        this.fragment = ticketDetailFragment;
    }

    public static ViewTreeObserver.OnScrollChangedListener lambdaFactory$(TicketDetailFragment ticketDetailFragment) {
        return new TicketDetailFragment$$Lambda$1(ticketDetailFragment);
    }

    public void onScrollChanged() {
        this.fragment._lambda$new$0();
    }
}
