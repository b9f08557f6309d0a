/*
 * Click listener that passes each click, with the clicked View, to
 * _lambda$setUpHeaderForTicketHistory$6 on the MainActivity captured by lambdaFactory$.
 */
package jp.pelrirel.ticketcamp;

import android.view.View;


final class MainActivity$$Lambda$11 implements View.OnClickListener {
    /**
     * Holding this reference keeps the activity reachable for as long as a view keeps this
     * listener.
     */
    private final MainActivity arg$1;

    private MainActivity$$Lambda$11(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    public static View.OnClickListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$11(mainActivity);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$setUpHeaderForTicketHistory$6(view);
    }
}
