/*
 * RxJava Action1 that takes a Throwable rather than a ProfileEntity and forwards it, with a
 * captured Action1, to MainActivity's _lambda$loadProfileData$12.
 */
package jp.pelrirel.ticketcamp;


import rx.functions.Action1;

final class MainActivity$$Lambda$16 implements Action1 {
    private final MainActivity arg$1;
    private final Action1 arg$2;

    private MainActivity$$Lambda$16(MainActivity mainActivity, Action1 action1) {
        this.arg$1 = mainActivity;
        this.arg$2 = action1;
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity, Action1 action1) {
        return new MainActivity$$Lambda$16(mainActivity, action1);
    }

    @Override
    public void call(Object value) {
        // The cast is unchecked until run time, so a non-Throwable value throws ClassCastException
        // here.
        this.arg$1._lambda$loadProfileData$12(this.arg$2, (Throwable) value);
    }
}
