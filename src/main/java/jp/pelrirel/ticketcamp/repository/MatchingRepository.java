package jp.pelrirel.ticketcamp.repository;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.MusicMatchCategoryEntity;
import jp.pelrirel.ticketcamp.rest.spotify.SpotifyArtist;

import rx.Observable;

public interface MatchingRepository {

    Observable<List<MusicMatchCategoryEntity>> getMusicMatchCategories();

    /**
     * Searches Spotify artists by name.
     */
    Observable<List<SpotifyArtist>> getSpotifyArtists(String name);

}
