/*
 * Lifecycle hook that, when invoked, unsubscribes the CompositeSubscription passed to create.
 */
package jp.pelrirel.ticketcamp.view.listing;

import jp.pelrirel.ticketcamp.LifecycleListener;

import rx.subscriptions.CompositeSubscription;

final class SubscriptionUnsubscribeListener implements LifecycleListener {

    private final CompositeSubscription subscriptions;

    private SubscriptionUnsubscribeListener(CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
    }

    public static LifecycleListener create(CompositeSubscription subscriptions) {
        return new SubscriptionUnsubscribeListener(subscriptions);
    }

    @Override
    public void invoke() {
        subscriptions.unsubscribe();
    }
}
