/*
 * Supplies music-match categories and a user's Spotify artists. Categories come from
 * FileDownloadService through cachingObservable under a key built from a fixed file URL. Artists
 * come from a Spotify service built per call, which merges the user's followed and top artists
 * into one list without repeats. The Spotify path is not cached.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import android.util.LruCache;

import java.util.List;

import jp.pelrirel.ticketcamp.repository.MatchingRepository;
import jp.pelrirel.ticketcamp.rest.FileDownloadService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.entity.MusicMatchCategoryEntity;
import jp.pelrirel.ticketcamp.rest.spotify.SpotifyAPIService;
import jp.pelrirel.ticketcamp.rest.spotify.SpotifyArtist;
import jp.pelrirel.ticketcamp.rest.spotify.SpotifyServiceFactory;
import jp.pelrirel.ticketcamp.util.CacheKey;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MatchingRepositoryImpl extends CachingRepository implements MatchingRepository {

    private FileDownloadService mService;
    /**
     * Used only to build a Spotify service for each getSpotifyArtists call.
     */
    private TicketCampServiceFactory mFactory;

    public MatchingRepositoryImpl(
            TicketCampServiceFactory factory,
            FileDownloadService service,
            LruCache<String, Object> cache
    )
    {
        super(cache);
        mService = service;
        mFactory = factory;
    }

    @Override
    public Observable<List<MusicMatchCategoryEntity>> getMusicMatchCategories() {
        return cachingObservable(musicMatchCategoriesKey(), mService.getMusicMatchCategories());
    }

    private String musicMatchCategoriesKey() {
        // The key text is the two parts joined into the file's URL, passed with 3600 to
        // cacheKeyByInterval.
        return CacheKey.cacheKeyByInterval(
                String.format("%s%s", "https://data.example/", "music_match_categories.json.gz"),
                3600L
        );
    }

    @Override
    public Observable<List<SpotifyArtist>> getSpotifyArtists(String userToken) {
        // A new Spotify service is made on every call with the given user token.
        final SpotifyAPIService spotify = new SpotifyServiceFactory(mFactory).create(userToken);

        // Followed artists arrive inside a cursor object, so their items are taken from
        // getArtists(), while top artists come straight from a paging object.
        final Observable<SpotifyArtist> followingArtistsObservable =
                spotify.getFollowingArtists().subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.computation())
                        .flatMapIterable(artistCursor -> artistCursor.getArtists().getItems());

        final Observable<SpotifyArtist> topArtistsObservable =
                spotify.getTopArtists().subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.computation())
                        .flatMapIterable(pagingSpotifyArtist -> pagingSpotifyArtist.getItems());

        // concat subscribes to the top-artists request only after the followed-artists request
        // completes, so the two run one after the other and followed artists come first. distinct
        // drops repeats by SpotifyArtist's equals and hashCode, so followed [A, B] and top [B, C]
        // give [A, B, C]. toList emits one list once both finish, which is empty if neither has
        // items. An error from either request fails the whole result.
        return Observable.concat(followingArtistsObservable, topArtistsObservable)
                .observeOn(Schedulers.computation())
                .distinct()
                .toList();
    }
}
