/*
 * Builds up event items across loaded pages in a map from category group to items. Groups keep the
 * order in which they were first seen, and items keep their arrival order.
 */
package jp.pelrirel.ticketcamp.view.place;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.pelrirel.ticketcamp.viewmodel.CategoryGroup;
import jp.pelrirel.ticketcamp.viewmodel.EventItem;

import rx.Observable;

public class EventDataSetManager {
    private LinkedHashMap<CategoryGroup, List<EventItem>> mListLinkedHashMap = new LinkedHashMap<>();

    public void addData(final @NonNull ArrayList<EventItem> categories) {
        // Each item goes into its group's list, which is created empty the first time the group
        // appears. Whether two pages share a section depends on CategoryGroup equality.
        Observable.from(categories).forEach(item -> {
            final CategoryGroup group = item.getGroup();
            if (!mListLinkedHashMap.containsKey(group)) {
                mListLinkedHashMap.put(group, new ArrayList<>());
            }

            mListLinkedHashMap.get(group).add(item);
        });
    }

    /**
     * Returns the live field, so later addData or clear calls on either side are seen by both.
     */
    public LinkedHashMap<CategoryGroup, List<EventItem>> getListLinkedHashMap() {
        return mListLinkedHashMap;
    }

    public boolean isEmpty() {
        return mListLinkedHashMap.isEmpty();
    }

    public void clear() {
        mListLinkedHashMap.clear();
    }
}
