/*
 * Exposes account operations as RxJava Observables by forwarding each call to the injected
 * AccountAPIService and moving the subscription onto the io scheduler. Most methods pass the
 * service's result through unchanged, and a few reduce a wrapper entity to one field, such as an
 * activation key id or a notification count. Only getProfile has a side effect: each emitted
 * profile is handed to the shared CompositeTracker before the subscriber sees it. No state is kept
 * between calls beyond the two injected collaborators, so the methods can be called in any order.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.entity.AccountSalesEntity;
import jp.pelrirel.ticketcamp.rest.entity.AddressEntity;
import jp.pelrirel.ticketcamp.rest.entity.BankAccountEntity;
import jp.pelrirel.ticketcamp.rest.entity.BlockedUserResponseEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.CreatedUserEntity;
import jp.pelrirel.ticketcamp.rest.entity.EmailActivationResponseEntity;
import jp.pelrirel.ticketcamp.rest.entity.InvitationCodeEntity;
import jp.pelrirel.ticketcamp.rest.entity.MoneyTransferEntity;
import jp.pelrirel.ticketcamp.rest.entity.NotificationCountEntity;
import jp.pelrirel.ticketcamp.rest.entity.PayoutEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rest.entity.UserActivationKeyIdEntity;
import jp.pelrirel.ticketcamp.rest.entity.UserNotificationEntity;
import jp.pelrirel.ticketcamp.util.CompositeTracker;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AccountRepositoryImpl implements AccountRepository {
    /**
     * Each public method makes exactly one call on this service and returns a chain built on its
     * Observable.
     */
    private AccountAPIService mService;
    /**
     * Only getProfile uses the tracker; every other method leaves it untouched.
     */
    private CompositeTracker mTracker;

    @Inject
    public AccountRepositoryImpl(AccountAPIService service, CompositeTracker tracker) {
        this.mService = service;
        this.mTracker = tracker;
    }

    @Override
    public Observable<ProfileEntity> getProfile() {
        // subscribeOn makes the subscription to the service's Observable happen on the io
        // scheduler, whatever thread the caller subscribes from.
        return mService.getProfile()
                .subscribeOn(Schedulers.io())
                .map(profile -> {
                    mTracker.setUserProfile(profile);
                    return profile;
                });
    }

    @Override
    public Observable<CreatedUserEntity> signup(String username, String email, String password) {
        return mService.signup(username, email, password)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Differs from the three-argument overload only by also sending invitationCode to the service.
     */
    @Override
    public Observable<CreatedUserEntity> signup(String username, String email, String password, String invitationCode) {
        return mService.signup(username, email, password, invitationCode)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<AddressEntity> getAddress() {
        return mService.getAddress()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<UserNotificationEntity>> getNotifications() {
        return mService.getNotifications()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> resendEmailActivation() {
        return mService.resendEmailActivation()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<EmailActivationResponseEntity> activateEmail(String token) {
        return mService.activateEmail(token)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The primary and sub variants share changeEmail and differ only in the second argument, "0"
     * here and "1" in changeSubEmail; both reduce the response to its activation key id.
     */
    @Override
    public Observable<Integer> changePrimaryEmail(String email) {
        // subscribeOn affects the whole chain wherever it sits, so placing it after map still runs
        // the subscription on io.
        return mService.changeEmail(email, "0")
                .map(UserActivationKeyIdEntity::getId)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Integer> changeSubEmail(String email) {
        return mService.changeEmail(email, "1")
                .map(UserActivationKeyIdEntity::getId)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> deleteSubEmail() {
        return mService.deleteSubEmail()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> changePassword(String currentPassword, String newPassword1, String newPassword2) {
        return mService.changePassword(currentPassword, newPassword1, newPassword2)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> requestPasswordResetMail(String email) {
        return mService.requestPasswordResetEmail(email)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> requestPasswordResetSms(String phoneNumber) {
        return mService.requestPasswordResetSms(phoneNumber)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> resetPassword(String token, String newPassword1, String newPassword2) {
        return mService.resetPassword(token, newPassword1, newPassword2)
                .subscribeOn(Schedulers.io());
    }

    /**
     * page, limit, sort and status go to the service as given; no validation or defaulting happens
     * here, and getSellingTickets treats them the same way.
     */
    @Override
    public Observable<List<CompactTicketEntity>> getBuyingTickets(int page, int limit, String sort, String status) {
        return mService.getBuyingTickets(page, limit, sort, status)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<CompactTicketEntity>> getSellingTickets(int page, int limit, String sort, String status) {
        return mService.getSellingTickets(page, limit, sort, status)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> blockUser(long userId) {
        return mService.blockUser(userId)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<BlockedUserResponseEntity> checkBlockedUser(long userId) {
        return mService.checkBlockedUser(userId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unwraps NotificationCountEntity to its integer count, so subscribers never see the wrapper.
     */
    @Override
    public Observable<Integer> getNotificationCount() {
        return mService.getNotificationCount()
                .map(NotificationCountEntity::getNotificationCount)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unlike getProfile, this returns a ProfileEntity without updating the tracker.
     */
    @Override
    public Observable<ProfileEntity> getProfileInfo() {
        return mService.getProfileInfo()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ProfileEntity> updateSelfIntroduction(String selfIntroduction) {
        return mService.updateSelfIntroduction(selfIntroduction)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<AccountSalesEntity> getSales() {
        return mService.getSales()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<MoneyTransferEntity>> getMoneyTransfers() {
        return mService.getMoneyTransfers()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<MoneyTransferEntity> requestMoneyTransfer() {
        return mService.requestMoneyTransfer()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<PayoutEntity>> getPayouts(long moneyTransferId) {
        return mService.getPayouts(moneyTransferId)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<BankAccountEntity> getBankAccount() {
        return mService.getBankAccount()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<BankAccountEntity> registerBankAccount(BankAccountEntity.PostData data) {
        // The post data is forwarded unchanged, and the emitted BankAccountEntity is whatever the
        // service returns.
        return mService.registerBankAccount(data)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> deleteBankAccount() {
        return mService.deleteBankAccount()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<InvitationCodeEntity> getInvitationCode() {
        return mService.getInvitationCode()
                .subscribeOn(Schedulers.io());
    }
}
