/*
 * Wraps a ticket-list response body with its next-page cursor and its total count, which is
 * NO_TOTAL_COUNT (-1) when the header is missing.
 */
package jp.pelrirel.ticketcamp.rest.parser;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import lombok.Value;

import retrofit2.Response;

public class TicketListResponseParser extends CursorResponseParser {
    public TicketListResponse parse(Response<List<CompactTicketEntity>> response) {
        String cursor = getCursor(response);
        int totalCount = getTotalCount(response);
        return new TicketListResponse(response.body(), cursor, totalCount);
    }

    @Value
    public class TicketListResponse {
        List<CompactTicketEntity> tickets;
        String cursor;
        int totalCount;
    }
}
