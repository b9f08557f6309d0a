/*
 * LifecycleListener that unsubscribes a CompositeSubscription when invoked, which tears down every
 * subscription added to it.
 */
package jp.pelrirel.ticketcamp.view.order;

import jp.pelrirel.ticketcamp.LifecycleListener;

import rx.subscriptions.CompositeSubscription;

final class LifecycleUnsubscribeListener implements LifecycleListener {
    private final CompositeSubscription subscription;

    private LifecycleUnsubscribeListener(CompositeSubscription compositeSubscription) {
        this.subscription = compositeSubscription;
    }

    public static LifecycleListener lambdaFactory$(CompositeSubscription subscription) {
        return new LifecycleUnsubscribeListener(subscription);
    }

    @Override
    public void invoke() {
        // In RxJava, an unsubscribed CompositeSubscription also unsubscribes anything added to it
        // later, so it cannot be reused after this.
        this.subscription.unsubscribe();
    }
}
