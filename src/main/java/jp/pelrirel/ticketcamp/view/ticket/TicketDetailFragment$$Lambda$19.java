/*
 * Adapts a ViewTreeObserver global-layout callback into a call on the captured
 * TicketDetailFragment's _lambda$getFooterContent$13.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.view.ViewTreeObserver;

final /* synthetic */ class TicketDetailFragment$$Lambda$19 implements ViewTreeObserver.OnGlobalLayoutListener {
    private final TicketDetailFragment fragment;

    private TicketDetailFragment$$Lambda$19(TicketDetailFragment ticketDetailFragment) {
        this.fragment = ticketDetailFragment;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener lambdaFactory$(TicketDetailFragment ticketDetailFragment) {
        return new TicketDetailFragment$$Lambda$19(ticketDetailFragment);
    }

    /**
     * The observer can report layout many times, and each report runs the handler again unless the
     * listener is removed from the observer.
     */
    public void onGlobalLayout() {
        this.fragment._lambda$getFooterContent$13();
    }
}
