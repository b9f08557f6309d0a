/*
 * Adapts a CompoundButton check-change callback to the fragment. Each toggle is sent on, with the
 * button and its new checked state, to the fragment's switch set-up handler.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.widget.CompoundButton;

final class TicketListFragment$$Lambda$10 implements CompoundButton.OnCheckedChangeListener {
    private final TicketListFragment fragment;

    private TicketListFragment$$Lambda$10(TicketListFragment ticketListFragment) {
        this.fragment = ticketListFragment;
    }

    public static CompoundButton.OnCheckedChangeListener lambdaFactory$(TicketListFragment ticketListFragment) {
        return new TicketListFragment$$Lambda$10(ticketListFragment);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both arguments pass through unchanged, so the handler sees exactly what the platform
        // reported.
        this.fragment._lambda$setUpTicketListSwitch$8(compoundButton, isChecked);
    }
}
