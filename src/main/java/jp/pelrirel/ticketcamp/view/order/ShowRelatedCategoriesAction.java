/*
 * RxJava Action0 that calls an OrderFragment handler with no arguments, suitable as a completion
 * or side-effect callback.
 */
package jp.pelrirel.ticketcamp.view.order;

import rx.functions.Action0;

final class ShowRelatedCategoriesAction implements Action0 {
    private final OrderFragment fragment;

    private ShowRelatedCategoriesAction(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static Action0 lambdaFactory$(OrderFragment fragment) {
        return new ShowRelatedCategoriesAction(fragment);
    }

    @Override
    public void call() {
        this.fragment._lambda$showRelatedCategoriesFragment$9();
    }
}
