/*
 * Shared touch listener that captures nothing, so every factory call returns the one static
 * instance. Each touch goes to a static fragment method whose boolean result tells the platform
 * whether the event was consumed.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.view.MotionEvent;
import android.view.View;

final class TicketListFragment$$Lambda$9 implements View.OnTouchListener {
    private static final TicketListFragment$$Lambda$9 instance = new TicketListFragment$$Lambda$9();

    private TicketListFragment$$Lambda$9() {
    }

    public static View.OnTouchListener lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return TicketListFragment._lambda$initFloatingActionMenu$7(view, motionEvent);
    }
}
