/*
 * Shows message templates as one section of deletable rows under a header whose create button runs
 * a caller-supplied click listener. Section headers are off, so positions count only the optional
 * header and the rows, and `getItem` maps a position back into the list. `updateDataSet` swaps the
 * list, resets the base adapter's data source and redraws.
 */
package jp.pelrirel.ticketcamp.view.account.configuration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.MessageTemplateEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.widget.list.DeletableViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

public class MessageTemplateListAdapter extends BaseListAdapter<ViewHolder> {
    /**
     * Backing list that is read by reference and replaced whole by `updateDataSet`; row count and
     * lookups both read it.
     */
    private List<MessageTemplateEntity> mMessageTemplateEntities;
    /**
     * Attached when a header view holder is created, so it must be set before the header is first
     * built; setting it later leaves an existing header on the old listener.
     */
    private View.OnClickListener mCreateTemplateListener;

    public MessageTemplateListAdapter(List<MessageTemplateEntity> messageTemplateEntities,
                                      boolean showHeader, boolean showFooter) {
        this.mMessageTemplateEntities = messageTemplateEntities;

        setShowHeader(showHeader);
        setShowSectionHeader(false);
        setShowFooter(showFooter);

        notifyDataSetChanged();
    }


    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getRowCount(int section) {
        return mMessageTemplateEntities.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        // View type 1 builds a deletable row; every other type, including the header, falls to the
        // header layout.
        switch (viewType) {
            case 1:
                viewHolder = onCreateRowViewHolder(parent);
                break;
            default:
                viewHolder = onCreateHeaderViewHolder(parent);
                break;
        }
        return viewHolder;
    }

    private ViewHolder onCreateRowViewHolder(ViewGroup parent) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_deletable, parent, false);
        return new DeletableViewHolder(rowView);
    }

    private ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View headerView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_template_list_header, parent, false);
        View addIconView = headerView.findViewById(R.id.create);
        addIconView.setOnClickListener(mCreateTemplateListener);
        // Anonymous subclass, since the header needs no behaviour beyond holding its view.
        return new ViewHolder(headerView){};
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, IndexPath indexPath) {
        // Only rows are bound; the header keeps whatever `onCreateHeaderViewHolder` set up.
        switch (getItemViewType(indexPath)) {
            case 1:
                DeletableViewHolder deletableViewHolder = (DeletableViewHolder) viewHolder;
                MessageTemplateEntity entity = mMessageTemplateEntities.get(indexPath.row);
                // A null entry leaves the row's previous title in place rather than failing.
                if (entity != null) {
                    deletableViewHolder.setTitle(entity.getTitle());
                    // Collapses any delete control still open on a reused row, so a new row always
                    // starts out of delete mode.
                    deletableViewHolder.hideDeleteView(false);
                }
                break;
        }
    }

    public MessageTemplateEntity getItem(int position) {
        // Positions include the header slot when it is shown, so with a header position 3 maps to
        // list index 2; position 0 would give index -1.
        return mMessageTemplateEntities.get(isShowHeader() ? position - 1 : position);
    }

    public void updateDataSet(List<MessageTemplateEntity> messageTemplateEntities) {
        this.mMessageTemplateEntities = messageTemplateEntities;
        resetDataSource();
        notifyDataSetChanged();
    }

    public void setCreateTemplateListener(View.OnClickListener createTemplateListener) {
        this.mCreateTemplateListener = createTemplateListener;
    }
}
