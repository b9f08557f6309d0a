/*
 * RxJava Action1 that casts each value to Throwable and hands it to
 * _lambda$activateEmailAddress$28 on the captured MainActivity.
 */
package jp.pelrirel.ticketcamp;


import rx.functions.Action1;

final class MainActivity$$Lambda$36 implements Action1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$36(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$36(mainActivity);
    }

    @Override
    public void call(Object value) {
        // A value that is not a Throwable fails here with ClassCastException.
        this.arg$1._lambda$activateEmailAddress$28((Throwable) value);
    }
}
