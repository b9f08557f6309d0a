/*
 * Rx Func1 that maps each SubscribingCategoryEntity to whatever the fragment's
 * onLoadSubscriptionSuccess lambda returns. The input is cast first, and the result goes back
 * untyped as Object to the next operator.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import jp.pelrirel.ticketcamp.rest.entity.SubscribingCategoryEntity;

import rx.functions.Func1;

final class TicketListFragment$$Lambda$20 implements Func1 {
    private final TicketListFragment fragment;

    private TicketListFragment$$Lambda$20(TicketListFragment ticketListFragment) {
        this.fragment = ticketListFragment;
    }

    public static Func1 lambdaFactory$(TicketListFragment ticketListFragment) {
        return new TicketListFragment$$Lambda$20(ticketListFragment);
    }

    @Override
    public Object call(Object obj) {
        return this.fragment._lambda$onLoadSubscriptionSuccess$14((SubscribingCategoryEntity) obj);
    }
}
