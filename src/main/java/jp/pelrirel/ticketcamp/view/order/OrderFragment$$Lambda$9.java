/*
 * Checked-change listener that calls an instance handler on the captured OrderFragment, passing
 * the four views captured at creation followed by the toggled button and its new checked state.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.view.View;
import android.widget.CompoundButton;

final /* synthetic */ class OrderFragment$$Lambda$9 implements CompoundButton.OnCheckedChangeListener {
    private final OrderFragment arg$1;
    private final View arg$2;
    private final View arg$3;
    private final View arg$4;
    private final View arg$5;

    private OrderFragment$$Lambda$9(OrderFragment orderFragment, View view, View view2, View view3, View view4) {
        this.arg$1 = orderFragment;
        this.arg$2 = view;
        this.arg$3 = view2;
        this.arg$4 = view3;
        this.arg$5 = view4;
    }

    /**
     * Each call builds a new listener; the views reach the handler in the same order they are
     * passed here, view first and view4 last.
     */
    public static CompoundButton.OnCheckedChangeListener lambdaFactory$(OrderFragment orderFragment, View view, View view2, View view3, View view4) {
        return new OrderFragment$$Lambda$9(orderFragment, view, view2, view3, view4);
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.arg$1._lambda$updateViewsForSeller$5(this.arg$2, this.arg$3, this.arg$4, this.arg$5, compoundButton, z);
    }
}
