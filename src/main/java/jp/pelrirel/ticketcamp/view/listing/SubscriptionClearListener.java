/*
 * Lifecycle hook that, when invoked, clears the CompositeSubscription passed to create.
 */
package jp.pelrirel.ticketcamp.view.listing;

import jp.pelrirel.ticketcamp.LifecycleListener;

import rx.subscriptions.CompositeSubscription;

final class SubscriptionClearListener implements LifecycleListener {

    private final CompositeSubscription subscriptions;

    private SubscriptionClearListener(CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
    }

    public static LifecycleListener create(CompositeSubscription subscriptions) {
        return new SubscriptionClearListener(subscriptions);
    }

    @Override
    public void invoke() {
        subscriptions.clear();
    }
}
