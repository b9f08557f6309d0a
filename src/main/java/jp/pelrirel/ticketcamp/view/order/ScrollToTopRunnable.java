package jp.pelrirel.ticketcamp.view.order;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runs the fragment's scroll-to-top step when posted. Holds the fragment until run.
 */
final class ScrollToTopRunnable implements Runnable {
    private final OrderFragment fragment;

    private ScrollToTopRunnable(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static Runnable lambdaFactory$(OrderFragment fragment) {
        return new ScrollToTopRunnable(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.fragment._lambda$scrollToTop$14();
    }
}
