/*
 * RxJava Action1 that casts its value to InvitationCodeEntity and hands it to
 * onSuccessInvitationCode on the captured MainActivity.
 */
package jp.pelrirel.ticketcamp;


import jp.pelrirel.ticketcamp.rest.entity.InvitationCodeEntity;

import rx.functions.Action1;

final class MainActivity$$Lambda$18 implements Action1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$18(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$18(mainActivity);
    }

    /**
     * Because the interface is raw, a value of any other type fails here with ClassCastException
     * before the activity sees it.
     */
    @Override
    public void call(Object value) {
        this.arg$1.onSuccessInvitationCode((InvitationCodeEntity) value);
    }
}
