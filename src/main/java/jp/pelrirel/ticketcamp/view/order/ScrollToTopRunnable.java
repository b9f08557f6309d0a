/*
 * Runnable that calls an OrderFragment handler when run, so that step can be posted or delayed.
 */
package jp.pelrirel.ticketcamp.view.order;

final class ScrollToTopRunnable implements Runnable {
    private final OrderFragment fragment;

    private ScrollToTopRunnable(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static Runnable lambdaFactory$(OrderFragment fragment) {
        return new ScrollToTopRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment._lambda$scrollToTop$14();
    }
}
