/*
 * Runnable that calls the fragment's refreshAfterRate when run, so the call can be posted or
 * delayed instead of made immediately.
 */
package jp.pelrirel.ticketcamp.view.order;

final class RefreshAfterRateRunnable implements Runnable {
    private final OrderFragment fragment;

    private RefreshAfterRateRunnable(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static Runnable lambdaFactory$(OrderFragment fragment) {
        return new RefreshAfterRateRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.refreshAfterRate();
    }
}
