/*
 * Rx Action1 that casts each item to SubscriptionOptionEvent and passes it to the fragment's
 * onCreate event handler, so events from a stream reach the fragment. An item of any other type
 * fails the cast.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import jp.pelrirel.ticketcamp.pubsub.event.SubscriptionOptionEvent;

import rx.functions.Action1;

final class TicketListFragment$$Lambda$4 implements Action1 {
    private final TicketListFragment fragment;

    private TicketListFragment$$Lambda$4(TicketListFragment ticketListFragment) {
        this.fragment = ticketListFragment;
    }

    public static Action1 lambdaFactory$(TicketListFragment ticketListFragment) {
        return new TicketListFragment$$Lambda$4(ticketListFragment);
    }

    @Override
    public void call(Object obj) {
        this.fragment._lambda$onCreate$0((SubscriptionOptionEvent) obj);
    }
}
