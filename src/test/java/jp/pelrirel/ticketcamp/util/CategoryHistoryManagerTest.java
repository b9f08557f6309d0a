/*
 * Tests the category history: newest first, no duplicates, a size limit, a changed flag that
 * `markAsSaved` clears, and a JSON form that reads back into the same list.
 */
package jp.pelrirel.ticketcamp.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.pelrirel.ticketcamp.model.CategoryLeaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CategoryHistoryManagerTest {
    @Test
    public void keepsNewestFirstOnceEachUpToLimit() {
        // Passing null JSON starts an empty history that holds at most three entries.
        CategoryHistoryManager history = new CategoryHistoryManager(null, 3);
        // Re-adding 2 moves it to the front instead of storing it twice, so 2,3,1 is the expected
        // order.
        for (long id : new long[]{1, 2, 3, 2}) {
            history.add(leaf(id));
        }
        assertEquals(Arrays.asList(2L, 3L, 1L), ids(history));
        // A fourth distinct id pushes out the oldest entry, 1, which leaves 4,2,3.
        history.add(leaf(4));
        assertEquals(Arrays.asList(4L, 2L, 3L), ids(history));
    }

    @Test
    public void tracksUnsavedChangesAndRoundTripsJson() {
        // Loading from JSON alone must not count as a change. Only the `add` below sets the
        // changed flag.
        CategoryHistoryManager history = new CategoryHistoryManager("[{\"id\":1,\"name\":\"a\",\"url\":\"u\"}]", 3);
        assertFalse(history.isChanged());
        history.add(leaf(2));
        assertTrue(history.isChanged());
        history.markAsSaved();
        assertFalse(history.isChanged());
        assertEquals(Arrays.asList(2L, 1L), ids(history));
        // Parsing `toJSON` output with the same limit must give a history equal to the current
        // one.
        assertEquals(history.getHistory(), new CategoryHistoryManager(history.toJSON(), 3).getHistory());
    }

    /**
     * Only `id` and `name` are set. `url` keeps its default.
     */
    private static CategoryLeaf leaf(long id) {
        CategoryLeaf leaf = new CategoryLeaf();
        leaf.id = id;
        leaf.name = "c" + id;
        return leaf;
    }

    private static List<Long> ids(CategoryHistoryManager history) {
        List<Long> ids = new ArrayList<>();
        for (CategoryLeaf leaf : history.getHistory()) {
            ids.add(leaf.id);
        }
        return ids;
    }
}
