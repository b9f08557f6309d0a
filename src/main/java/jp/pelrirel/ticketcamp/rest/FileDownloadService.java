/*
 * Downloads a static music_match_categories.json.gz file relative to the base URL and decodes it
 * as a list.
 */
package jp.pelrirel.ticketcamp.rest;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.MusicMatchCategoryEntity;

import retrofit2.http.GET;

import rx.Observable;

public interface FileDownloadService {
    @GET("music_match_categories.json.gz")
    Observable<List<MusicMatchCategoryEntity>> getMusicMatchCategories();
}
