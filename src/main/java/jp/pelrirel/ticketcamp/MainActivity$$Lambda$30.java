/*
 * Runnable that captures a MainActivity and an int, and on each run passes that int to
 * _lambda$updateNotificationCount$22.
 */
package jp.pelrirel.ticketcamp;


final class MainActivity$$Lambda$30 implements Runnable {
    private final MainActivity arg$1;
    private final int arg$2;

    private MainActivity$$Lambda$30(MainActivity mainActivity, int count) {
        this.arg$1 = mainActivity;
        // The int is copied at creation. If this Runnable runs several times, every run delivers
        // the same number, even when the caller's value has changed since.
        this.arg$2 = count;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity, int count) {
        return new MainActivity$$Lambda$30(mainActivity, count);
    }

    @Override
    public void run() {
        this.arg$1._lambda$updateNotificationCount$22(this.arg$2);
    }
}
