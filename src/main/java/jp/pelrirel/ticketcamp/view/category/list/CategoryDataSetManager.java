/*
 * Groups category items by their CategoryGroup across repeated addData calls. Groups keep the
 * order in which they first appear, and items keep their arrival order within each group. A
 * group's list is created only when an item for it arrives, so no list in the map is ever empty.
 */
package jp.pelrirel.ticketcamp.view.category.list;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.pelrirel.ticketcamp.viewmodel.CategoryGroup;
import jp.pelrirel.ticketcamp.viewmodel.CategoryItem;

import rx.Observable;

public class CategoryDataSetManager {
    private LinkedHashMap<CategoryGroup, List<CategoryItem>> mDataSet = new LinkedHashMap<>();

    public void addData(@NonNull List<CategoryItem> categoryViewModels) {
        // Runs synchronously over the given list, so the map is complete when addData returns.
        Observable.from(categoryViewModels).forEach(categoryItem -> {
            final CategoryGroup categoryGroup = categoryItem.getGroup();
            if (!mDataSet.containsKey(categoryGroup)) {
                mDataSet.put(categoryGroup, new ArrayList<>());
            }
            mDataSet.get(categoryGroup).add(categoryItem);
        });
    }

    /**
     * Returns the live map, not a copy; CategoryListAdapter.setDataSet copies what it needs.
     */
    public LinkedHashMap<CategoryGroup, List<CategoryItem>> getDataSet() {
        return mDataSet;
    }

    public boolean isEmpty() {
        return mDataSet.isEmpty();
    }

    public void clear() {
        mDataSet.clear();
    }
}
