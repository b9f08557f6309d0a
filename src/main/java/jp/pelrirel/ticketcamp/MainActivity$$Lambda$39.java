/*
 * RxJava Action1 that carries a Uri, a String and a boolean captured at creation. When a
 * CategoryEntity arrives, it passes all four to _lambda$openCategory$32 on the captured
 * MainActivity.
 */
package jp.pelrirel.ticketcamp;

import android.net.Uri;


import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;

import rx.functions.Action1;

final class MainActivity$$Lambda$39 implements Action1 {
    private final MainActivity arg$1;
    private final Uri arg$2;
    private final String arg$3;
    private final boolean arg$4;

    private MainActivity$$Lambda$39(MainActivity mainActivity, Uri uri, String text, boolean flag) {
        this.arg$1 = mainActivity;
        this.arg$2 = uri;
        this.arg$3 = text;
        this.arg$4 = flag;
    }

    /**
     * The arguments keep their order from here to the call below, with the emitted CategoryEntity
     * appended last.
     */
    public static Action1 lambdaFactory$(MainActivity mainActivity, Uri uri, String text, boolean flag) {
        return new MainActivity$$Lambda$39(mainActivity, uri, text, flag);
    }

    @Override
    public void call(Object value) {
        // Because the interface is raw, a value that is not a CategoryEntity throws
        // ClassCastException here; the captured Uri and String are passed on as stored, even when
        // null.
        this.arg$1._lambda$openCategory$32(this.arg$2, this.arg$3, this.arg$4, (CategoryEntity) value);
    }
}
