/*
 * Checks that a list parser built on the base list parser turns a JSON array into a list with one
 * object per element, keeping the array's order instead of sorting by id or priority.
 */
package jp.pelrirel.ticketcamp.net.parser;

import org.json.JSONArray;
import org.junit.Test;

import java.util.List;

import jp.pelrirel.ticketcamp.model.EventCategory;

import static org.junit.Assert.assertEquals;

public class BaseListResponseParserTest {
    @Test
    public void parseArrayParsesEachElementInOrder() throws Exception {
        List<EventCategory> categories = new EventCategoryParser().parseArray(new JSONArray(
                "[{\"id\":2,\"name\":\"b\",\"priority\":1},{\"id\":1,\"name\":\"a\",\"priority\":0}]"));
        assertEquals(2, categories.size());
        assertEquals(2, categories.get(0).id);
        assertEquals("a", categories.get(1).name);
    }
}
