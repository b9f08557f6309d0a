/*
 * Stateless RxJava predicate that reports whether a CategoryEntity is a leaf. Every factory call
 * returns the same single instance.
 */
package jp.pelrirel.ticketcamp.view.order;

import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;

import rx.functions.Func1;

final class IsLeafCategoryFunc implements Func1 {
    private static final IsLeafCategoryFunc instance = new IsLeafCategoryFunc();

    private IsLeafCategoryFunc() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        // The primitive result is boxed because this Func1 returns Object.
        return Boolean.valueOf(((CategoryEntity) obj).isLeaf());
    }
}
