/*
 * Wraps BaseActivity.collapseAppBar as a Runnable; unlike its neighbours it holds the activity
 * rather than the fragment, so running it touches only that activity.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import jp.pelrirel.ticketcamp.activity.BaseActivity;

final /* synthetic */ class TicketDetailFragment$$Lambda$21 implements Runnable {
    private final BaseActivity activity;

    private TicketDetailFragment$$Lambda$21(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public static Runnable lambdaFactory$(BaseActivity baseActivity) {
        return new TicketDetailFragment$$Lambda$21(baseActivity);
    }

    public void run() {
        this.activity.collapseAppBar();
    }
}
