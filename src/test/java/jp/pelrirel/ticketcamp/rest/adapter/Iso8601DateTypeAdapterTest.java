/*
 * Checks the ISO 8601 date adapter. Dates are written in whole seconds with the +09:00 offset, and
 * read back from either an offset form or a UTC Z form; JSON null maps to a null Date both ways. A
 * ticket comment parser then reads a date string this adapter wrote.
 */
package jp.pelrirel.ticketcamp.rest.adapter;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Date;

import jp.pelrirel.ticketcamp.net.parser.TicketCommentParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class Iso8601DateTypeAdapterTest {
    /** 2017-03-04T05:06:07.890Z */
    private static final Date AT = new Date(1488603967890L);
    /**
     * The same instant with its 890 ms dropped, since the written form keeps only whole seconds.
     */
    private static final Date AT_SECONDS = new Date(1488603967000L);
    private final Iso8601DateTypeAdapter adapter = new Iso8601DateTypeAdapter();

    @Test
    public void writesSecondsWithOffsetInAppTimeZone() {
        // 05:06:07 UTC plus nine hours is 14:06:07, written with a +09:00 offset.
        assertEquals("\"2017-03-04T14:06:07+09:00\"", adapter.toJson(AT));
        assertEquals("null", adapter.toJson(null));
    }

    @Test
    public void readsOffsetAndUtcForms() throws Exception {
        assertEquals(AT_SECONDS, adapter.fromJson("\"2017-03-04T14:06:07+09:00\""));
        assertEquals(AT_SECONDS, adapter.fromJson("\"2017-03-04T05:06:07Z\""));
        assertNull(adapter.fromJson("null"));
    }

    @Test
    public void responseParsersReadWhatItWrites() throws Exception {
        JSONObject comment = new JSONObject("{\"id\":1,\"content\":\"\",\"user\":{\"id\":2,\"username\":\"u\","
                + "\"account_type\":0,\"reputation\":{\"overall\":0,\"good\":0,\"normal\":0,\"bad\":0}}}");
        // toJsonTree gives the same string as toJson, without the quotes, so the parser reads the
        // adapter's own format.
        comment.put("created_at", adapter.toJsonTree(AT).getAsString());
        assertEquals(AT_SECONDS, TicketCommentParser.parse(comment).createdAt);
    }
}
