/*
 * Wraps a CompositeSubscription as a LifecycleListener so that invoking the listener unsubscribes
 * the whole composite.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import jp.pelrirel.ticketcamp.LifecycleListener;

import rx.subscriptions.CompositeSubscription;

final /* synthetic */ class TicketDetailFragment$$Lambda$5 implements LifecycleListener {
    private final CompositeSubscription subscriptions;

    private TicketDetailFragment$$Lambda$5(CompositeSubscription compositeSubscription) {
        this.subscriptions = compositeSubscription;
    }

    public static LifecycleListener lambdaFactory$(CompositeSubscription compositeSubscription) {
        return new TicketDetailFragment$$Lambda$5(compositeSubscription);
    }

    /**
     * Unlike clear, this marks the composite as unsubscribed, so any subscription added to it
     * afterwards is unsubscribed at once.
     */
    public void invoke() {
        this.subscriptions.unsubscribe();
    }
}
