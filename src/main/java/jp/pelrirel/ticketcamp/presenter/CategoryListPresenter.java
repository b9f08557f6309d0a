/*
 * Contract for loading categories into a CategoryListView. Both loaders take a category id, name,
 * filter string and limit, and only getCategories takes a page. setContext hands an Android
 * Context to the implementation.
 */
package jp.pelrirel.ticketcamp.presenter;

import android.content.Context;

import java.util.List;

import jp.pelrirel.ticketcamp.viewmodel.CategoryItem;

public interface CategoryListPresenter extends Presenter {

    interface CategoryListView {
        void showCategories(List<CategoryItem> categories);

        void showError(Throwable error);
    }

    void setView(CategoryListView view);

    /**
     * Takes no page: it loads page 1, rankings first.
     */
    void getFirstCategories(long categoryId, String categoryName, String filter, int limit);

    void getCategories(long categoryId, String categoryName, String filter, int page, int limit);

    void setContext(Context context);
}
