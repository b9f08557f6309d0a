/*
 * RxJava Action1 that casts each received value to PasswordResetEvent and hands it to
 * _lambda$onResume$23 on the captured MainActivity.
 */
package jp.pelrirel.ticketcamp;


import jp.pelrirel.ticketcamp.pubsub.event.PasswordResetEvent;

import rx.functions.Action1;

final class MainActivity$$Lambda$32 implements Action1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$32(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$32(mainActivity);
    }

    /**
     * Because the interface is raw, an event of another type fails here with ClassCastException
     * rather than reaching the activity.
     */
    @Override
    public void call(Object value) {
        this.arg$1._lambda$onResume$23((PasswordResetEvent) value);
    }
}
