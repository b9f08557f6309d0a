/*
 * Uploads one ticket photo as a multipart POST to photos and decodes the reply as a
 * TicketPhotoEntity.
 */
package jp.pelrirel.ticketcamp.rest;

import jp.pelrirel.ticketcamp.rest.entity.TicketPhotoEntity;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface PhotoAPIService {
    @Multipart
    @POST("photos")
    Observable<TicketPhotoEntity> uploadTicketPhoto(@Part MultipartBody.Part photo);
}
