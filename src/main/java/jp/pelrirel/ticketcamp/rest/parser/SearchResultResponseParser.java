/*
 * Pairs the body of a search-results response with the next-page cursor read from its Link header;
 * no total count is read.
 */
package jp.pelrirel.ticketcamp.rest.parser;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.SearchResultEntity;
import lombok.AllArgsConstructor;
import lombok.Getter;

import retrofit2.Response;

public class SearchResultResponseParser extends CursorResponseParser {
    public SearchResultResponse parse(Response<List<SearchResultEntity>> response) {
        String cursor = getCursor(response);
        return new SearchResultResponse(response.body(), cursor);
    }

    /**
     * An inner, non-static class, so each instance holds a reference to the parser that created
     * it; Lombok generates the two-argument constructor that parse calls.
     */
    @AllArgsConstructor
    public class SearchResultResponse {
        @Getter List<SearchResultEntity> entities;
        @Getter String cursor;
    }
}
