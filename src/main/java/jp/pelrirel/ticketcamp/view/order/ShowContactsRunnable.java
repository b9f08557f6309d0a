/*
 * Runnable that invokes an OrderFragment handler when run, so the call can be posted or scheduled.
 */
package jp.pelrirel.ticketcamp.view.order;

final class ShowContactsRunnable implements Runnable {
    private final OrderFragment fragment;

    private ShowContactsRunnable(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static Runnable lambdaFactory$(OrderFragment fragment) {
        return new ShowContactsRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment._lambda$showContacts$12();
    }
}
