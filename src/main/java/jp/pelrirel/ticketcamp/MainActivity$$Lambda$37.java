/*
 * Runnable that captures a MainActivity and a boolean, and on each run passes that boolean to
 * _lambda$onEmailActivationSuccess$29.
 */
package jp.pelrirel.ticketcamp;


final class MainActivity$$Lambda$37 implements Runnable {
    private final MainActivity arg$1;
    private final boolean arg$2;

    private MainActivity$$Lambda$37(MainActivity mainActivity, boolean flag) {
        this.arg$1 = mainActivity;
        this.arg$2 = flag;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity, boolean flag) {
        return new MainActivity$$Lambda$37(mainActivity, flag);
    }

    @Override
    public void run() {
        // The boolean is copied at creation, so every run of this instance delivers the same
        // value.
        this.arg$1._lambda$onEmailActivationSuccess$29(this.arg$2);
    }
}
