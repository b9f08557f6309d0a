package jp.pelrirel.ticketcamp.rest.spotify;

import java.util.List;

import lombok.Value;

/**
 * Cursor-based paging object of the Spotify Web API.
 */
@SuppressWarnings("unused")
@Value
public class SpotifyObjectPagingCursor<T> {
    String href;
    List<T> items;
    int limit;
    /**
     * URL of the next page; null when this is the last page.
     */
    String next;
    Cursor cursors;
    int total;

    public static class Cursor {
        String after;
    }
}
