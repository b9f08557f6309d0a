/*
 * Wraps a CompositeSubscription as a LifecycleListener so that invoking the listener unsubscribes
 * and removes every subscription it currently holds.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import jp.pelrirel.ticketcamp.LifecycleListener;

import rx.subscriptions.CompositeSubscription;

final /* synthetic */ class TicketDetailFragment$$Lambda$4 implements LifecycleListener {
    private final CompositeSubscription subscriptions;

    private TicketDetailFragment$$Lambda$4(CompositeSubscription compositeSubscription) {
        this.subscriptions = compositeSubscription;
    }

    public static LifecycleListener lambdaFactory$(CompositeSubscription compositeSubscription) {
        return new TicketDetailFragment$$Lambda$4(compositeSubscription);
    }

    /**
     * clear leaves the composite itself active, so subscriptions added afterwards run normally
     * until the next clear.
     */
    public void invoke() {
        this.subscriptions.clear();
    }
}
