/*
 * RxJava Action0 that calls the fragment's doUpdateBottomPadding when invoked and passes no
 * arguments.
 */
package jp.pelrirel.ticketcamp.view.order;

import rx.functions.Action0;

final class UpdateBottomPaddingAction implements Action0 {
    private final OrderFragment fragment;

    private UpdateBottomPaddingAction(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static Action0 lambdaFactory$(OrderFragment fragment) {
        return new UpdateBottomPaddingAction(fragment);
    }

    @Override
    public void call() {
        this.fragment.doUpdateBottomPadding();
    }
}
