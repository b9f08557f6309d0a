/*
 * LifecycleListener whose invoke() unsubscribes its CompositeSubscription for good. Unlike
 * clear(), this also means any subscription added to the composite afterwards is unsubscribed
 * immediately.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import jp.pelrirel.ticketcamp.LifecycleListener;

import rx.subscriptions.CompositeSubscription;

final class TicketListFragment$$Lambda$2 implements LifecycleListener {
    private final CompositeSubscription subscription;

    private TicketListFragment$$Lambda$2(CompositeSubscription subscription) {
        this.subscription = subscription;
    }

    public static LifecycleListener lambdaFactory$(CompositeSubscription subscription) {
        return new TicketListFragment$$Lambda$2(subscription);
    }

    @Override
    public void invoke() {
        this.subscription.unsubscribe();
    }
}
