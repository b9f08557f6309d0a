package jp.pelrirel.ticketcamp.repository;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.MusicMatchCategoryEntity;
import jp.pelrirel.ticketcamp.rest.spotify.SpotifyArtist;

import rx.Observable;

public interface MatchingRepository {

    Observable<List<MusicMatchCategoryEntity>> getMusicMatchCategories();

    /**
     * The artists the Spotify user of userToken follows and listens to most.
     */
    Observable<List<SpotifyArtist>> getSpotifyArtists(String userToken);

}
