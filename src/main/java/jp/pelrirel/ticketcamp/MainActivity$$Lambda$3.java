/*
 * LifecycleListener that clears a captured RxJava CompositeSubscription each time it is invoked.
 */
package jp.pelrirel.ticketcamp;


import rx.subscriptions.CompositeSubscription;

final class MainActivity$$Lambda$3 implements LifecycleListener {
    private final CompositeSubscription arg$1;

    private MainActivity$$Lambda$3(CompositeSubscription compositeSubscription) {
        this.arg$1 = compositeSubscription;
    }

    public static LifecycleListener lambdaFactory$(CompositeSubscription compositeSubscription) {
        return new MainActivity$$Lambda$3(compositeSubscription);
    }

    @Override
    public void invoke() {
        // clear() unsubscribes and drops every subscription now held, but, unlike unsubscribe(),
        // it leaves the composite able to accept new subscriptions afterward.
        this.arg$1.clear();
    }
}
