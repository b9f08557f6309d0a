/*
 * Rx Action1 that receives a raw List and passes it to onLoadSubscriptionSuccess. Because the List
 * is unchecked, element types are not verified here, and an item that is not a List fails the
 * cast.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import java.util.List;

import rx.functions.Action1;

final class TicketListFragment$$Lambda$19 implements Action1 {
    private final TicketListFragment fragment;

    private TicketListFragment$$Lambda$19(TicketListFragment ticketListFragment) {
        this.fragment = ticketListFragment;
    }

    public static Action1 lambdaFactory$(TicketListFragment ticketListFragment) {
        return new TicketListFragment$$Lambda$19(ticketListFragment);
    }

    @Override
    public void call(Object obj) {
        this.fragment.onLoadSubscriptionSuccess((List) obj);
    }
}
