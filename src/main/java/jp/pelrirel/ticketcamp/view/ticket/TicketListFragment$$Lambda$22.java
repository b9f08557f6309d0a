/*
 * Rx Action1 for the error path. The emitted object is cast to Throwable and handed to
 * handleApiErrorResult, so the fragment decides how each failure is reported.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import rx.functions.Action1;

final class TicketListFragment$$Lambda$22 implements Action1 {
    private final TicketListFragment fragment;

    private TicketListFragment$$Lambda$22(TicketListFragment ticketListFragment) {
        this.fragment = ticketListFragment;
    }

    public static Action1 lambdaFactory$(TicketListFragment ticketListFragment) {
        return new TicketListFragment$$Lambda$22(ticketListFragment);
    }

    @Override
    public void call(Object obj) {
        this.fragment.handleApiErrorResult((Throwable) obj);
    }
}
