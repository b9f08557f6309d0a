/*
 * Runnable that calls the fragment's scrollToNewContactMessage when run, so the scroll can be
 * posted or delayed instead of done immediately.
 */
package jp.pelrirel.ticketcamp.view.order;

final class ScrollToNewContactMessageRunnable implements Runnable {
    private final OrderFragment fragment;

    private ScrollToNewContactMessageRunnable(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static Runnable lambdaFactory$(OrderFragment fragment) {
        return new ScrollToNewContactMessageRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.scrollToNewContactMessage();
    }
}
