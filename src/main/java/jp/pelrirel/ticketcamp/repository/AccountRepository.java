/*
 * Declares the account's operations, each returned as an RxJava Observable for the caller to
 * subscribe to: notifications, profile, sales and money transfers, bank account, e-mail and
 * password changes, signup and activation, blocking and ticket lists. Methods typed
 * Observable<Void> carry no value, so callers can act only on completion or error.
 */
package jp.pelrirel.ticketcamp.repository;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.AccountSalesEntity;
import jp.pelrirel.ticketcamp.rest.entity.AddressEntity;
import jp.pelrirel.ticketcamp.rest.entity.BankAccountEntity;
import jp.pelrirel.ticketcamp.rest.entity.BlockedUserResponseEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.CreatedUserEntity;
import jp.pelrirel.ticketcamp.rest.entity.EmailActivationResponseEntity;
import jp.pelrirel.ticketcamp.rest.entity.InvitationCodeEntity;
import jp.pelrirel.ticketcamp.rest.entity.MoneyTransferEntity;
import jp.pelrirel.ticketcamp.rest.entity.PayoutEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rest.entity.UserNotificationEntity;

import rx.Observable;

public interface AccountRepository {

    /**
     * The count comes back as a bare Integer, separate from the list getNotifications returns.
     */
    Observable<Integer> getNotificationCount();

    Observable<List<UserNotificationEntity>> getNotifications();

    Observable<ProfileEntity> getProfileInfo();

    Observable<AccountSalesEntity> getSales();

    Observable<ProfileEntity> getProfile();

    Observable<List<MoneyTransferEntity>> getMoneyTransfers();

    Observable<MoneyTransferEntity> requestMoneyTransfer();

    Observable<BankAccountEntity> getBankAccount();

    /**
     * Registration takes a BankAccountEntity.PostData rather than the entity itself and answers
     * with a BankAccountEntity.
     */
    Observable<BankAccountEntity> registerBankAccount(BankAccountEntity.PostData postData);

    Observable<Void> deleteBankAccount();

    Observable<ProfileEntity> updateSelfIntroduction(String selfIntroduction);

    /**
     * Both e-mail changes answer with an Integer rather than an entity; deleteSubEmail only
     * completes.
     */
    Observable<Integer> changePrimaryEmail(String email);

    Observable<Integer> changeSubEmail(String email);

    Observable<Void> deleteSubEmail();

    /**
     * Payouts of one money transfer.
     */
    Observable<List<PayoutEntity>> getPayouts(long moneyTransferId);

    Observable<Void> requestPasswordResetMail(String email);

    Observable<Void> requestPasswordResetSms(String phoneNumber);

    /**
     * The new password and its confirmation are both passed on as given; nothing in this interface
     * compares them.
     */
    Observable<Void> resetPassword(String resetToken, String newPassword, String confirmNewPassword);

    Observable<Void> changePassword(String currentPassword, String newPassword, String confirmNewPassword);

    Observable<InvitationCodeEntity> getInvitationCode();

    /**
     * Signup without an invitation code; the overload below adds one.
     */
    Observable<CreatedUserEntity> signup(String username, String email, String password);

    Observable<Void> resendEmailActivation();

    Observable<EmailActivationResponseEntity> activateEmail(String token);

    Observable<CreatedUserEntity> signup(String username, String email, String password, String invitationCode);

    Observable<Void> blockUser(long blockedId);

    /**
     * page, limit, sort and status go to the query as given.
     */
    Observable<List<CompactTicketEntity>> getSellingTickets(int page, int limit, String sort, String status);

    /**
     * Takes the same paging, sort and status parameters as getSellingTickets and also returns
     * CompactTicketEntity lists.
     */
    Observable<List<CompactTicketEntity>> getBuyingTickets(int page, int limit, String sort, String status);

    Observable<BlockedUserResponseEntity> checkBlockedUser(long userId);

    Observable<AddressEntity> getAddress();
}
