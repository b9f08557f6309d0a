/*
 * Wraps TicketDetailFragment.loadData as a Runnable; running it calls loadData on the captured
 * fragment.
 */
package jp.pelrirel.ticketcamp.view.ticket;

final /* synthetic */ class TicketDetailFragment$$Lambda$6 implements Runnable {
    private final TicketDetailFragment fragment;

    private TicketDetailFragment$$Lambda$6(TicketDetailFragment ticketDetailFragment) {
        this.fragment = ticketDetailFragment;
    }

    public static Runnable lambdaFactory$(TicketDetailFragment ticketDetailFragment) {
        return new TicketDetailFragment$$Lambda$6(ticketDetailFragment);
    }

    public void run() {
        this.fragment.loadData();
    }
}
