/*
 * Click listener that passes each click, with the clicked View, to
 * _lambda$setOnClickActionForDrawer$17 on the MainActivity captured by lambdaFactory$.
 */
package jp.pelrirel.ticketcamp;

import android.view.View;


final class MainActivity$$Lambda$22 implements View.OnClickListener {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$22(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    public static View.OnClickListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$22(mainActivity);
    }

    @Override
    public void onClick(View view) {
        // This differs from the $$Lambda$21 and $$Lambda$23 listeners only in the activity method
        // it calls.
        this.arg$1._lambda$setOnClickActionForDrawer$17(view);
    }
}
