/*
 * Checks an invitation code by forwarding it to CampaignsAPIService and subscribing on the io
 * scheduler, returning the service's InvitationCodeEntity unchanged.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.repository.CampaignsRepository;
import jp.pelrirel.ticketcamp.rest.CampaignsAPIService;
import jp.pelrirel.ticketcamp.rest.entity.InvitationCodeEntity;

import rx.Observable;
import rx.schedulers.Schedulers;

public class CampaignsRepositoryImpl implements CampaignsRepository {

    /**
     * This service is the class's only state.
     */
    private CampaignsAPIService mService;

    @Inject
    public CampaignsRepositoryImpl(CampaignsAPIService service) {
        mService = service;
    }

    @Override
    public Observable<InvitationCodeEntity> checkInvitationCode(String code) {
        return mService.checkInvitationCode(code)
                .subscribeOn(Schedulers.io());
    }
}
