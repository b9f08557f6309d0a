/*
 * RxJava Action1 that receives a ProfileEntity and forwards it, together with a second captured
 * Action1, to MainActivity's _lambda$loadProfileData$10.
 */
package jp.pelrirel.ticketcamp;


import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;

import rx.functions.Action1;

final class MainActivity$$Lambda$15 implements Action1 {
    private final MainActivity arg$1;
    private final Action1 arg$2;

    private MainActivity$$Lambda$15(MainActivity mainActivity, Action1 action1) {
        this.arg$1 = mainActivity;
        this.arg$2 = action1;
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity, Action1 action1) {
        return new MainActivity$$Lambda$15(mainActivity, action1);
    }

    /**
     * Action1 is used raw here, so the ProfileEntity cast happens at this point; a value of any
     * other type throws ClassCastException.
     */
    @Override
    public void call(Object value) {
        this.arg$1._lambda$loadProfileData$10(this.arg$2, (ProfileEntity) value);
    }
}
