/*
 * RxJava predicate that asks the fragment whether a CategoryEntity is not subscribed and returns
 * the answer as a Boolean.
 */
package jp.pelrirel.ticketcamp.view.order;

import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;

import rx.functions.Func1;

final class NotSubscribingCategoryFunc implements Func1 {
    private final OrderFragment fragment;

    private NotSubscribingCategoryFunc(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    /**
     * Unlike IsLeafCategoryFunc, each call creates a new instance, because each one holds a
     * fragment.
     */
    public static Func1 lambdaFactory$(OrderFragment fragment) {
        return new NotSubscribingCategoryFunc(fragment);
    }

    @Override
    public Object call(Object obj) {
        return Boolean.valueOf(this.fragment.isNotSubscribingCategory((CategoryEntity) obj));
    }
}
