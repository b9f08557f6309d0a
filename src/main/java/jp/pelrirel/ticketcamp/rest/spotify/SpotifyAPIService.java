/*
 * Declares the Retrofit endpoints that read the current Spotify user's followed artists and top
 * artists, up to 50 per request, as RxJava observables.
 */
package jp.pelrirel.ticketcamp.rest.spotify;

import retrofit2.http.GET;

import rx.Observable;

@SuppressWarnings("unused")
public interface SpotifyAPIService {
    @GET("me/following?type=artist&limit=50")
    Observable<SpotifyArtistPagingCursor> getFollowingArtists();

    @GET("me/top/artists?limit=50")
    Observable<SpotifyObjectPaging<SpotifyArtist>> getTopArtists();
}
