/*
 * Adapts an RxJava Action1 to the captured TicketDetailFragment, handing each received value,
 * untyped, to _lambda$onCreate$1.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import rx.functions.Action1;

final /* synthetic */ class TicketDetailFragment$$Lambda$2 implements Action1 {
    private final TicketDetailFragment fragment;

    private TicketDetailFragment$$Lambda$2(TicketDetailFragment ticketDetailFragment) {
        this.fragment = ticketDetailFragment;
    }

    public static Action1 lambdaFactory$(TicketDetailFragment ticketDetailFragment) {
        return new TicketDetailFragment$$Lambda$2(ticketDetailFragment);
    }

    /**
     * The value is passed as Object without a cast, leaving any type check to the fragment's
     * handler.
     */
    public void call(Object value) {
        this.fragment._lambda$onCreate$1(value);
    }
}
