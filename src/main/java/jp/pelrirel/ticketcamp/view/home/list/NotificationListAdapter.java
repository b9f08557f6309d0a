/*
 * Lists notifications either grouped into sections, each under a header with a bold item count, or
 * as one section with no header. Both setDataSet overloads replace the backing map and rebuild
 * mKeys, the section order, then call resetDataSource and notifyDataSetChanged. The base class
 * maps positions to IndexPath values using getSectionCount and getRowCount. View type 0 is created
 * and bound as a section header, and type 1 as a notification row. Every row holder gets the click
 * listener passed to the constructor.
 */
package jp.pelrirel.ticketcamp.view.home.list;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.text.TextUtilsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.databinding.RowNotificationBinding;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.BindingViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.SectionHeaderViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.NotificationItem;

public class NotificationListAdapter extends BaseListAdapter<ViewHolder> {
    /**
     * Keys are string resource ids. Each one supplies its section's header text and also looks up
     * that section's list.
     */
    private LinkedHashMap<Integer, List<NotificationItem>> mDataSet = null;
    /**
     * Snapshot of the map's keys taken in setDataSet, where list index equals section number. It
     * is not rebuilt if the map changes afterwards.
     */
    private List<Integer> mKeys = null;

    private BaseListViewHolder.OnItemClickListener mOnItemClickListener;

    public NotificationListAdapter(BaseListViewHolder.OnItemClickListener onItemClickListener) {
        // All decorations start hidden, and setDataSet decides later whether section headers
        // appear.
        setShowHeader(false);
        setShowFooter(false);
        setShowSectionHeader(false);
        setShowSectionFooter(false);
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getSectionCount() {
        return mDataSet == null? 0 : mDataSet.size();
    }

    @Override
    public int getRowCount(int section) {
        // mKeys turns the section index into a map key. For example, with keys [A, B], section 1
        // returns the size of B's list.
        return mDataSet == null? 0 : mDataSet.get(mKeys.get(section)).size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
        ViewHolder holder;
        // Only types 0 and 1 are built here, and any other view type is left to the base
        // implementation.
        switch (viewType) {
            case 0:
                holder = onCreateSectionHeaderViewHolder(parent);
                break;
            case 1:
                holder = onCreateRowViewHolder(parent);
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, IndexPath indexPath) {
        int viewType = getItemViewType(indexPath);
        // View types other than 0 and 1 get no binding here.
        switch (viewType) {
            case 0:
                onBindSectionHeaderViewHolder(holder, indexPath);
                break;
            case 1:
                onBindRowViewHolder(holder, indexPath);
                break;
            default:
                break;
        }
    }

    public void setDataSet(LinkedHashMap<Integer, List<NotificationItem>> dataSet) {
        mDataSet = dataSet;
        // Copying the keys fixes the section order to the map's iteration order, which for a
        // LinkedHashMap is insertion order.
        mKeys = new ArrayList<>(dataSet.keySet());
        // Header visibility is set before resetDataSource and the change notification, so both run
        // with the grouped layout.
        setShowSectionHeader(true);
        resetDataSource();
        notifyDataSetChanged();
    }

    public void setDataSet(List<NotificationItem> dataSet) {
        // A flat list is wrapped as a single section under key 0 with headers hidden, so 0 serves
        // only as a lookup key.
        mDataSet = new LinkedHashMap<>();
        mDataSet.put(0, dataSet);
        mKeys = Collections.singletonList(0);
        setShowSectionHeader(false);
        resetDataSource();
        notifyDataSetChanged();
    }

    public NotificationItem getItem(IndexPath indexPath) {
        return mDataSet.get(mKeys.get(indexPath.section)).get(indexPath.row);
    }

    @Nullable
    public NotificationItem getItem(int position) {
        // Header, footer or any other non-row position returns null instead of being converted to
        // an IndexPath.
        if (getItemViewType(position) != 1) return null;
        return getItem(positionToIndexPath(position));
    }

    private SectionHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.section_header, parent, false);
        return new SectionHeaderViewHolder(view, R.id.title);
    }

    private void onBindSectionHeaderViewHolder(ViewHolder holder, IndexPath indexPath) {
        Context context = holder.itemView.getContext();
        // The section key is used twice: once as the title resource and once to fetch the list
        // whose size is shown.
        Integer _sectionResId = mKeys.get(indexPath.section);
        String unit = context.getString(R.string.notification_unit);
        String _t = context.getString(_sectionResId);
        // The title is HTML-escaped before it goes into the markup, and only the count and unit
        // sit inside the bold tag. For example, a title "A&B" with 3 items gives "A&amp;B
        // (<b>3</b>)" with the unit placed right after the 3.
        String body = String.format(Locale.getDefault(), "%s (<b>%d%s</b>)",
                TextUtilsCompat.htmlEncode(_t),
                mDataSet.get(_sectionResId).size(),
                unit);
        ((SectionHeaderViewHolder) holder).setText(HtmlCompat.fromHtml(body));
    }

    private RowViewHolder onCreateRowViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_notification, parent, false);
        RowViewHolder holder = new RowViewHolder(view);
        // The listener is attached once, at creation, so recycled holders keep it across rebinds.
        holder.setOnItemClickListener(mOnItemClickListener);
        return holder;
    }

    private void onBindRowViewHolder(ViewHolder holder, IndexPath indexPath) {
        RowNotificationBinding binding = ((RowViewHolder) holder).getViewDataBinding();
        binding.setItem(getItem(indexPath));
        // Applies the new item to the views immediately rather than on the next frame, so a
        // recycled row never shows its old item.
        binding.executePendingBindings();
    }

    class RowViewHolder extends BindingViewHolder<RowNotificationBinding> {
        RowViewHolder(View itemView) {
            super(itemView);
        }
    }
}
