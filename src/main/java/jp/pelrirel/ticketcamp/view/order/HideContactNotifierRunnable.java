/*
 * Runnable that calls the fragment's hideContactNotifier when run, so the call can be posted or
 * delayed instead of made immediately.
 */
package jp.pelrirel.ticketcamp.view.order;

final class HideContactNotifierRunnable implements Runnable {
    private final OrderFragment fragment;

    private HideContactNotifierRunnable(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static Runnable lambdaFactory$(OrderFragment fragment) {
        return new HideContactNotifierRunnable(fragment);
    }

    @Override
    public void run() {
        // Runs on whatever thread executes the runnable.
        this.fragment.hideContactNotifier();
    }
}
