/*
 * Rx Action0 that calls the fragment's onUpdateSubscriptionFailure when run. No Throwable reaches
 * it, so this call alone cannot tell the fragment why the update failed.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import rx.functions.Action0;

final class TicketListFragment$$Lambda$14 implements Action0 {
    private final TicketListFragment fragment;

    private TicketListFragment$$Lambda$14(TicketListFragment ticketListFragment) {
        this.fragment = ticketListFragment;
    }

    public static Action0 lambdaFactory$(TicketListFragment ticketListFragment) {
        return new TicketListFragment$$Lambda$14(ticketListFragment);
    }

    @Override
    public void call() {
        this.fragment.onUpdateSubscriptionFailure();
    }
}
