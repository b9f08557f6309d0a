/*
 * Runnable that captures a MainActivity and an Intent, and on each run passes that Intent to
 * _lambda$showNotificationArea$26.
 */
package jp.pelrirel.ticketcamp;

import android.content.Intent;


final class MainActivity$$Lambda$34 implements Runnable {
    private final MainActivity arg$1;
    private final Intent arg$2;

    private MainActivity$$Lambda$34(MainActivity mainActivity, Intent intent) {
        this.arg$1 = mainActivity;
        // Only the reference is stored, so changes made to that same Intent object before run()
        // are visible to the activity method.
        this.arg$2 = intent;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity, Intent intent) {
        return new MainActivity$$Lambda$34(mainActivity, intent);
    }

    @Override
    public void run() {
        this.arg$1._lambda$showNotificationArea$26(this.arg$2);
    }
}
