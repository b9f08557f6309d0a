/*
 * Click listener that forwards the clicked view to an OrderFragment handler and holds only the
 * fragment reference.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.view.View;

final class PaymentClickListener implements View.OnClickListener {
    private final OrderFragment fragment;

    private PaymentClickListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static View.OnClickListener lambdaFactory$(OrderFragment fragment) {
        return new PaymentClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$createPaymentOnClickListener$11(view);
    }
}
