/*
 * Click listener that forwards the clicked view to an OrderFragment handler and holds only the
 * fragment reference.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.view.View;

final class SellerClickListener implements View.OnClickListener {
    private final OrderFragment fragment;

    private SellerClickListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static View.OnClickListener lambdaFactory$(OrderFragment fragment) {
        return new SellerClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$updateViewsForSeller$6(view);
    }
}
