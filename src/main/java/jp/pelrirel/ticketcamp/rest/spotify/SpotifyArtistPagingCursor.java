/*
 * Wraps the artists field of the followed-artists response, which holds a cursor page.
 */
package jp.pelrirel.ticketcamp.rest.spotify;

import lombok.Value;

@SuppressWarnings("unused")
@Value
public class SpotifyArtistPagingCursor {
    SpotifyObjectPagingCursor<SpotifyArtist> artists;
}
