package jp.pelrirel.ticketcamp.content;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Paging of the lists: 1-based pages, one load at a time, an empty or failed page ends it. */
public class PagingLoaderManagerTest {
    @Test
    public void loadsOnePageAtATimeUntilTheLastAndRefreshStartsOver() {
        List<Integer> pages = new ArrayList<>();
        PagingLoaderManager manager = new PagingLoaderManager();
        manager.setCallback(pages::add);

        manager.requestLoad();
        manager.requestLoad(); // still loading page 1
        manager.requestComplete(false);
        manager.requestLoad();
        manager.requestComplete(true); // page 2 was the last
        manager.requestLoad();
        manager.refreshPage().requestLoad();

        assertEquals(Arrays.asList(1, 2, 1), pages);
    }
}
