/*
 * Handles a dialog click with a static handler on TicketDetailFragment; because nothing is
 * captured, one shared instance serves every caller.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.DialogInterface;

final /* synthetic */ class TicketDetailFragment$$Lambda$27 implements DialogInterface.OnClickListener {
    /**
     * Created once when the class is initialized and returned by every call to the factory.
     */
    private static final TicketDetailFragment$$Lambda$27 instance = new TicketDetailFragment$$Lambda$27();

    private TicketDetailFragment$$Lambda$27() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    public void onClick(DialogInterface dialog, int which) {
        TicketDetailFragment._lambda$askBlockUser$20(dialog, which);
    }
}
