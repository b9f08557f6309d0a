/*
 * Forwards each SwitchView state change to the fragment, passing the switch, its Binder and the
 * new boolean state unchanged. The fragment supplies all behaviour; this class only holds the
 * reference and relays the call.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import jp.pelrirel.ticketcamp.view.widget.SwitchView;

final class TicketListFragment$$Lambda$11 implements SwitchView.OnStateChangeListener {
    private final TicketListFragment fragment;

    private TicketListFragment$$Lambda$11(TicketListFragment ticketListFragment) {
        this.fragment = ticketListFragment;
    }

    public static SwitchView.OnStateChangeListener lambdaFactory$(TicketListFragment ticketListFragment) {
        return new TicketListFragment$$Lambda$11(ticketListFragment);
    }

    @Override
    public void onStateChanged(SwitchView switchView, SwitchView.Binder binder, boolean state) {
        this.fragment._lambda$getOverlayContent$9(switchView, binder, state);
    }
}
