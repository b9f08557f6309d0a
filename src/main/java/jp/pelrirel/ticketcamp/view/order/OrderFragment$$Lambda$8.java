/*
 * Click listener that, on each click, calls OrderFragment's static handler with the CheckBox
 * captured at creation and the clicked view.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.view.View;
import android.widget.CheckBox;

final /* synthetic */ class OrderFragment$$Lambda$8 implements View.OnClickListener {
    private final CheckBox arg$1;

    private OrderFragment$$Lambda$8(CheckBox checkBox) {
        this.arg$1 = checkBox;
    }

    /**
     * Returns a new listener per call.
     */
    public static View.OnClickListener lambdaFactory$(CheckBox checkBox) {
        return new OrderFragment$$Lambda$8(checkBox);
    }

    public void onClick(View view) {
        OrderFragment._lambda$updateViewsForSeller$4(this.arg$1, view);
    }
}
