/*
 * Immutable Spotify artist record; Lombok @Value makes each field private final and generates
 * getters.
 */
package jp.pelrirel.ticketcamp.rest.spotify;

import java.util.Map;

import lombok.Value;

@Value
public class SpotifyArtist {
    Map<String, String> externalUrls;
    String href;
    String name;
    String id;
    String type;
    String uri;
}
