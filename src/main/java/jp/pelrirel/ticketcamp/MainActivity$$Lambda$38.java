/*
 * Runnable that calls _lambda$onEmailActivationError$31 on the MainActivity captured by
 * lambdaFactory$ each time it runs.
 */
package jp.pelrirel.ticketcamp;


final class MainActivity$$Lambda$38 implements Runnable {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$38(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$38(mainActivity);
    }

    @Override
    public void run() {
        // No error details travel with this call, so the activity method works without the failure
        // cause.
        this.arg$1._lambda$onEmailActivationError$31();
    }
}
