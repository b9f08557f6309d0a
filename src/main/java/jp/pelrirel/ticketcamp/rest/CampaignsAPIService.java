/*
 * Checks an invitation code by placing it in the URL path and decoding the reply into an
 * InvitationCodeEntity.
 */
package jp.pelrirel.ticketcamp.rest;

import jp.pelrirel.ticketcamp.rest.entity.InvitationCodeEntity;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface CampaignsAPIService {
    @GET("campaigns/invitation-code/{code}")
    Observable<InvitationCodeEntity> checkInvitationCode(@Path("code") String code);
}
