/*
 * Wraps TicketDetailFragment.sendAction as a Runnable so it can be handed to code that takes one;
 * running it calls sendAction on the captured fragment.
 */
package jp.pelrirel.ticketcamp.view.ticket;

final /* synthetic */ class TicketDetailFragment$$Lambda$17 implements Runnable {
    private final TicketDetailFragment fragment;

    private TicketDetailFragment$$Lambda$17(TicketDetailFragment ticketDetailFragment) {
        this.fragment = ticketDetailFragment;
    }

    public static Runnable lambdaFactory$(TicketDetailFragment ticketDetailFragment) {
        return new TicketDetailFragment$$Lambda$17(ticketDetailFragment);
    }

    public void run() {
        this.fragment.sendAction();
    }
}
