/*
 * Groups tickets under string section titles in two parallel lists, one of titles and one of
 * ticket lists, so that index i in each refers to the same section. Batches of entities are either
 * merged into sections with the same title or added only as new sections, and removeTicket filters
 * tickets and drops sections that end up empty. Each change resets the base data source and then
 * notifies the view. A section whose title is empty is shown as a skip row instead of a title, and
 * subclasses supply the list header and footer holders.
 */
package jp.pelrirel.ticketcamp.view.ticket.list;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.util.Clock;
import jp.pelrirel.ticketcamp.view.ticket.TicketRow;
import jp.pelrirel.ticketcamp.view.widget.list.FooterViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.HeaderViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.SectionHeaderViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.SkipViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.TicketItem;

import rx.functions.Func1;

public abstract class SectionedTicketListAdapter extends TicketListAdapter {
    /**
     * Read from Clock once at construction and passed to every bound row, so all rows share one
     * reference time.
     */
    final long mTimeStamp;

    /**
     * Section titles, found by indexOf, and the ticket lists at the same indexes; every add or
     * remove must change both lists together.
     */
    private List<String> mSections;
    private List<List<TicketItem>> mTickets;


    /**
     * Both lists start empty, section headers are always on, and list header and footer follow the
     * arguments.
     */
    protected SectionedTicketListAdapter(final FragmentActivity activity, final boolean showHeader, final boolean showFooter) {
        mActivity = activity;
        mSections = new ArrayList<>();
        mTickets = new ArrayList<>();
        mTimeStamp = Clock.getInstance().getDate().getTime();
        resetDataSource();
        setShowHeader(showHeader);
        setShowFooter(showFooter);
        setShowSectionHeader(true);
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return mSections.size();
    }

    @Override
    public int getRowCount(int section) {
        return mTickets.get(section).size();
    }

    /**
     * View type 5, which getItemViewType returns for an empty title, and any other unlisted value
     * reach the default branch and get a skip holder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
        final ViewHolder viewHolder;

        switch (viewType) {
            case 0:
                viewHolder = onCreateSectionViewHolder(parent);
                break;
            case 1:
                viewHolder = onCreateTicketViewHolder(parent);
                break;
            case 2:
                viewHolder = onCreateFooterViewHolder(parent);
                break;
            case 3:
                viewHolder = onCreateHeaderViewHolder(parent);
                break;
            default:
                viewHolder = onCreateSkipViewHolder(parent);
        }
        return viewHolder;
    }

    /**
     * Only section titles and ticket rows are bound; skip rows, the list header and the footer are
     * left as they were created.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final IndexPath indexPath) {

        switch (getItemViewType(indexPath)) {
            case 0:
                ((SectionHeaderViewHolder) holder).setText(getSection(indexPath));
                break;
            case 1:
                final TicketRow view = ((TicketViewHolder) holder).mTicketRow;
                view.setContent(getTicket(indexPath), mTimeStamp, true);
                view.setOnWatchingChangeListener(this);
                break;
        }
    }

    public String getSection(final IndexPath indexPath) {
        return mSections.get(indexPath.section);
    }

    @Override
    public TicketItem getTicket(final IndexPath indexPath) {
        return mTickets.get(indexPath.section).get(indexPath.row);
    }

    /**
     * Tickets for a known title are appended to that section and unknown titles become new
     * sections at the end; merging {"A": 2 tickets} into A with 3 gives A 5 tickets.
     */
    public void mergeDataSet(LinkedHashMap<String, List<CompactTicketEntity>> contents) {
        for (String key : contents.keySet()) {
            int index = mSections.indexOf(key);
            final List<TicketItem> tickets;
            if (index == -1) {
                tickets = new ArrayList<>();
                mSections.add(key);
                mTickets.add(tickets);
            } else {
                tickets = mTickets.get(index);
            }
            tickets.addAll(TicketItem.listWith(contents.get(key)));
        }

        resetDataSource();
        notifyDataSetChanged();
    }

    /**
     * Unlike mergeDataSet, tickets under a title that already exists are dropped; adding {"A": 2,
     * "B": 1} when A exists adds only section B with 1 ticket.
     */
    public void addDataSet(LinkedHashMap<String, List<CompactTicketEntity>> contents) {
        for (String key : contents.keySet()) {
            if (mSections.indexOf(key) == -1) {
                final List<TicketItem> tickets = new ArrayList<>();
                mSections.add(key);
                mTickets.add(tickets);
                tickets.addAll(TicketItem.listWith(contents.get(key)));
            }
        }

        resetDataSource();
        notifyDataSetChanged();
    }

    /**
     * Both loops run from the end so that removing an item does not shift the indexes still to be
     * visited.
     */
    public void removeTicket(Func1<CompactTicketEntity, Boolean> filter) {
        boolean changed = false;
        for (int i = mSections.size() - 1; i >= 0; i--) {
            final List<TicketItem> tickets = mTickets.get(i);
            for (int j = tickets.size() - 1; j >= 0; j--) {
                if (filter.call(tickets.get(j).getEntity())) {
                    tickets.remove(j);
                    changed = true;
                }
            }
            // A section emptied by the filter is removed from both lists at index i, which keeps
            // the lists aligned.
            if (tickets.isEmpty()) {
                mSections.remove(i);
                mTickets.remove(i);
                changed = true;
            }
        }

        // The list is reset and redrawn only when at least one ticket or section was removed.
        if (changed) {
            resetDataSource();
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEmpty() {
        return mSections.isEmpty();
    }

    @Override
    public void clear() {
        mSections.clear();
        mTickets.clear();
        resetDataSource();
        notifyDataSetChanged();
    }

    /**
     * Changes only the result of the base class for section headers; other view types pass through
     * unchanged.
     */
    @ViewType
    @Override
    public int getItemViewType(int position) {
        final int viewType = super.getItemViewType(position);

        // a section with an empty title is shown as a skip row
        if (viewType == 0 && getSection(positionToIndexPath(position)).isEmpty()) {
            return 5;
        }
        return viewType;
    }

    /**
     * Padding of 12dp left and 20dp top from a 4dp unit; at density 1.5 the unit is 6px, giving
     * 18px and 30px.
     */
    private SectionHeaderViewHolder onCreateSectionViewHolder(ViewGroup parent) {
        final int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f,
                parent.getContext().getResources().getDisplayMetrics()
        );
        final TextView view = new TextView(parent.getContext());
        view.setPadding(dp * 3, dp * 5, 0, 0);
        // Before API 23 only the setTextAppearance overload that takes a Context exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            view.setTextAppearance(parent.getContext(), R.style.SectionHeaderText);
        } else {
            view.setTextAppearance(R.style.SectionHeaderText);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new SectionHeaderViewHolder(view);
    }

    private TicketViewHolder onCreateTicketViewHolder(final ViewGroup parent) {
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

    private ViewHolder onCreateSkipViewHolder(final ViewGroup parent) {
        final View skipView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ticket_list_skip, parent, false);
        return new SkipViewHolder(skipView);
    }
}
