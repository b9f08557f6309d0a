/*
 * LifecycleListener that unsubscribes its CompositeSubscription on invoke(). In RxJava this
 * unsubscribes every member, and any subscription added later is unsubscribed at once.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import jp.pelrirel.ticketcamp.LifecycleListener;

import rx.subscriptions.CompositeSubscription;

final class TicketListFragment$$Lambda$3 implements LifecycleListener {
    private final CompositeSubscription subscription;

    private TicketListFragment$$Lambda$3(CompositeSubscription subscription) {
        this.subscription = subscription;
    }

    public static LifecycleListener lambdaFactory$(CompositeSubscription subscription) {
        return new TicketListFragment$$Lambda$3(subscription);
    }

    @Override
    public void invoke() {
        this.subscription.unsubscribe();
    }
}
