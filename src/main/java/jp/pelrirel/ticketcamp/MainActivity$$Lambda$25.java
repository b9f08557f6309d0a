/*
 * RxJava Action1 that captures an Action0 rather than an activity. It passes that Action0 and the
 * received ProfileEntity to the static MainActivity._lambda$requestProfile$19.
 */
package jp.pelrirel.ticketcamp;


import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;

import rx.functions.Action0;
import rx.functions.Action1;

final class MainActivity$$Lambda$25 implements Action1 {
    private final Action0 arg$1;

    private MainActivity$$Lambda$25(Action0 action0) {
        this.arg$1 = action0;
    }

    public static Action1 lambdaFactory$(Action0 action0) {
        return new MainActivity$$Lambda$25(action0);
    }

    @Override
    public void call(Object value) {
        // No MainActivity instance is held, because the target is static; the cast to
        // ProfileEntity fails at run time for other types.
        MainActivity._lambda$requestProfile$19(this.arg$1, (ProfileEntity) value);
    }
}
