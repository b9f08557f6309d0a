/*
 * Delivers an RxJava error to TicketDetailFragment.onError after casting it to Throwable.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import rx.functions.Action1;

final /* synthetic */ class TicketDetailFragment$$Lambda$31 implements Action1 {
    private final TicketDetailFragment fragment;

    private TicketDetailFragment$$Lambda$31(TicketDetailFragment ticketDetailFragment) {
        this.fragment = ticketDetailFragment;
    }

    public static Action1 lambdaFactory$(TicketDetailFragment ticketDetailFragment) {
        return new TicketDetailFragment$$Lambda$31(ticketDetailFragment);
    }

    /**
     * The cast throws ClassCastException for a non-Throwable value; null passes through unchanged.
     */
    public void call(Object error) {
        this.fragment.onError((Throwable) error);
    }
}
