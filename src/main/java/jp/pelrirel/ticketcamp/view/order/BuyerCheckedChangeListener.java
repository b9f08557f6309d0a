/*
 * Forwards a compound button's checked-state change to one OrderFragment method, along with eight
 * views and toggles captured when the listener was built. The constructor is private, so
 * lambdaFactory$ is the only way to get an instance. The fields are final, so every callback
 * passes the fragment the same references it supplied at creation.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

final class BuyerCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final OrderFragment fragment;
    private final View allView;
    private final View bookingExpiredView;
    private final View bookingCallMessageView;
    private final View bookingInformationView;
    private final View ticketConfirmRequestView;
    private final ToggleButton rateButton;
    private final ToggleButton commentButton;
    private final ToggleButton shippingConfirmButton;

    /**
     * Arguments land on fields by position: the first View becomes allView, the fifth
     * ticketConfirmRequestView, and the three ToggleButtons become rateButton, commentButton and
     * shippingConfirmButton, in that order.
     */
    private BuyerCheckedChangeListener(OrderFragment orderFragment, View view, View view2, View view3, View view4, View view5, ToggleButton toggleButton, ToggleButton toggleButton2, ToggleButton toggleButton3) {
        this.fragment = orderFragment;
        this.allView = view;
        this.bookingExpiredView = view2;
        this.bookingCallMessageView = view3;
        this.bookingInformationView = view4;
        this.ticketConfirmRequestView = view5;
        this.rateButton = toggleButton;
        this.commentButton = toggleButton2;
        this.shippingConfirmButton = toggleButton3;
    }

    public static CompoundButton.OnCheckedChangeListener lambdaFactory$(OrderFragment fragment, View allView, View bookingExpiredView, View bookingCallMessageView, View bookingInformationView, View ticketConfirmRequestView, ToggleButton rateButton, ToggleButton commentButton, ToggleButton shippingConfirmButton) {
        return new BuyerCheckedChangeListener(fragment, allView, bookingExpiredView, bookingCallMessageView, bookingInformationView, ticketConfirmRequestView, rateButton, commentButton, shippingConfirmButton);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The captured views go first, followed by the button whose state changed and its new
        // isChecked value, matching the order the fragment method expects.
        this.fragment._lambda$updateViewsForBuyer$8(this.allView, this.bookingExpiredView, this.bookingCallMessageView, this.bookingInformationView, this.ticketConfirmRequestView, this.rateButton, this.commentButton, this.shippingConfirmButton, compoundButton, isChecked);
    }
}
