package jp.pelrirel.ticketcamp.view;

import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A sectioned RecyclerView adapter. Positions are laid out as: list header, then per section a
 * section header, its rows and a section footer, then the list footer; each part only while its
 * flag is on. The position map is cached: call resetDataSource() after the data changes and before
 * notifying.
 * View types: 0 section header, 1 row, 2 footer, 3 list header, 4 section footer, 5 skip.
 */
public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @IntDef({0, 1, 2, 3, 4, 5})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }

    /**
     * Section and row of an adapter position. Rows have both; section headers and section footers
     * have row -1; the list header and footer have section -1 and row -1. It keeps its adapter
     * position, so getItemViewType(IndexPath) tells these apart.
     */
    public static class IndexPath {
        public final int section;
        public final int row;
        private final int position;

        private IndexPath(int position, int section, int row) {
            this.position = position;
            this.section = section;
            this.row = row;
        }
    }

    private boolean mShowHeader;
    private boolean mShowFooter;
    private boolean mShowSectionHeader;
    private boolean mShowSectionFooter;

    /**
     * Position map, rebuilt on first use after resetDataSource(). Each entry is {viewType,
     * section, row}.
     */
    private int[][] mPositions;

    public abstract int getSectionCount();

    public abstract int getRowCount(int section);

    public abstract void onBindViewHolder(VH holder, IndexPath indexPath);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
        throw new IllegalStateException("unsupported view type: " + viewType);
    }

    /**
     * The list footer (the loading row) carries no data and is not handed to the IndexPath binder.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItemViewType(position) != 2) {
            onBindViewHolder(holder, positionToIndexPath(position));
        }
    }

    @Override
    public int getItemCount() {
        return getPositions().length;
    }

    /**
     * Returns -1 for a position outside the list (e.g. RecyclerView.NO_POSITION).
     */
    @ViewType
    @Override
    public int getItemViewType(int position) {
        int[][] positions = getPositions();
        if (position < 0 || position >= positions.length) {
            return -1;
        }
        return positions[position][0];
    }

    /**
     * Goes through getItemViewType(int), so a subclass's override applies here too.
     */
    @ViewType
    public int getItemViewType(IndexPath indexPath) {
        return getItemViewType(indexPath.position);
    }

    /**
     * Returns null for a position outside the list.
     */
    public IndexPath positionToIndexPath(int position) {
        int[][] positions = getPositions();
        if (position < 0 || position >= positions.length) {
            return null;
        }
        int[] entry = positions[position];
        return new IndexPath(position, entry[1], entry[2]);
    }

    public void resetDataSource() {
        mPositions = null;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public boolean isShowHeader() {
        return mShowHeader;
    }

    public void setShowHeader(boolean showHeader) {
        if (mShowHeader != showHeader) {
            mShowHeader = showHeader;
            resetDataSource();
            notifyDataSetChanged();
        }
    }

    public void setShowFooter(boolean showFooter) {
        if (mShowFooter != showFooter) {
            mShowFooter = showFooter;
            resetDataSource();
            notifyDataSetChanged();
        }
    }

    public void setShowSectionHeader(boolean showSectionHeader) {
        if (mShowSectionHeader != showSectionHeader) {
            mShowSectionHeader = showSectionHeader;
            resetDataSource();
            notifyDataSetChanged();
        }
    }

    public void setShowSectionFooter(boolean showSectionFooter) {
        if (mShowSectionFooter != showSectionFooter) {
            mShowSectionFooter = showSectionFooter;
            resetDataSource();
            notifyDataSetChanged();
        }
    }

    private int[][] getPositions() {
        if (mPositions == null) {
            int count = mShowHeader ? 1 : 0;
            int sectionCount = getSectionCount();
            for (int s = 0; s < sectionCount; s++) {
                count += getRowCount(s);
                if (mShowSectionHeader) count++;
                if (mShowSectionFooter) count++;
            }
            if (mShowFooter) count++;

            int[][] positions = new int[count][];
            int p = 0;
            if (mShowHeader) {
                positions[p++] = new int[]{3, -1, -1};
            }
            for (int s = 0; s < sectionCount; s++) {
                if (mShowSectionHeader) {
                    positions[p++] = new int[]{0, s, -1};
                }
                int rowCount = getRowCount(s);
                for (int r = 0; r < rowCount; r++) {
                    positions[p++] = new int[]{1, s, r};
                }
                if (mShowSectionFooter) {
                    positions[p++] = new int[]{4, s, -1};
                }
            }
            if (mShowFooter) {
                positions[p] = new int[]{2, -1, -1};
            }
            mPositions = positions;
        }
        return mPositions;
    }
}
