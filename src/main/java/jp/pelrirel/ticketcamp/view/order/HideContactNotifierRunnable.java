package jp.pelrirel.ticketcamp.view.order;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Hides the contact notifier when posted. Holds the fragment until it runs.
 */
final class HideContactNotifierRunnable implements Runnable {
    private final OrderFragment fragment;

    private HideContactNotifierRunnable(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static Runnable lambdaFactory$(OrderFragment fragment) {
        return new HideContactNotifierRunnable(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.fragment.hideContactNotifier();
    }
}
