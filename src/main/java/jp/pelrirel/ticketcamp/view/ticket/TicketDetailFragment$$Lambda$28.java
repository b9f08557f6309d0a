/*
 * Delivers each value from an RxJava stream to TicketDetailFragment.onRequestSucceed after casting
 * it to TicketEntity.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import jp.pelrirel.ticketcamp.rest.entity.TicketEntity;

import rx.functions.Action1;

final /* synthetic */ class TicketDetailFragment$$Lambda$28 implements Action1 {
    private final TicketDetailFragment fragment;

    private TicketDetailFragment$$Lambda$28(TicketDetailFragment ticketDetailFragment) {
        this.fragment = ticketDetailFragment;
    }

    public static Action1 lambdaFactory$(TicketDetailFragment ticketDetailFragment) {
        return new TicketDetailFragment$$Lambda$28(ticketDetailFragment);
    }

    /**
     * The cast throws ClassCastException if the stream emits anything other than a TicketEntity; a
     * null value passes the cast unchanged.
     */
    public void call(Object ticket) {
        this.fragment.onRequestSucceed((TicketEntity) ticket);
    }
}
