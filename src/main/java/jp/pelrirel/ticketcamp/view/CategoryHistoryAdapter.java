/*
 * Feeds a ListView with category history entries and appends one synthetic row. setCategoryList
 * copies the given list and adds either a "no history" message row with id 0 or a clear-history
 * row with id -1, depending on whether the list is empty and on the subclass's resource ids.
 * getView tells the clear row apart by its id of -1 and shows the clear view in place of the name.
 * Subclasses supply the layout and view ids.
 */
package jp.pelrirel.ticketcamp.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.CategoryLeaf;

public abstract class CategoryHistoryAdapter extends BaseAdapter {
    protected Activity mActivity;
    protected List<CategoryLeaf> mLeaves;

    public CategoryHistoryAdapter(Activity activity, List<CategoryLeaf> categoryList) {
        super();
        mActivity = activity;
        // Runs before any subclass constructor body, so the abstract id getters it calls must not
        // depend on subclass fields.
        setCategoryList(categoryList);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(getLayoutId(), parent, false);

            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(getCategoryNameViewId());
            holder.clearView = view.findViewById(getClearHistoryViewId());
        } else {
            // Recycled rows carry their holder under this keyed tag, which leaves the plain tag
            // free for the CategoryLeaf set below.
            holder = (ViewHolder) view.getTag(R.string.search_tag_id);
        }

        CategoryLeaf category = getItem(position);
        // Only the clear row has id -1; the no-history row uses id 0 and shows its message as a
        // normal name.
        if (category.id == -1) {
            holder.nameView.setVisibility(View.GONE);
            holder.clearView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setText(category.name);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.clearView.setVisibility(View.GONE);
        }
        view.setTag(R.string.search_tag_id, holder);
        view.setTag(category);
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Synthetic rows return -1 or 0 here, not real category ids.
        return getItem(position).id;
    }

    @Override
    public CategoryLeaf getItem(int position) {
        return mLeaves.get(position);
    }

    @Override
    public int getCount() {
        return mLeaves.size();
    }

    protected abstract int getLayoutId();

    protected abstract int getCategoryNameViewId();

    protected abstract int getClearHistoryViewId();

    protected abstract int getNoHistoryStringId();

    static class ViewHolder {
        TextView nameView;
        View clearView;
    }

    public void setCategoryList(List<CategoryLeaf> categoryList) {
        // Copies the caller's list so the appended synthetic row never reaches it; callers must
        // notify the adapter themselves after calling this on a shown list.
        mLeaves = new ArrayList<>();
        mLeaves.addAll(categoryList);

        String addValue = null;
        int addValueId = 0;

        // Example: two leaves with a positive clear view id give three rows, the last with id -1
        // and an empty name; an empty list with a positive no-history string id gives one row with
        // id 0 holding that string. A non-positive id adds nothing.
        if (mLeaves.isEmpty()) {
            if (getNoHistoryStringId() > 0) {
                addValue = mActivity.getString(getNoHistoryStringId());
            }
        } else {
            if (getClearHistoryViewId() > 0) {
                addValue = "";
                addValueId = -1;
            }
        }

        if (addValue != null) {
            CategoryLeaf leaf = new CategoryLeaf();
            leaf.id = addValueId;
            leaf.name = addValue;
            mLeaves.add(leaf);
        }
    }
}
