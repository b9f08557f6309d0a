/*
 * Spinner-style selector for ticket sections whose list mixes group title rows with selectable
 * rows, built on SpinnerSelectionView. It keeps its own typed reference to the grouped adapter, so
 * clicks on title rows are ignored and the selected label shows the chosen item's text.
 */
package jp.pelrirel.ticketcamp.view.filter;

import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.filter.list.GroupedSectionListAdapter;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;

public class SectionSelectionView extends SpinnerSelectionView {

    /**
     * Set only when setAdapter receives a GroupedSectionListAdapter; onItemClick and setSelection
     * read items from it, so such an adapter must be set before either is used.
     */
    private GroupedSectionListAdapter mAdapter;

    public SectionSelectionView(Context context) {
        super(context);
    }

    public SectionSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Changes only the selected-item label's color, and does nothing when no label view exists.
     */
    public void forceChangeTextColor(int color) {
        if (mSelected != null) {
            mSelected.setTextColor(color);
        }
    }

    @Override
    public void setUpSpinner(SpinnerViewTag tag, SpinnerSelectionView.OnItemClickListener listener) {
        // Defaults both text and hint color to the body text color.
        setUpSpinner(tag, ContextCompat.getColor(getContext(), R.color.text_color_body), listener);
    }

    @Override
    public void setUpSpinner(SpinnerViewTag tag, int textColor, SpinnerSelectionView.OnItemClickListener listener) {
        // Text and hint share one color, and the tag stores which SpinnerViewTag this view stands
        // for.
        setTextColor(textColor);
        setTextColorHint(textColor);
        setOnItemClickListener(listener);

        setTag(tag);
    }

    @Override
    public void setAdapter(ListAdapter adapter, int position) {
        if (adapter instanceof GroupedSectionListAdapter) {
            mAdapter = (GroupedSectionListAdapter) adapter;
        }
        super.setAdapter(adapter, position);
    }

    @Override
    public GroupedSectionListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupedSectionListAdapter.GroupedSectionListItem item = mAdapter.getItem(position);
        // Title rows only label a group, so clicks on them are swallowed and never reach the
        // parent's selection handling.
        if (!item.isTitle()) {
            super.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void setSelection(int position, boolean changeColor) {
        // The parent's selection runs first, then the label is overwritten with the grouped item's
        // own text.
        super.setSelection(position, changeColor);

        GroupedSectionListAdapter.GroupedSectionListItem item = mAdapter.getItem(position);
        mSelected.setText(item.getText());
    }

    /**
     * タグを定義するenum
     */
    @VisibleForTesting
    public enum SpinnerViewTag {
        EVENT_GROUP,
        COUNTRY_AREA,
        EVENT_DATE,
        SORT,
        SECTION,
        COUNT,
        FILTER,
        ORIGIN,
    }

}
