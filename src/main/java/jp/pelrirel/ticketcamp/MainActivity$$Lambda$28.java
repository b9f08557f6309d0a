/*
 * RxJava Action0 that calls _lambda$showWatchList$20 on the MainActivity captured by
 * lambdaFactory$ each time it is called.
 */
package jp.pelrirel.ticketcamp;


import rx.functions.Action0;

final class MainActivity$$Lambda$28 implements Action0 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$28(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    public static Action0 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$28(mainActivity);
    }

    @Override
    public void call() {
        // No arguments are passed, so any state the call needs must already be on the activity.
        this.arg$1._lambda$showWatchList$20();
    }
}
