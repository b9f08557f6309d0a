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
     * Takes no offset, unlike getCategories, which takes an offset for later pages.
     */
    void getFirstCategories(long categoryId, String locale, String sort, int limit);

    void getCategories(long categoryId, String locale, String sort, int offset, int limit);

    /**
     * The context is given separately from the view.
     */
    void setContext(Context context);
}
