/*
 * RxJava Action1 that casts its value to ProfileEntity and hands it to _lambda$initDrawer$13 on
 * the captured MainActivity.
 */
package jp.pelrirel.ticketcamp;


import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;

import rx.functions.Action1;

final class MainActivity$$Lambda$17 implements Action1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$17(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$17(mainActivity);
    }

    /**
     * Because the interface is raw, a value that is not a ProfileEntity fails here with
     * ClassCastException.
     */
    @Override
    public void call(Object value) {
        this.arg$1._lambda$initDrawer$13((ProfileEntity) value);
    }
}
