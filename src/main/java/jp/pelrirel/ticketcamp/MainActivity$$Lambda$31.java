/*
 * Runnable that calls updateViewWithLogout on the MainActivity captured by lambdaFactory$ each
 * time it runs.
 */
package jp.pelrirel.ticketcamp;


final class MainActivity$$Lambda$31 implements Runnable {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$31(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$31(mainActivity);
    }

    @Override
    public void run() {
        // No arguments are passed, so the activity must derive the logged-out view state itself.
        this.arg$1.updateViewWithLogout();
    }
}
