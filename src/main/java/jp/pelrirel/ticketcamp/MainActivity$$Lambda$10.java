/*
 * Click listener that passes each click, with the clicked View, to
 * _lambda$setUpHeaderTicketListSwitch$5 on the MainActivity captured by lambdaFactory$.
 */
package jp.pelrirel.ticketcamp;

import android.view.View;


final class MainActivity$$Lambda$10 implements View.OnClickListener {
    /**
     * Holding this reference keeps the activity reachable for as long as a view keeps this
     * listener.
     */
    private final MainActivity arg$1;

    private MainActivity$$Lambda$10(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    public static View.OnClickListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$10(mainActivity);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$setUpHeaderTicketListSwitch$5(view);
    }
}
