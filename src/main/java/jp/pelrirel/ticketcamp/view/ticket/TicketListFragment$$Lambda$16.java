/*
 * Runnable that calls the fragment's dismissProgress when run, so the dismissal can be used
 * wherever a Runnable is accepted, such as a posted task.
 */
package jp.pelrirel.ticketcamp.view.ticket;

final class TicketListFragment$$Lambda$16 implements Runnable {
    private final TicketListFragment fragment;

    private TicketListFragment$$Lambda$16(TicketListFragment ticketListFragment) {
        this.fragment = ticketListFragment;
    }

    public static Runnable lambdaFactory$(TicketListFragment ticketListFragment) {
        return new TicketListFragment$$Lambda$16(ticketListFragment);
    }

    @Override
    public void run() {
        this.fragment.dismissProgress();
    }
}
