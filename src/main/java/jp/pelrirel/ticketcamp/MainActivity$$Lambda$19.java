/*
 * RxJava Action1 that casts its value to Throwable and hands it to onFailedInvitationCode on the
 * captured MainActivity.
 */
package jp.pelrirel.ticketcamp;


import rx.functions.Action1;

final class MainActivity$$Lambda$19 implements Action1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$19(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$19(mainActivity);
    }

    /**
     * A value that is not a Throwable fails here with ClassCastException.
     */
    @Override
    public void call(Object value) {
        this.arg$1.onFailedInvitationCode((Throwable) value);
    }
}
