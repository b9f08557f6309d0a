/*
 * Declares one call that checks an invitation code, returned as an RxJava Observable.
 */
package jp.pelrirel.ticketcamp.repository;

import jp.pelrirel.ticketcamp.rest.entity.InvitationCodeEntity;

import rx.Observable;

public interface CampaignsRepository {

    Observable<InvitationCodeEntity> checkInvitationCode(String code);
}
