/*
 * Contract for loading the child categories of one parent into a NodeCategoryListView. The chosen
 * node is passed as selectedId.
 */
package jp.pelrirel.ticketcamp.presenter;

import java.util.List;

import jp.pelrirel.ticketcamp.viewmodel.CategoryNodeItem;

public interface NodeCategoryListPresenter extends Presenter {

    interface NodeCategoryListView {

        void showNodeCategories(List<CategoryNodeItem> categories);

        void showError(Throwable error);
    }

    void setView(NodeCategoryListView view);

    /**
     * selectedId and its ancestors are marked selected.
     */
    void getNodeCategories(long parentId, long selectedId);
}
