/*
 * Scroll listener that calls an OrderFragment handler on each scroll change in the view tree it is
 * registered with.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.view.ViewTreeObserver;

final class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
    private final OrderFragment fragment;

    private ScrollChangedListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static ViewTreeObserver.OnScrollChangedListener lambdaFactory$(OrderFragment fragment) {
        return new ScrollChangedListener(fragment);
    }

    @Override
    public void onScrollChanged() {
        // ViewTreeObserver can fire this many times per scroll, so the handler runs often.
        this.fragment._lambda$new$0();
    }
}
