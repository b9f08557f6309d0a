/*
 * Lists CategoryLeafEntity items, showing each one's name in the row's category_name TextView. It
 * keeps the caller's list itself rather than a copy. Each row stores its ViewHolder under a keyed
 * tag and the entity itself as the view's plain tag. getItemId returns the entity's id.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;

public class CategorySearchListAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<CategoryLeafEntity> mCategoryList;

	public CategorySearchListAdapter(Activity activity,
			List<CategoryLeafEntity> categoryList) {
		mActivity = activity;
		mCategoryList = categoryList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inf = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inf.inflate(getLayoutId(), parent, false);

			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.category_name);
		} else {
			// A recycled row gets its holder back from the tag keyed by the R.string.search_tag_id
			// resource id.
			holder = (ViewHolder) convertView.getTag(R.string.search_tag_id);
		}

		CategoryLeafEntity category = getItem(position);
		holder.textView.setText(category.getName());

		// The tag is written on every bind; for recycled rows it is the same holder again.
		convertView.setTag(R.string.search_tag_id, holder);
		// set tag for Category Name in successive view
		convertView.setTag(category);

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The entity's own id, not the position.
		return getItem(position).getId();
	}

	@Override
	public CategoryLeafEntity getItem(int position) {
		// A position outside the list's range throws from List.get.
		return mCategoryList.get(position);
	}

	@Override
	public int getCount() {
		return mCategoryList.size();
	}

	/**
	 * Row layout; subclasses override this to use a different layout.
	 */
	public int getLayoutId() {
		return R.layout.row_category_search;
	}

	/**
	 * Caches the name TextView so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView textView;
	}
}
