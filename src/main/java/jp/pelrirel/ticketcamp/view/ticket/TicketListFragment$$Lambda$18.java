/*
 * Rx Action1 that casts each emitted object to CategoryEntity and gives it to the fragment's
 * subscribe-count handler.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;

import rx.functions.Action1;

final class TicketListFragment$$Lambda$18 implements Action1 {
    private final TicketListFragment fragment;

    private TicketListFragment$$Lambda$18(TicketListFragment ticketListFragment) {
        this.fragment = ticketListFragment;
    }

    public static Action1 lambdaFactory$(TicketListFragment ticketListFragment) {
        return new TicketListFragment$$Lambda$18(ticketListFragment);
    }

    @Override
    public void call(Object obj) {
        // The cast throws ClassCastException if the stream emits anything other than a
        // CategoryEntity; a null passes the cast unchanged.
        this.fragment._lambda$requestSubscribeCount$13((CategoryEntity) obj);
    }
}
