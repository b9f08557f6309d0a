/*
 * Rx function that turns a List of CategoryEntity into an Observable that emits the list's
 * elements one by one, for use with flatMap over a list result.
 */
package jp.pelrirel.ticketcamp;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;

import rx.Observable;
import rx.functions.Func1;

final class ListToObservableFunc implements Func1<List<CategoryEntity>, Observable<CategoryEntity>> {
    private static final ListToObservableFunc instance = new ListToObservableFunc();

    private ListToObservableFunc() {}

    public static Func1<List<CategoryEntity>, Observable<CategoryEntity>> create() {
        return instance;
    }

    @Override
    public Observable<CategoryEntity> call(List<CategoryEntity> categoryEntities) {
        // Emits the items in the list's iteration order and then completes; an empty list
        // completes at once without emitting anything.
        return Observable.from(categoryEntities);
    }
}
