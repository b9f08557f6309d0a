/*
 * Lists point expiration entries in one section under a header, with an optional footer. The
 * header holds an empty-text message that is shown while no entries are held. Entries only grow
 * through addPointExpirationItems or are emptied through clear, and both reset the data source and
 * call notifyDataSetChanged so counts and rows are rebuilt. The header holder is kept when created
 * so that its empty text can be toggled when items are added.
 */
package jp.pelrirel.ticketcamp.view.account.point;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.databinding.RowPointExpirationBinding;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.widget.list.BindingViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.FooterViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.HeaderViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.point.PointExpiration;

public class PointExpirationListAdapter extends BaseListAdapter<ViewHolder> {

    private List<PointExpiration> mPointExpirationItems = new ArrayList<>();
    /**
     * Set only when the header holder is created. updateEmptyTextVisibility dereferences it, so
     * the header must exist before items are added.
     */
    private ViewHolder headerViewHolder;

    public PointExpirationListAdapter() {
        setShowHeader(true);
    }

    @Override
    public int getSectionCount() {
        // Always one section, even with no entries, so the header and its empty message still
        // show.
        return 1;
    }

    @Override
    public int getRowCount(int section) {
        return mPointExpirationItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
        ViewHolder holder;

        // 1: row, 2: footer, 3: header
        switch (viewType) {
            case 1:
                holder = onCreateRowViewHolder(parent);
                break;
            case 2:
                holder = onCreateFooterViewHolder(parent);
                break;
            case 3:
                holder = onCreateHeaderViewHolder(parent);
                break;
            default:
                // Any other view type is left to the base adapter.
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }

        return holder;
    }

    private ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View headerView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.point_expiration_header_view, parent, false);
        headerViewHolder = new HeaderViewHolder(headerView);
        return headerViewHolder;
    }

    private void updateEmptyTextVisibility() {
        // The empty text is looked up inside the header view on each call.
        TextView emptyText = (TextView) headerViewHolder.itemView.findViewById(R.id.empty_text);
        if (isPointExpirationEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    private ViewHolder onCreateRowViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_point_expiration, parent, false);
        return new PointExpirationViewHolder(view);
    }

    private ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent,
                false);
        return new FooterViewHolder(view);
    }

    public void addPointExpirationItems(List<PointExpiration> items) {
        mPointExpirationItems.addAll(items);
        // The header message is updated before the rebuild. An empty page added to an empty list
        // keeps the message visible.
        updateEmptyTextVisibility();
        resetDataSource();
        notifyDataSetChanged();
    }

    public void clear() {
        // The header's empty text is not touched here; it next changes on a later
        // addPointExpirationItems.
        mPointExpirationItems.clear();
        resetDataSource();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, IndexPath indexPath) {
        // Only rows (type 1) are bound; the header and footer keep their inflated content.
        if (getItemViewType(indexPath) == 1) {
            PointExpirationViewHolder viewHolder = (PointExpirationViewHolder) holder;
            viewHolder.getViewDataBinding().setPointExpiration(getExpiration(indexPath));
        }
    }

    public boolean isPointExpirationEmpty() {
        return mPointExpirationItems.isEmpty();
    }


    private PointExpiration getExpiration(IndexPath indexPath) {
        // The row index maps straight onto the list because there is a single section.
        return mPointExpirationItems.get(indexPath.row);
    }

    public static class PointExpirationViewHolder extends BindingViewHolder<RowPointExpirationBinding> {
        public PointExpirationViewHolder(View itemView) {
            super(itemView);
        }
    }
}
