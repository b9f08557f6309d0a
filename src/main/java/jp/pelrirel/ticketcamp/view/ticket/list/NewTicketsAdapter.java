/*
 * Shows newly listed tickets grouped into sections, each with a header row, its ticket rows and a
 * footer row, plus one list footer and, once contents are set, a list header holding one button
 * per section. Ticket entities arrive in a LinkedHashMap keyed by Section, and their insertion
 * order fixes the section indexes that getRowCount, getSection and getTicket resolve. The base
 * adapter asks for counts and view types, and this class creates and binds holders for the view
 * types 0 to 4. When a header button is clicked, the registered listener gets a tag holding the
 * adapter position at which that section starts.
 */
package jp.pelrirel.ticketcamp.view.ticket.list;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.view.ticket.TicketRow;
import jp.pelrirel.ticketcamp.view.widget.SearchHistoryItemView;
import jp.pelrirel.ticketcamp.view.widget.list.FooterViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.HeaderViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.SectionFooterViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.SectionHeaderViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.TicketItem;

public class NewTicketsAdapter extends TicketListAdapter {

    /**
     * Section to ticket items, kept in insertion order so a section index means the n-th key; it
     * is rebuilt from scratch by setContents.
     */
    private LinkedHashMap<Section, List<TicketItem>> mContents;
    /**
     * Taken once at construction, so every ticket row is bound against the same reference time
     * however late it is scrolled into view.
     */
    private final long mTimeStamp = System.currentTimeMillis();
    /**
     * Attached to every header button; it may still be null if setOnCategoryButtonClickListener
     * has not yet been called when the header is bound.
     */
    private View.OnClickListener mOnCategoryButtonClickListener;

    /**
     * Wraps each entity list with TicketItem.listWith, keeping the key order of the given map; the
     * list header stays off until setContents is called.
     */
    public NewTicketsAdapter(final FragmentActivity activity,
                             final LinkedHashMap<Section, List<CompactTicketEntity>> contents) {
        mActivity = activity;
        mContents = new LinkedHashMap<>();

        for (Section key : contents.keySet()) {
            mContents.put(key, TicketItem.listWith(contents.get(key)));
        }

        setShowHeader(false);
        setShowFooter(true);
        setShowSectionHeader(true);
        setShowSectionFooter(true);
    }

    @Override
    public int getSectionCount() {
        return mContents.keySet().size();
    }

    /**
     * Copies the key set into an array on each call to reach the key at index section, so the cost
     * grows with the number of sections; an index out of range throws.
     */
    @Override
    public int getRowCount(int section) {
        final Set<Section> keys = mContents.keySet();
        Section key = keys.toArray(new Section[keys.size()])[section];
        return mContents.get(key).size();
    }

    /**
     * View types 0 section header, 1 ticket, 2 list footer, 4 section footer; 3 and any unknown
     * value fall through to the list header.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
        final ViewHolder viewHolder;

        switch (viewType) {
            case 0:
                viewHolder = onCreateSectionHeaderViewHolder(parent);
                break;
            case 1:
                viewHolder = onCreateTicketViewHolder(parent);
                break;
            case 2:
                viewHolder = onCreateFooterViewHolder(parent);
                break;
            case 4:
                viewHolder = onCreateSectionFooterViewHolder(parent);
                break;
            case 3:
            default:
                viewHolder = onCreateHeaderViewHolder(parent);
                break;
        }
        return viewHolder;
    }

    /**
     * One unit is 4dp in pixels, so the padding is 12dp left and 20dp top; at density 2.0 that
     * gives unit 8, with padding of 24px and 40px.
     */
    protected SectionHeaderViewHolder onCreateSectionHeaderViewHolder(final ViewGroup parent) {

        final Context context = parent.getContext();
        final int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f,
                context.getResources().getDisplayMetrics()
        );
        final TextView view = new TextView(parent.getContext());
        view.setPadding(dp * 3, dp * 5, 0, 0);
        view.setTextColor(ContextCompat.getColor(context, R.color.text_color_body));

        // setTextAppearance(int) exists only from API 23, so older devices use the overload that
        // takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setTextAppearance(R.style.SectionHeaderText);
        } else {
            view.setTextAppearance(context, R.style.SectionHeaderText);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new SectionHeaderViewHolder(view);
    }

    private SectionFooterViewHolder onCreateSectionFooterViewHolder(final ViewGroup parent) {
        final View footer = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ticket_list_section_footer_view, parent, false);
        return new SectionFooterViewHolder(footer);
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

    /**
     * The list header is the one row whose contents depend on all sections at once, so it gets its
     * own holder type that the position overload of onBindViewHolder casts to.
     */
    protected HeaderViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        final View footer = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_new_tickets, parent, false);
        return new NewTicketsHeaderViewHolder(footer);
    }

    protected FooterViewHolder onCreateFooterViewHolder(final ViewGroup parent) {
        final View footer = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ticket_list_footer, parent, false);
        return new TicketListFooterViewHolder(footer);
    }

    /**
     * The list header is bound here by position, because it builds one button per section; all
     * other rows go to the base class binding.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (getItemViewType(position) == 3) {
            final ViewGroup container = (ViewGroup) ((NewTicketsHeaderViewHolder) holder).itemView
                    .findViewById(R.id.category_container);
            if (container != null) {
                // A recycled header still holds the buttons from its last bind, so they are
                // removed first to avoid duplicates.
                container.removeAllViews();

                // The sizes are in dp scaled by density; at density 3.0 the height is 72px, each
                // side margin 12px and the padding 36px.
                final float metrics = mActivity.getResources().getDisplayMetrics().density;
                final int height = (int) (24f * metrics);
                final int leftMargin = (int) (4f * metrics);
                final int padding = (int) (12f * metrics);
                final int color = ContextCompat.getColor(mActivity, R.color.text_color_title);

                // Each button's tag is the position at which its section starts: with sections of
                // 3 and 5 tickets the tags are 1 and 6, because 1 + 3 + 2 = 6.
                int scrollPosition = 1;
                for (Map.Entry<Section, List<TicketItem>> set : mContents.entrySet()) {
                    // The button label is the section's second value, which is its footer text and
                    // not its header.
                    final View view = new SearchHistoryItemView(mActivity,
                            set.getKey().second, height, padding, color
                    );
                    view.setTag(scrollPosition);
                    view.setOnClickListener(mOnCategoryButtonClickListener);
                    container.addView(view);
                    // The params are read after addView so that the container has attached them;
                    // the cast needs them to be margin params.
                    final ViewGroup.MarginLayoutParams layoutParams
                            = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    layoutParams.leftMargin = leftMargin;
                    layoutParams.rightMargin = leftMargin;
                    // each section also takes a header row and a footer row
                    scrollPosition += set.getValue().size() + 2;
                }
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Binds section headers and footers with the Section's two strings and ticket rows with the
     * item at that index path; other view types get no binding here.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final IndexPath indexPath) {

        switch (getItemViewType(indexPath)) {
            case 0:
                ((SectionHeaderViewHolder) holder).setText(getSection(indexPath).getHeader());
                break;
            case 1:
                final TicketRow row = ((TicketViewHolder) holder).mTicketRow;
                row.setContent(getTicket(indexPath), mTimeStamp, true);
                row.setOnWatchingChangeListener(this);
                break;
            case 4:
                ((SectionFooterViewHolder) holder).setText(getSection(indexPath).getFooter());
                break;
        }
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
     * Finds the section key first, then takes the row from that section's list; a row past the
     * list's end throws.
     */
    @Override
    public TicketItem getTicket(IndexPath indexPath) {
        if (mContents == null) {
            return null;
        }

        Section key = getSection(indexPath);
        final List<TicketItem> categoryItems = mContents.get(key);
        return categoryItems.get(indexPath.row);
    }

    /**
     * Returns null only while there are no contents; an index past the last section throws.
     */
    public Section getSection(IndexPath indexPath) {
        if (mContents == null) {
            return null;
        }

        final Set<Section> keys = mContents.keySet();
        return keys.toArray(new Section[keys.size()])[indexPath.section];
    }

    /**
     * Replaces all contents instead of merging into the old map; since the keys of one map are
     * already distinct, each section gets one list.
     */
    public void setContents(final LinkedHashMap<Section, List<CompactTicketEntity>> contents) {
        mContents = new LinkedHashMap<>();

        for (Section section : contents.keySet()) {
            final List<CompactTicketEntity> list = contents.get(section);
            if (mContents.containsKey(section)) {
                mContents.get(section).addAll(TicketItem.listWith(list));
            } else {
                mContents.put(section, TicketItem.listWith(list));
            }
        }

        // The list header with the section buttons is turned on only when at least one section
        // arrived; an empty map leaves the header flag as it was.
        if (mContents.size() > 0) {
            setShowHeader(true);
        }

        // The data source is reset before the change notice so that counts and view types are
        // recomputed from the new map.
        resetDataSource();
        notifyDataSetChanged();
    }

    public void setOnCategoryButtonClickListener(final View.OnClickListener listener) {
        mOnCategoryButtonClickListener = listener;
    }

    /**
     * Equality and hash come from Pair, so two Sections with the same header and footer are the
     * same map key even with different categoryId values.
     */
    public static class Section extends Pair<String, String> {
        long categoryId;
        public Section(final String header, final String footer, final long categoryId) {
            super(header, footer);
            this.categoryId = categoryId;
        }

        public String getHeader() {
            return first;
        }

        public String getFooter() {
            return second;
        }

        public long getCategoryId() {
            return categoryId;
        }
    }

    private class NewTicketsHeaderViewHolder extends HeaderViewHolder {
        public NewTicketsHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
