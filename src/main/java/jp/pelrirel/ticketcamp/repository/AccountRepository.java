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

/**
 * Account calls; each result comes through an rx Observable, and Void results signal only
 * completion or error.
 */
public interface AccountRepository {

    Observable<Integer> getNotificationCount();

    Observable<List<UserNotificationEntity>> getNotifications();

    Observable<ProfileEntity> getProfileInfo();

    Observable<AccountSalesEntity> getSales();

    Observable<ProfileEntity> getProfile();

    Observable<List<MoneyTransferEntity>> getMoneyTransfers();

    Observable<MoneyTransferEntity> requestMoneyTransfer();

    Observable<BankAccountEntity> getBankAccount();

    Observable<BankAccountEntity> registerBankAccount(BankAccountEntity.PostData postData);

    Observable<Void> deleteBankAccount();

    Observable<ProfileEntity> updateSelfIntroduction(String selfIntroduction);

    Observable<Integer> changePrimaryEmail(String email);

    Observable<Integer> changeSubEmail(String email);

    Observable<Void> deleteSubEmail();

    /**
     * limit is a long here, unlike the int limits on the ticket lists.
     */
    Observable<List<PayoutEntity>> getPayouts(long limit);

    Observable<Void> requestPasswordResetMail(String email);

    Observable<Void> requestPasswordResetSms(String phoneNumber);

    /**
     * The confirmation is passed alongside the new password, not compared here.
     */
    Observable<Void> resetPassword(String resetToken, String newPassword, String confirmNewPassword);

    Observable<Void> changePassword(String currentPassword, String newPassword, String confirmNewPassword);

    Observable<InvitationCodeEntity> getInvitationCode();

    /**
     * Signup without a message; the overload below adds one.
     */
    Observable<CreatedUserEntity> signup(String invitationToken, String email, String password);

    Observable<Void> resendEmailActivation();

    Observable<EmailActivationResponseEntity> activateEmail(String token);

    Observable<CreatedUserEntity> signup(String invitationToken, String email, String password, String message);

    /**
     * Takes the id of the user to block.
     */
    Observable<Void> blockUser(long blockedId);

    /**
     * Paging uses limit and page; direction and sortKey are free strings.
     */
    Observable<List<CompactTicketEntity>> getSellingTickets(int limit, int page, String direction, String sortKey);

    /**
     * Same paging and sorting parameters as getSellingTickets.
     */
    Observable<List<CompactTicketEntity>> getBuyingTickets(int limit, int page, String direction, String sortKey);

    Observable<BlockedUserResponseEntity> checkBlockedUser(long userId);

    Observable<AddressEntity> getAddress();
}
