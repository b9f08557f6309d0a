/*
 * Tests how `BaseListAdapter` turns flat positions into view types and section/row index paths,
 * with an optional page header, section headers and a footer. An anonymous subclass reads its
 * section sizes from the mutable `rows` array and records each bound index path, so each test can
 * reshape the data and check what was bound.
 */
package jp.pelrirel.ticketcamp.view;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The position map every sectioned list rests on. */
@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {
    /**
     * This array is not final because the adapter reads it on every call, so a test can swap in
     * new section sizes.
     */
    private int[] rows = {2, 1};
    /**
     * Each index path the adapter passes to the row-level bind is stored here, so the test can
     * count the real row binds.
     */
    private final List<BaseListAdapter.IndexPath> bound = new ArrayList<>();

    private final BaseListAdapter<RecyclerView.ViewHolder> adapter = new BaseListAdapter<RecyclerView.ViewHolder>() {
        @Override
        public int getSectionCount() {
            return rows.length;
        }

        @Override
        public int getRowCount(int section) {
            return rows[section];
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, IndexPath indexPath) {
            bound.add(indexPath);
        }
    };

    @Test
    public void mapsPositionsThroughHeadersSectionsAndFooter() {
        adapter.setShowHeader(true);
        adapter.setShowSectionHeader(true);
        adapter.setShowFooter(true);
        // header, [section header, row, row], [section header, row], footer
        assertEquals(7, adapter.getItemCount());
        // By position: 3 is the page header, 0 a section header, 1 a row and 2 the footer.
        int[] types = {3, 0, 1, 1, 0, 1, 2};
        for (int position = 0; position < types.length; position++) {
            assertEquals(types[position], adapter.getItemViewType(position));
        }
        // Positions run 0 header, 1 section header, 2 and 3 rows, 4 section header, so position 5
        // is row 0 of section 1.
        BaseListAdapter.IndexPath secondSectionRow = adapter.positionToIndexPath(5);
        assertEquals(1, secondSectionRow.section);
        assertEquals(0, secondSectionRow.row);
        assertEquals(1, adapter.positionToIndexPath(3).row);
        // Position 4 is a section header. Its index path must still resolve back to view type 0.
        assertEquals(0, adapter.getItemViewType(adapter.positionToIndexPath(4)));

        // The holder can be null because the override ignores it. Only position 5 reaches the
        // row-level bind.
        adapter.onBindViewHolder(null, 5);
        adapter.onBindViewHolder(null, 6); // the loading footer has no row to bind
        assertEquals(1, bound.size());
    }

    @Test
    public void isEmptyCountsHeadersAndFollowsResetDataSource() {
        // JUnit makes a fresh instance for each test, so all flags start off here. With one empty
        // section the list has nothing to show.
        rows = new int[]{0};
        assertTrue(adapter.isEmpty());
        adapter.setShowHeader(true);
        // A page header alone counts as content.
        assertFalse(adapter.isEmpty());
        adapter.setShowHeader(false);
        rows = new int[]{3};
        adapter.resetDataSource();
        // With the header off and no section headers or footer, the count is just the three rows.
        assertEquals(3, adapter.getItemCount());
    }
}
