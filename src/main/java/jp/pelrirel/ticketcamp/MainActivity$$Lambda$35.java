/*
 * RxJava Action1 that carries a boolean captured at creation. It passes that flag and the received
 * EmailActivationResponseEntity, in that order, to _lambda$activateEmailAddress$27 on the captured
 * MainActivity.
 */
package jp.pelrirel.ticketcamp;


import jp.pelrirel.ticketcamp.rest.entity.EmailActivationResponseEntity;

import rx.functions.Action1;

final class MainActivity$$Lambda$35 implements Action1 {
    private final MainActivity arg$1;
    private final boolean arg$2;

    private MainActivity$$Lambda$35(MainActivity mainActivity, boolean flag) {
        this.arg$1 = mainActivity;
        this.arg$2 = flag;
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity, boolean flag) {
        return new MainActivity$$Lambda$35(mainActivity, flag);
    }

    /**
     * The flag is fixed per instance, so a different flag requires a new instance from
     * lambdaFactory$; other value types throw ClassCastException.
     */
    @Override
    public void call(Object value) {
        this.arg$1._lambda$activateEmailAddress$27(this.arg$2, (EmailActivationResponseEntity) value);
    }
}
