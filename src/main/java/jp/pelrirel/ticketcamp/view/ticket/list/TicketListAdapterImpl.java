/*
 * Shows a flat ticket list as a single section, with an optional list header and footer chosen at
 * construction. Entities are wrapped as TicketItems once and appended by add, and every change
 * resets the data source before the view is notified.
 */
package jp.pelrirel.ticketcamp.view.ticket.list;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.view.ticket.TicketRow;
import jp.pelrirel.ticketcamp.view.widget.list.FooterViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.HeaderViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.TicketItem;

public class TicketListAdapterImpl extends TicketListAdapter {

    /**
     * All rows of the one section, where a row index maps straight to a list index.
     */
    protected List<TicketItem> mContents;
    /**
     * Taken once at construction and passed to every row bound by this adapter.
     */
    protected final long mTimeStamp = System.currentTimeMillis();
    /**
     * Passed as the third argument of TicketRow.setContent; subclasses can change it.
     */
    protected boolean mShowStar = true;

    /**
     * The header and footer flags come from the caller; section headers and footers are never
     * switched on here.
     */
    public TicketListAdapterImpl(final FragmentActivity activity, final List<CompactTicketEntity> contents,
                                 final boolean showHeader, final boolean showFooter) {
        mActivity = activity;
        mContents = TicketItem.listWith(contents);
        resetDataSource();
        setShowHeader(showHeader);
        setShowFooter(showFooter);
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getRowCount(int section) {
        return mContents.size();
    }

    /**
     * This adapter has no section header or footer rows, so view types 0 and 4 throw
     * IllegalStateException; 3 and any unknown value build the list header.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
        final ViewHolder viewHolder;

        switch (viewType) {
            case 0:
                throw new IllegalStateException("セクションヘッダーの実装は実装していません");
            case 1:
                viewHolder = onCreateTicketViewHolder(parent);
                break;
            case 2:
                viewHolder = onCreateFooterViewHolder(parent);
                break;
            case 4:
                throw new IllegalStateException("セクションフッターの実装は実装していません");
            case 3:
            default:
                viewHolder = onCreateHeaderViewHolder(parent);
                break;
        }
        return viewHolder;
    }

    /**
     * Only ticket rows are bound; the header and footer keep what they were inflated with.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final IndexPath indexPath) {

        switch (getItemViewType(indexPath)) {
            case 1:
                final TicketRow view = ((TicketViewHolder) holder).mTicketRow;
                view.setContent(mContents.get(indexPath.row), mTimeStamp, mShowStar);
                view.setOnWatchingChangeListener(this);
                break;
        }
    }

    /**
     * Appends after the current rows, so existing positions stay the same; the whole list is still
     * notified as changed.
     */
    public void add(final List<CompactTicketEntity> contents) {
        mContents.addAll(TicketItem.listWith(contents));
        resetDataSource();
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return mContents == null || mContents.isEmpty();
    }

    @Override
    public void clear() {
        if (mContents != null) {
            mContents.clear();
            resetDataSource();
            notifyDataSetChanged();
        }
    }

    /**
     * The section is ignored because there is only one; a row out of range throws.
     */
    @Override
    public TicketItem getTicket(IndexPath indexPath) {
        return mContents == null ? null : mContents.get(indexPath.row);
    }

    protected TicketViewHolder onCreateTicketViewHolder(final ViewGroup parent) {
        final TicketRow ticketRow = new TicketRow(mActivity);
        ticketRow.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );
        return new TicketViewHolder(ticketRow);
    }

    protected FooterViewHolder onCreateFooterViewHolder(final ViewGroup parent) {
        final View footer = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ticket_list_footer, parent, false);
        return new TicketListFooterViewHolder(footer);
    }

    protected HeaderViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        final View headerView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ticket_list_header, parent, false);
        return new TicketListHeaderViewHolder(headerView);
    }
}
