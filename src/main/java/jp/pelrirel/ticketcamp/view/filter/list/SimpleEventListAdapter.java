/*
 * Shows events grouped under string section keys, with a section header per key, one row per event
 * and a footer. Section indexes follow the map's insertion order, so index n is the nth key. Every
 * change to the map calls resetDataSource and then notifyDataSetChanged. The map passed in is kept
 * by reference, so clear and mergeDataSet change the caller's map too.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.list.EventRowViewHolder;
import jp.pelrirel.ticketcamp.view.list.EventRow_;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;
import jp.pelrirel.ticketcamp.view.widget.list.FooterViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

public class SimpleEventListAdapter extends BaseListAdapter<ViewHolder> {
    /**
     * Section key to its events, in insertion order; the key text is what the section header
     * shows.
     */
    final LinkedHashMap<String, List<Event>> mContents;

    public SimpleEventListAdapter(LinkedHashMap<String, List<Event>> contents) {
        mContents = contents;

        resetDataSource();
        setShowHeader(false);
        setShowFooter(true);
        setShowSectionHeader(true);

        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return mContents.keySet().size();
    }

    @Override
    public int getRowCount(int section) {
        // Maps a section index to a key by building the key array on each call: with keys "A" and
        // "B", section 1 reads the size of the "B" list.
        final Set<String> keySet = mContents.keySet();
        final String key = keySet.toArray(new String[keySet.size()])[section];
        return mContents.get(key).size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
        ViewHolder viewHolder;
        // View type 0 is a section header, 1 an event row and 2 the footer; any other type goes to
        // the base adapter.
        switch (viewType) {
            case 0:
                viewHolder = onCreateSectionViewHolder(parent);
                break;
            case 1:
                viewHolder = onCreateRowViewHolder(parent);
                break;
            case 2:
                viewHolder = onCreateFooterViewHolder(parent);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, IndexPath indexPath) {
        // Headers get their section key as text and rows get the event at that section and row;
        // the footer and other types bind nothing.
        final int viewType = getItemViewType(indexPath);
        switch (viewType) {
            case 0:
                ((SectionHeaderViewHolder) holder).setText(getSection(indexPath));
                break;
            case 1:
                ((EventRowViewHolder) holder).mRow.setEvent(getEvent(indexPath));
                break;
            default:
                break;
        }
    }

    /**
     * Empties the shared map itself, not a copy, before refreshing the list.
     */
    public void clear() {
        mContents.clear();
        resetDataSource();
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        // A null map or one with no sections counts as empty.
        return mContents == null || mContents.isEmpty();
    }

    String getSection(IndexPath indexPath) {
        return mContents.keySet().toArray(new String[mContents.keySet().size()])[indexPath.section];
    }

    public Event getEvent(IndexPath indexPath) {
        return mContents.get(getSection(indexPath)).get(indexPath.row);
    }

    /**
     * Events for a key already present are appended to that section's list; a new key is added
     * after all existing sections, with its list stored by reference. The new map's key order
     * decides the order of the added sections.
     */
    public void mergeDataSet(LinkedHashMap<String, List<Event>> newMapDataSet) {
        for (String k : newMapDataSet.keySet()) {
            final List<Event> e = newMapDataSet.get(k);
            if (mContents.containsKey(k)) {
                mContents.get(k).addAll(e);
            } else {
                mContents.put(k, e);
            }
        }
        resetDataSource();
        notifyDataSetChanged();
    }

    private SectionHeaderViewHolder onCreateSectionViewHolder(ViewGroup parent) {
        SectionHeaderView header = (SectionHeaderView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_event_date, parent, false);
        return new SectionHeaderViewHolder(header);
    }

    private EventRowViewHolder onCreateRowViewHolder(ViewGroup parent) {
        jp.pelrirel.ticketcamp.view.list.EventRow view = EventRow_.build(parent.getContext());
        return new EventRowViewHolder(view);
    }

    private FooterViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
        return new FooterViewHolder(view);
    }

    /**
     * Wraps a SectionHeaderView so a title can be set either from text or from a string resource
     * id.
     */
    private class SectionHeaderViewHolder extends ViewHolder {
        private final SectionHeaderView mSectionHeaderView;

        /**
         * Constructor of this class.
         *
         * @param sectionHeaderView target view.
         */
        SectionHeaderViewHolder(SectionHeaderView sectionHeaderView) {
            super(sectionHeaderView);
            mSectionHeaderView = sectionHeaderView;
        }

        public void setText(String text) {
            mSectionHeaderView.setTitle(text);
        }

        public void setText(@StringRes int strResId) {
            mSectionHeaderView.setTitle(strResId);
        }
    }
}
