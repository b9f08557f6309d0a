/*
 * Action1 that forwards each emitted item to an OrderFragment handler without casting it.
 */
package jp.pelrirel.ticketcamp.view.order;

import rx.functions.Action1;

final class OnCreateAction implements Action1 {
    private final OrderFragment fragment;

    private OnCreateAction(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static Action1 lambdaFactory$(OrderFragment fragment) {
        return new OnCreateAction(fragment);
    }

    @Override
    public void call(Object obj) {
        // No type check is made here, because the fragment method takes a plain Object.
        this.fragment._lambda$onCreate$1(obj);
    }
}
