/*
 * Bridges a dialog click to TicketDetailFragment while carrying the activity and view that were
 * fixed when the listener was built, so the fragment's handler gets them alongside the dialog and
 * clicked index.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;

final /* synthetic */ class TicketDetailFragment$$Lambda$10 implements DialogInterface.OnClickListener {
    private final FragmentActivity activity;
    private final View view;
    private final TicketDetailFragment fragment;

    private TicketDetailFragment$$Lambda$10(TicketDetailFragment ticketDetailFragment, FragmentActivity activity, View view) {
        this.fragment = ticketDetailFragment;
        this.activity = activity;
        this.view = view;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TicketDetailFragment ticketDetailFragment, FragmentActivity activity, View view) {
        return new TicketDetailFragment$$Lambda$10(ticketDetailFragment, activity, view);
    }

    /**
     * The captured activity and view come first, then the dialog and the button or item index
     * exactly as the dialog reported them.
     */
    public void onClick(DialogInterface dialog, int which) {
        this.fragment._lambda$onClick$5(this.activity, this.view, dialog, which);
    }
}
