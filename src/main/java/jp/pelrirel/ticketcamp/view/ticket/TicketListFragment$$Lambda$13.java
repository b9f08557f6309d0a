/*
 * Rx Action0 that calls the fragment's onUpdateSubscriptionSuccess when run. It carries no data,
 * so the callback learns only that the work completed, not any result value.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import rx.functions.Action0;

final class TicketListFragment$$Lambda$13 implements Action0 {
    private final TicketListFragment fragment;

    private TicketListFragment$$Lambda$13(TicketListFragment ticketListFragment) {
        this.fragment = ticketListFragment;
    }

    public static Action0 lambdaFactory$(TicketListFragment ticketListFragment) {
        return new TicketListFragment$$Lambda$13(ticketListFragment);
    }

    @Override
    public void call() {
        this.fragment.onUpdateSubscriptionSuccess();
    }
}
