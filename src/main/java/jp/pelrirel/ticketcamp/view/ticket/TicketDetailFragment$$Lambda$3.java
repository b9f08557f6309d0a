/*
 * Wraps a single RxJava Subscription as a LifecycleListener so that invoking the listener
 * unsubscribes it.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import jp.pelrirel.ticketcamp.LifecycleListener;

import rx.Subscription;

final /* synthetic */ class TicketDetailFragment$$Lambda$3 implements LifecycleListener {
    private final Subscription subscription;

    private TicketDetailFragment$$Lambda$3(Subscription subscription) {
        this.subscription = subscription;
    }

    public static LifecycleListener lambdaFactory$(Subscription subscription) {
        return new TicketDetailFragment$$Lambda$3(subscription);
    }

    /**
     * Unsubscribing stops further delivery to that subscription's subscriber.
     */
    public void invoke() {
        this.subscription.unsubscribe();
    }
}
