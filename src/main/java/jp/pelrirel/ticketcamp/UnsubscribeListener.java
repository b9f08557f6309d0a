/*
 * Lifecycle hook that, when invoked, unsubscribes the CompositeSubscription it was built with.
 */
package jp.pelrirel.ticketcamp;

import rx.subscriptions.CompositeSubscription;

final class UnsubscribeListener implements LifecycleListener {
    private final CompositeSubscription subscription;

    private UnsubscribeListener(final CompositeSubscription subscription) {
        this.subscription = subscription;
    }

    public static LifecycleListener create(final CompositeSubscription subscription) {
        return new UnsubscribeListener(subscription);
    }

    @Override
    public void invoke() {
        // Unsubscribes every subscription the composite holds; in RxJava 1, any subscription added
        // afterwards is unsubscribed at once, so the composite cannot be reused.
        subscription.unsubscribe();
    }
}
