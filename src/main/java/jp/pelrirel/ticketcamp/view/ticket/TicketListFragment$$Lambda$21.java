/*
 * Rx Action1 that treats each emitted object as a List and hands it to handleApiResult. The raw
 * List type means element types are not checked at this point.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import java.util.List;

import rx.functions.Action1;

final class TicketListFragment$$Lambda$21 implements Action1 {
    private final TicketListFragment fragment;

    private TicketListFragment$$Lambda$21(TicketListFragment ticketListFragment) {
        this.fragment = ticketListFragment;
    }

    public static Action1 lambdaFactory$(TicketListFragment ticketListFragment) {
        return new TicketListFragment$$Lambda$21(ticketListFragment);
    }

    @Override
    public void call(Object obj) {
        this.fragment.handleApiResult((List) obj);
    }
}
