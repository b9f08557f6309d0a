/*
 * Click listener that carries a String and two doubles alongside a MainActivity. On each click it
 * passes all three, plus the clicked View, to _lambda$setUpHeaderForMap$9.
 */
package jp.pelrirel.ticketcamp;

import android.view.View;


final class MainActivity$$Lambda$14 implements View.OnClickListener {
    private final MainActivity arg$1;
    private final String arg$2;
    private final double arg$3;
    private final double arg$4;

    /**
     * The values are stored at creation, so a caller that later reassigns its own variables does
     * not change what a click delivers.
     */
    private MainActivity$$Lambda$14(MainActivity mainActivity, String text, double firstValue, double secondValue) {
        this.arg$1 = mainActivity;
        this.arg$2 = text;
        this.arg$3 = firstValue;
        this.arg$4 = secondValue;
    }

    public static View.OnClickListener lambdaFactory$(MainActivity mainActivity, String text, double firstValue, double secondValue) {
        return new MainActivity$$Lambda$14(mainActivity, text, firstValue, secondValue);
    }

    @Override
    public void onClick(View view) {
        // The doubles go out in the order they came into lambdaFactory$: arg$3 first, then arg$4.
        this.arg$1._lambda$setUpHeaderForMap$9(this.arg$2, this.arg$3, this.arg$4, view);
    }
}
