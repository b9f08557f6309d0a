/*
 * Wraps a CompositeSubscription as a LifecycleListener so that a lifecycle callback can empty it.
 * invoke() clears every held subscription but leaves the composite open for later additions.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import jp.pelrirel.ticketcamp.LifecycleListener;

import rx.subscriptions.CompositeSubscription;

final class TicketListFragment$$Lambda$1 implements LifecycleListener {
    private final CompositeSubscription subscription;

    private TicketListFragment$$Lambda$1(CompositeSubscription subscription) {
        this.subscription = subscription;
    }

    public static LifecycleListener lambdaFactory$(CompositeSubscription subscription) {
        return new TicketListFragment$$Lambda$1(subscription);
    }

    @Override
    public void invoke() {
        this.subscription.clear();
    }
}
