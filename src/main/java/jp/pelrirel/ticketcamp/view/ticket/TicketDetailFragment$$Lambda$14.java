/*
 * Forwards a dialog click to the captured TicketDetailFragment's _lambda$onClick$9 with the dialog
 * and clicked button or item index; the fragment is the only state held.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.DialogInterface;

final /* synthetic */ class TicketDetailFragment$$Lambda$14 implements DialogInterface.OnClickListener {
    private final TicketDetailFragment fragment;

    private TicketDetailFragment$$Lambda$14(TicketDetailFragment ticketDetailFragment) {
        this.fragment = ticketDetailFragment;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TicketDetailFragment ticketDetailFragment) {
        return new TicketDetailFragment$$Lambda$14(ticketDetailFragment);
    }

    /**
     * Nothing is filtered here, so every button or item the dialog reports reaches the handler.
     */
    public void onClick(DialogInterface dialog, int which) {
        this.fragment._lambda$onClick$9(dialog, which);
    }
}
