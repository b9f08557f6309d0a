/*
 * Handles a dialog click with a static handler on TicketDetailFragment; because nothing is
 * captured, one shared instance serves every caller.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.DialogInterface;

final /* synthetic */ class TicketDetailFragment$$Lambda$25 implements DialogInterface.OnClickListener {
    /**
     * Created once when the class is initialized and returned by every call to the factory.
     */
    private static final TicketDetailFragment$$Lambda$25 instance = new TicketDetailFragment$$Lambda$25();

    private TicketDetailFragment$$Lambda$25() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    public void onClick(DialogInterface dialog, int which) {
        TicketDetailFragment._lambda$askDeleteComment$18(dialog, which);
    }
}
