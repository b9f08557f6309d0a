/*
 * Rx mapping function that turns a CategoryEntity into an Integer by delegating to the static
 * MainActivity.mapNodeCategory.
 */
package jp.pelrirel.ticketcamp;

import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;

import rx.functions.Func1;

final class OpenNodeCategoryFunc implements Func1<CategoryEntity, Integer> {
    /**
     * Holds no state, so a single shared instance serves every caller.
     */
    private static final OpenNodeCategoryFunc instance = new OpenNodeCategoryFunc();

    private OpenNodeCategoryFunc() {}

    public static Func1<CategoryEntity, Integer> create() {
        return instance;
    }

    @Override
    public Integer call(CategoryEntity item) {
        return MainActivity.mapNodeCategory(item);
    }
}
