/*
 * RxJava function that casts each emitted item to Long and returns whatever an OrderFragment
 * method produces from it.
 */
package jp.pelrirel.ticketcamp.view.order;

import rx.functions.Func1;

final class UpdateBottomPaddingFunc implements Func1 {
    private final OrderFragment fragment;

    private UpdateBottomPaddingFunc(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static Func1 lambdaFactory$(OrderFragment fragment) {
        return new UpdateBottomPaddingFunc(fragment);
    }

    @Override
    public Object call(Object obj) {
        // A value that is not a Long throws ClassCastException, while null passes the cast
        // unchanged.
        return this.fragment._lambda$updateBottomPaddingDelayed$3((Long) obj);
    }
}
