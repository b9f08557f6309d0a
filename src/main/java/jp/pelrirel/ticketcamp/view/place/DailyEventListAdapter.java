/*
 * Feeds a sectioned RecyclerView list of one place's events. A map from category group to event
 * items defines the sections and their rows, an optional place summary fills a top header, and a
 * footer can be shown. setDataSet installs the map and copies its key order into a group list, so
 * section n means the nth key. Binding goes from a flat position to an IndexPath, then to the
 * group and row. A click on a row turns that row's item into an Event for the listener.
 */
package jp.pelrirel.ticketcamp.view.place;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.databinding.DailyEventListSectionHeaderBinding;
import jp.pelrirel.ticketcamp.databinding.RowVenueDetailBinding;
import jp.pelrirel.ticketcamp.databinding.RowVenueEventListBinding;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.BindingViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.FooterViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.CategoryGroup;
import jp.pelrirel.ticketcamp.viewmodel.CategoryItem;
import jp.pelrirel.ticketcamp.viewmodel.EventItem;
import jp.pelrirel.ticketcamp.viewmodel.PlaceSummary;

public class DailyEventListAdapter extends BaseListAdapter<ViewHolder> {
    /**
     * Section data keyed by group, in insertion order. setDataSet replaces this reference with the
     * caller's map rather than copying it.
     */
    private LinkedHashMap<CategoryGroup, List<EventItem>> mListLinkedHashMap = new LinkedHashMap<>();
    /**
     * The map's keys in iteration order, used to turn a section index into a map key. It must be
     * rebuilt whenever the map is replaced.
     */
    private List<CategoryGroup> mGroups = Collections.emptyList();
    private PlaceSummary mPlaceSummary = null;
    private OnEventClickListener mOnEventClickListener = null;

    interface OnEventClickListener {
        void onEventClick(final Event event);
    }

    /**
     * Only section headers start enabled. The fragment turns on the place header once the summary
     * loads, and turns on the footer while a page loads.
     */
    public DailyEventListAdapter() {
        setShowHeader(false);
        setShowFooter(false);
        setShowSectionHeader(true);
    }

    @Override
    public int getSectionCount() {
        return mListLinkedHashMap.size();
    }

    @Override
    public int getRowCount(final int section) {
        // Looks up the group at that section index and counts its items, so a section holding
        // three events returns 3. The map and mGroups must stay in step.
        return mListLinkedHashMap.get(mGroups.get(section)).size();
    }

    // View types: 0 = section header, 1 = row, 2 = footer, 3 = header
    @SuppressLint("SwitchIntDef")
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent,
                                         final @ViewType int viewType) {
        ViewHolder viewHolder;

        // Any view type not listed falls through to the footer holder.
        switch (viewType) {
            case 1:
                viewHolder = onCreateRowViewHolder(parent);
                break;
            case 0:
                viewHolder = onCreateSectionHeaderViewHolder(parent);
                break;
            case 3:
                viewHolder = onCreateHeaderViewHolder(parent);
                break;
            case 2:
            default:
                viewHolder = onCreateFooterViewHolder(parent);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final IndexPath indexPath) {
        // Header binding is skipped until a summary is set, which leaves the inflated layout
        // unbound.
        if (getItemViewType(indexPath) == 3) {
            if (mPlaceSummary != null) {
                final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
                final RowVenueDetailBinding viewDataBinding = holder.getViewDataBinding();
                viewDataBinding.setVariable(19, mPlaceSummary);
                viewDataBinding.executePendingBindings();
            }
        } else if (getItemViewType(indexPath) == 0) {
            final SectionHeaderViewHolder holder = (SectionHeaderViewHolder) viewHolder;
            final DailyEventListSectionHeaderBinding viewDataBinding = holder.getViewDataBinding();
            final CategoryGroup group = mGroups.get(indexPath.section);
            viewDataBinding.setVariable(11, group);
            viewDataBinding.executePendingBindings();
        } else if (getItemViewType(indexPath) == 1) {
            final RowViewHolder holder = (RowViewHolder) viewHolder;
            final RowVenueEventListBinding viewDataBinding = holder.getViewDataBinding();

            // Reads the EventItem at the path's section and row, then converts it into a
            // CategoryItem for the row binding.
            final CategoryItem item = CategoryItem.convert(this.getItem(indexPath));

            viewDataBinding.setVariable(10, item);
            viewDataBinding.executePendingBindings();
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final @ViewType int viewType = getItemViewType(position);
        // Footer positions get no binding. Every other type is turned into a section and row path
        // and bound by the IndexPath overload.
        if (viewType == 0 || viewType == 1 || viewType == 3) {
            onBindViewHolder(viewHolder, positionToIndexPath(position));
        }
    }

    private static class HeaderViewHolder extends BindingViewHolder<RowVenueDetailBinding> {
        HeaderViewHolder(final View view) {
            super(view);
        }
    }

    private HeaderViewHolder onCreateHeaderViewHolder(final ViewGroup viewGroup) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        final View view = inflater.inflate(R.layout.row_venue_detail, viewGroup, false);
        return new HeaderViewHolder(view);
    }

    private static class SectionHeaderViewHolder extends BindingViewHolder<DailyEventListSectionHeaderBinding> {
        SectionHeaderViewHolder(final View view) {
            super(view);
        }
    }

    private SectionHeaderViewHolder onCreateSectionHeaderViewHolder(final ViewGroup viewGroup) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        final View view = inflater.inflate(R.layout.daily_event_list_section_header, viewGroup, false);
        return new SectionHeaderViewHolder(view);
    }

    private static class RowViewHolder extends BindingViewHolder<RowVenueEventListBinding> {
        RowViewHolder(final View view) {
            super(view);
        }
    }

    private RowViewHolder onCreateRowViewHolder(final ViewGroup viewGroup) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        final View view = inflater.inflate(R.layout.row_venue_event_list, viewGroup, false);
        final RowViewHolder viewHolder = new RowViewHolder(view);
        // Only row holders get a click listener, so onEventClick is reached only from event rows.
        viewHolder.setOnItemClickListener(this::onEventClick);

        return viewHolder;
    }

    void setOnEventClickListener(final @Nullable OnEventClickListener onEventClickListener) {
        mOnEventClickListener = onEventClickListener;
    }

    void setPlaceSummary(final PlaceSummary placeSummary) {
        mPlaceSummary = placeSummary;
    }

    private FooterViewHolder onCreateFooterViewHolder(final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View footer = inflater.inflate(R.layout.list_footer, parent, false);
        return new FooterViewHolder(footer);
    }

    /**
     * Empties the map in place. When that map came from EventDataSetManager through setDataSet,
     * the manager's data is emptied too.
     */
    public void clear() {
        mListLinkedHashMap.clear();
        mGroups.clear();
        resetDataSource();
        notifyDataSetChanged();
    }

    /**
     * Groups are copied in key order: keys A then B make A section 0 and B section 1. The list is
     * then redrawn from the new sections.
     */
    public void setDataSet(final LinkedHashMap<CategoryGroup, List<EventItem>> listLinkedHashMap) {
        mListLinkedHashMap = listLinkedHashMap;
        mGroups = new ArrayList<>(mListLinkedHashMap.keySet());
        resetDataSource();
        notifyDataSetChanged();
    }

    /**
     * indexPathから特定のイベントアイテムを取得する。
     */
    public EventItem getItem(final IndexPath indexPath) {
        return mListLinkedHashMap.get(mGroups.get(indexPath.section)).get(indexPath.row);
    }

    @Nullable
    public Event getItem(final int position) {
        // Only row positions map to an event; the header, section headers and footer give null.
        if (getItemViewType(position) != 1) {
            return null;
        }

        final IndexPath indexPath = positionToIndexPath(position);
        return Event.newInstance(getItem(indexPath));
    }

    /**
     * Does nothing while no listener is set.
     */
    final void onEventClick(final BaseListViewHolder viewHolder, final int position, final long id) {
        if (mOnEventClickListener != null) {
            mOnEventClickListener.onEventClick(getItem(position));
        }
    }
}
