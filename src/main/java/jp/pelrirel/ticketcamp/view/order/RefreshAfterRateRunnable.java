package jp.pelrirel.ticketcamp.view.order;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runs the fragment's post-rating refresh when posted. Holds the fragment until run.
 */
final class RefreshAfterRateRunnable implements Runnable {
    private final OrderFragment fragment;

    private RefreshAfterRateRunnable(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static Runnable lambdaFactory$(OrderFragment fragment) {
        return new RefreshAfterRateRunnable(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.fragment.refreshAfterRate();
    }
}
