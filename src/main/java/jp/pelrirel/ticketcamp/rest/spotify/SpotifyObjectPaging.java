package jp.pelrirel.ticketcamp.rest.spotify;

import java.util.List;

import lombok.Value;

/**
 * Offset-based paging object of the Spotify Web API.
 */
@SuppressWarnings("unused")
@Value
public class SpotifyObjectPaging<T> {
    String href;
    List<T> items;
    int limit;
    /**
     * URL of the next page; null when this is the last page.
     */
    String next;
    int offset;
    /**
     * URL of the previous page; null on the first page.
     */
    String previous;
    int total;
}
