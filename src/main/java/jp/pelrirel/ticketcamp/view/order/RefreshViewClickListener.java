/*
 * Click listener that forwards the clicked view to an OrderFragment handler and keeps no state
 * besides the fragment.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.view.View;

final class RefreshViewClickListener implements View.OnClickListener {
    private final OrderFragment fragment;

    private RefreshViewClickListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static View.OnClickListener lambdaFactory$(OrderFragment fragment) {
        return new RefreshViewClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$doRefreshView$2(view);
    }
}
