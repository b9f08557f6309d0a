/*
 * Adapter for a flat list of category leaves shown as multiple-choice rows, with the checked ids
 * held apart from the entities. Callers may pre-check ids with addCheckedCategoryId, flip a row on
 * click with toggleChecked, and read the ids back in checking order with getCheckedCategoryIds.
 */
package jp.pelrirel.ticketcamp.view.recommends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;

/**
 * Rows of recommended categories, each with its name and a check mark. The checked state is kept
 * by category id, in the order the ids were checked.
 */
public class CategoryLeafAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * The caller's list is used as passed, without a copy.
     */
    private final List<CategoryLeafEntity> mCategories;
    private final Set<Long> mCheckedIds = new LinkedHashSet<>();

    public CategoryLeafAdapter(Context context, List<CategoryLeafEntity> categories) {
        mInflater = LayoutInflater.from(context);
        mCategories = categories;
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public CategoryLeafEntity getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) convertView;
        if (row == null) {
            row = (CheckedTextView) mInflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        CategoryLeafEntity category = getItem(position);
        row.setText(category.getName());
        // The check mark is recomputed from mCheckedIds on every bind, so recycled rows show the
        // current state.
        row.setChecked(mCheckedIds.contains(category.getId()));
        return row;
    }

    /**
     * No rows are refreshed here, so call this before the list is shown or follow it with
     * notifyDataSetChanged; a repeated id keeps its first position in the order.
     */
    public void addCheckedCategoryId(long id) {
        mCheckedIds.add(id);
    }

    /**
     * Flips the category at the position and shows the new state on its row.
     */
    public void toggleChecked(View row, int position) {
        long id = getItem(position).getId();
        // remove returns true when the id was already checked, so checked becomes false; otherwise
        // the id is appended and checked is true.
        boolean checked = !mCheckedIds.remove(id);
        if (checked) {
            mCheckedIds.add(id);
        }
        // Only the given row is redrawn directly; other rows pick up the state the next time
        // getView binds them.
        if (row instanceof CheckedTextView) {
            ((CheckedTextView) row).setChecked(checked);
        }
    }

    public List<Long> getCheckedCategoryIds() {
        // A copy in checking order, so later toggles do not change a list already handed out.
        return new ArrayList<>(mCheckedIds);
    }
}
