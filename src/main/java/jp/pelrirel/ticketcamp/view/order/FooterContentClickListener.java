/*
 * Click listener that forwards the clicked view to one OrderFragment handler and holds no state
 * besides the fragment reference.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.view.View;

final class FooterContentClickListener implements View.OnClickListener {
    private final OrderFragment fragment;

    private FooterContentClickListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static View.OnClickListener lambdaFactory$(OrderFragment fragment) {
        return new FooterContentClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$getFooterContent$15(view);
    }
}
