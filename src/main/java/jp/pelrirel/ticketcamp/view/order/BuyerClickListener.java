/*
 * Turns a view click into a call to a static OrderFragment method, passing along the captured
 * CheckBox and the clicked view.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.view.View;
import android.widget.CheckBox;

final class BuyerClickListener implements View.OnClickListener {
    private final CheckBox checkBox;

    private BuyerClickListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public static View.OnClickListener lambdaFactory$(CheckBox checkBox) {
        return new BuyerClickListener(checkBox);
    }

    @Override
    public void onClick(View view) {
        // This is a static call, so no fragment reference is held here, only the checkbox.
        OrderFragment._lambda$updateViewsForBuyer$7(this.checkBox, view);
    }
}
