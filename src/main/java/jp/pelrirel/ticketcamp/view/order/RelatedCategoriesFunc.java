/*
 * Stateless RxJava function that casts its input to CategoryEntity and returns what a static
 * OrderFragment method gives back.
 */
package jp.pelrirel.ticketcamp.view.order;

import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;

import rx.functions.Func1;

final class RelatedCategoriesFunc implements Func1 {
    private static final RelatedCategoriesFunc instance = new RelatedCategoriesFunc();

    private RelatedCategoriesFunc() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        // A null item passes the cast and reaches the static method as null.
        return OrderFragment._lambda$showRelatedCategories$10((CategoryEntity) obj);
    }
}
