/*
 * Builds one level of a category tree for display. It fetches every node category and keeps those
 * under the given parent. Each kept category is marked intermediate if any category names it as
 * its parent, and selected if it is the chosen category or one of that category's ancestors. The
 * list is then sorted with intermediates first. getNodeCategories drives this path: repository,
 * then main thread, then getSelectedIds, then filterCategories with entityToViewModel and the
 * comparator, and finally the view. As in the other presenters, results are dropped when no view
 * is attached.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.presenter.NodeCategoryListPresenter;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryNodeEntity;
import jp.pelrirel.ticketcamp.viewmodel.CategoryNodeItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class NodeCategoryListPresenterImpl extends SubscribingPresenter
        implements NodeCategoryListPresenter {
    private NodeCategoryListView mView;
    private final CategoryRepository mRepository;

    @Inject
    public NodeCategoryListPresenterImpl(CategoryRepository repository) {
        mRepository = repository;
    }

    @Override
    public void setView(NodeCategoryListView view) {
        mView = view;
    }

    @Override
    public void onDestroy() {
        mView = null;
        super.onDestroy();
    }

    @Override
    public void getNodeCategories(long parentId, long selectedId) {
        mSubscription.add(mRepository.getNodeCategories()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entities -> {
                            // The selection set and the filtered list are built only when a view
                            // exists to receive them.
                            if (mView != null) {
                                List<CategoryNodeItem> categories = filterCategories(entities, parentId,
                                        getSelectedIds(entities, selectedId));
                                mView.showNodeCategories(categories);
                            }
                        }, e -> {
                            if (mView != null) {
                                mView.showError(e);
                            }
                        })
        );
    }

    /**
     * 選択カテゴリ ID とその祖先カテゴリ ID の集合を作る。
     */
    Set<Long> getSelectedIds(final List<CategoryEntity> entities, long selectedId) {
        final Set<Long> selectedIds = new HashSet<>();
        // With firstOrDefault, a missing id yields a null item instead of an error, so single()
        // always receives exactly one item. If ids repeat, the first match wins.
        CategoryEntity selectedCategory = Observable.from(entities)
                .firstOrDefault(null, entity -> entity.getId() == selectedId)
                .toBlocking()
                .single();
        // An unknown selectedId leaves the set empty, so no item is shown as selected.
        if (selectedCategory != null) {
            selectedIds.add(selectedId);
            Observable.from(selectedCategory.getAncestors())
                    .forEach(node -> selectedIds.add(node.getId()));
        }
        return selectedIds;
    }

    /**
     * {@code parentId} をもつカテゴリのみを抽出し、中間カテゴリを先頭に、並び順（降順）と ID（昇順）でソートした
     * リストを返す。
     */
    List<CategoryNodeItem> filterCategories(final List<CategoryEntity> entities,
                                            long parentId,
                                            final Set<Long> selectedIds) {
        // entityToViewModel scans the whole list once for each kept entity, so the cost grows with
        // the square of the list size. When no entity has this parent, the result is an empty
        // list.
        return Observable.from(entities)
                .filter(entity -> entity.getParentId() == parentId)
                .map(entity -> entityToViewModel(entity, entities, selectedIds))
                .toSortedList((a, b) -> compareNodeCategoryViewModel(a, b))
                .toBlocking()
                .single();
    }

    /**
     * カテゴリを比較する。
     */
    int compareNodeCategoryViewModel(CategoryNodeItem a, CategoryNodeItem b) {
        // Comparing b against a gives descending display order: orders 5 and 3 put 5 first. Equal
        // orders fall back to ascending id.
        int comparison = Integer.valueOf(b.getDisplayOrder()).compareTo(a.getDisplayOrder());
        if (comparison == 0) {
            comparison = Long.valueOf(a.getId()).compareTo(b.getId());
        }
        // The intermediate flag overrides the order-based result. An intermediate item with order
        // 1 against a leaf with order 9 returns -1, so the intermediate comes first. When both
        // items are the same kind, the earlier comparison stands.
        if (a.isIntermediate()) {
            if (!b.isIntermediate()) {
                comparison = -1;
            }
        } else if (b.isIntermediate()) {
            comparison = 1;
        }
        return comparison;
    }

    /**
     * カテゴリをカテゴリ一覧のアイテムに変換する。
     */
    CategoryNodeItem entityToViewModel(CategoryEntity entity,
                                       final List<CategoryEntity> entities,
                                       Set<Long> selectedIds) {
        long id = entity.getId();
        // A category counts as intermediate as soon as one entity lists it as parent; otherwise it
        // is a leaf.
        CategoryEntity firstItem = Observable.from(entities)
                .firstOrDefault(null, child -> child.getParentId() == id)
                .toBlocking()
                .single();
        boolean isIntermediate = firstItem != null;
        return new CategoryNodeItem(
                id, entity.getParentId(), entity.getName(),
                entity.getDisplayOrder(),
                isIntermediate, selectedIds.contains(id));
    }
}
