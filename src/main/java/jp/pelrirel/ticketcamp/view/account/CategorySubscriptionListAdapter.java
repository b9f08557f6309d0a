/*
 * Adapts a list of subscribed categories into a single-section list with an optional header and no
 * section header or footer. View type 3 builds a header holder from the notification setting
 * layout. Any other type builds a category row holder. Only view type 1 is bound with data,
 * pulling each row's entity from the shared list by row index. The list is set at construction,
 * swapped through updateDataSet, and read directly by getItem.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.SubscribingCategoryEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.widget.list.CategorySubscriptionViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

public class CategorySubscriptionListAdapter extends BaseListAdapter<ViewHolder> {
    /**
     * Stored as the given reference and read by row count, binding and getItem, so each of them
     * sees the list that updateDataSet last installed.
     */
    private List<SubscribingCategoryEntity> mCategories;

    public CategorySubscriptionListAdapter(List<SubscribingCategoryEntity> categories, boolean showHeader) {
        mCategories = categories;
        setShowHeader(showHeader);
        setShowSectionHeader(false);
        setShowFooter(false);
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override public int getRowCount(int section) {
        // Only list entries count as rows here; the header is not part of this count.
        return mCategories.size();
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh;

        // Every view type other than 3 falls through to the category row holder.
        switch (viewType) {
            // 3: header view type
            case 3:
                vh = onCreateHeaderViewHolder(parent);
                break;
            default:
                vh = onCreateRowViewHolder(parent);
                break;
        }

        return vh;
    }

    protected ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.notification_setting_content, parent, false);
        v.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.background));

        return new NotificationSettingViewHolder(v);
    }

    protected ViewHolder onCreateRowViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.view_category_subscription, parent, false);

        return new CategorySubscriptionViewHolder(parent.getContext(), v);
    }

    @Override public void onBindViewHolder(ViewHolder vh, IndexPath indexPath) {
        int viewType = getItemViewType(indexPath);

        // 1: row view type
        if (viewType == 1) {
            CategorySubscriptionViewHolder holder = (CategorySubscriptionViewHolder) vh;
            SubscribingCategoryEntity entity = mCategories.get(indexPath.row);

            // A null entry leaves the holder's views as they were last bound.
            if (entity != null) {
                holder.setTitle(entity.getName());
                holder.setOption(entity.getOptions());
                holder.hideDeleteView(false);
            }
        }
    }

    public SubscribingCategoryEntity getItem(int position) {
        if (isShowHeader()) {
            // The header takes adapter position 0, so with the header shown, position 3 maps to
            // list index 2.
            position--;
        }

        return mCategories.get(position);
    }

    public void updateDataSet(List<SubscribingCategoryEntity> entities) {
        mCategories = entities;
        // The reset runs before the change notice, so observers are notified only after the base
        // adapter's data source has been reset.
        resetDataSource();
        notifyDataSetChanged();
    }
}
