/*
 * Runnable that calls refreshProfile on the captured MainActivity each time it runs, so the same
 * instance can be posted or run more than once.
 */
package jp.pelrirel.ticketcamp;

final class RefreshProfileRunnable implements Runnable {
    private final MainActivity activity;

    private RefreshProfileRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(final MainActivity activity) {
        return new RefreshProfileRunnable(activity);
    }

    @Override
    public void run() {
        activity.refreshProfile();
    }
}
