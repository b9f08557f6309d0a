/*
 * Runnable whose run() calls one parameterless fragment method, _lambda$null$4. It holds only the
 * fragment, so the call can be deferred to whatever queue runs it.
 */
package jp.pelrirel.ticketcamp.view.ticket;

final class TicketListFragment$$Lambda$23 implements Runnable {
    private final TicketListFragment fragment;

    private TicketListFragment$$Lambda$23(TicketListFragment ticketListFragment) {
        this.fragment = ticketListFragment;
    }

    public static Runnable lambdaFactory$(TicketListFragment ticketListFragment) {
        return new TicketListFragment$$Lambda$23(ticketListFragment);
    }

    @Override
    public void run() {
        this.fragment._lambda$null$4();
    }
}
