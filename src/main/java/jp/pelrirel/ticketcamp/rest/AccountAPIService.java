/*
 * Declares the HTTP endpoints for the signed-in account as a Retrofit service interface, covering
 * profile, address, bank account, notifications, ticket lists, signup and password flows,
 * payments, phones, blocked users and message templates. The paths are relative, so Retrofit
 * resolves each one against the base URL of the instance that creates this interface. Every method
 * returns an RxJava Observable that sends its request when subscribed and converts the response
 * body into the declared type. Observable<Void> discards the body. Several methods share a path
 * and differ only in verb, body encoding or optional fields.
 */
package jp.pelrirel.ticketcamp.rest;

import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.rest.entity.AccountSalesEntity;
import jp.pelrirel.ticketcamp.rest.entity.AddressEntity;
import jp.pelrirel.ticketcamp.rest.entity.BankAccountEntity;
import jp.pelrirel.ticketcamp.rest.entity.BlockedUserResponseEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategorySubscriberEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactCategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.CreatedUserEntity;
import jp.pelrirel.ticketcamp.rest.entity.EmailActivationResponseEntity;
import jp.pelrirel.ticketcamp.rest.entity.InvitationCodeEntity;
import jp.pelrirel.ticketcamp.rest.entity.MessageTemplateEntity;
import jp.pelrirel.ticketcamp.rest.entity.MobilePhoneEntity;
import jp.pelrirel.ticketcamp.rest.entity.MobilePhoneIVREntity;
import jp.pelrirel.ticketcamp.rest.entity.MoneyTransferEntity;
import jp.pelrirel.ticketcamp.rest.entity.NotificationCountEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.entity.PayoutEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rest.entity.RatingEntity;
import jp.pelrirel.ticketcamp.rest.entity.SubscribingCategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.UserActivationKeyIdEntity;
import jp.pelrirel.ticketcamp.rest.entity.UserBlacklistEntity;
import jp.pelrirel.ticketcamp.rest.entity.UserNotificationEntity;
import jp.pelrirel.ticketcamp.rest.entity.WatchListCountEntity;
import jp.pelrirel.ticketcamp.rest.entity.payment.CreditCardHistoryItem;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AccountAPIService {
    @GET("account")
    Observable<ProfileEntity> getProfile();

    @GET("account/profile-info")
    Observable<ProfileEntity> getProfileInfo();

    @GET("account/address")
    Observable<AddressEntity> getAddress();

    @GET("account/bank-account")
    Observable<BankAccountEntity> getBankAccount();

    /**
     * The response maps option names to integer settings, and postNotificationOptions sends the
     * same shape back as form fields.
     */
    @GET("account/notification-options")
    Observable<Map<String, Integer>> getNotificationOptions();

    @GET("account/category-subscriptions")
    Observable<List<SubscribingCategoryEntity>> getCategorySubscriptions();

    @GET("account/notification-count")
    Observable<NotificationCountEntity> getNotificationCount();

    @GET("account/notifications")
    Observable<List<UserNotificationEntity>> getNotifications();

    /**
     * Requests the same path with no parameters as getNotifications, so both return the same data.
     */
    @GET("account/notifications")
    Observable<List<UserNotificationEntity>> getUserNotifications();

    @GET("account/sales")
    Observable<AccountSalesEntity> getSales();

    /**
     * page and limit are primitive ints and are always sent. Retrofit drops a query parameter
     * whose value is null, so passing null for sort or status leaves it out.
     */
    @GET("account/buying-tickets")
    Observable<List<CompactTicketEntity>> getBuyingTickets(@Query("page") int page, @Query("limit") int limit, @Query("sort") String sort, @Query("status") String status);

    /**
     * Takes the same paging and filter parameters as getBuyingTickets, applied to a different
     * list.
     */
    @GET("account/selling-tickets")
    Observable<List<CompactTicketEntity>> getSellingTickets(@Query("page") int page, @Query("limit") int limit, @Query("sort") String sort, @Query("status") String status);

    @GET("account/watch-lists")
    Observable<List<CompactTicketEntity>> getWatchList(@Query("page") int page, @Query("limit") int limit, @Query("sort") String sort, @Query("status") String status);

    @GET("account/watch-list-count")
    Observable<WatchListCountEntity> getWatchListCount();

    @GET("account/watch-list-ids")
    Observable<List<Long>> getWatchListIds();

    @Multipart
    @POST("account/verification-requests")
    Observable<Void> uploadAccountVerificationFiles(@Part MultipartBody.Part id_card, @Part MultipartBody.Part residence_card);

    @Multipart
    @POST("account/verification-requests")
    Observable<Void> uploadAccountVerificationFile(@Part MultipartBody.Part id_card);

    /**
     * PUT and POST on account/address both send the whole AddressEntity, serialized as the request
     * body by the configured converter.
     */
    @PUT("account/address")
    Observable<Void> putNewAddress(@Body AddressEntity address);

    @POST("account/address")
    Observable<Void> registerAddress(@Body AddressEntity address);

    /**
     * Posts to the address path as a form rather than a JSON body, carrying only the phone field.
     */
    @FormUrlEncoded
    @POST("account/address")
    Observable<Void> updatePhoneNumber(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("account/profile-info")
    Observable<ProfileEntity> updateSelfIntroduction(@Field("self_introduction") String selfIntroduction);

    @POST("account/bank-account")
    Observable<BankAccountEntity> registerBankAccount(@Body BankAccountEntity.PostData bankAccount);

    /**
     * The category id goes into the path; subscribing and unsubscribing both return a list of
     * CategorySubscriberEntity.
     */
    @POST("categories/{id}/subscribers")
    Observable<List<CategorySubscriberEntity>> subscribeCategory(@Path("id") long categoryId);

    @DELETE("categories/{id}/subscribers")
    Observable<List<CategorySubscriberEntity>> unSubscribeCategory(@Path("id") long categoryId);

    @DELETE("account/credit-cards")
    Observable<Void> deleteCreditCards();

    /**
     * platform is an integer code chosen by the caller and is sent as a form field beside the
     * token.
     */
    @FormUrlEncoded
    @POST("account/device-tokens")
    Observable<Void> postDeviceToken(@Field("platform") int platform, @Field("token") String token);

    @GET("account/credit-cards")
    Observable<List<CreditCardHistoryItem>> getCreditCards();

    @FormUrlEncoded
    @POST("account/notification-options")
    Observable<Void> postNotificationOptions(@FieldMap Map<String, Integer> options);

    @POST("account/watch-lists/read")
    Observable<Void> postWatchListsRead();

    @DELETE("account/notifications/{token}")
    Observable<Void> deleteUserNotification(@Path("token") String token);

    @FormUrlEncoded
    @POST("account/signup")
    Observable<CreatedUserEntity> signup(@Field("username") String username, @Field("email") String email,
                                         @Field("password") String password);

    @FormUrlEncoded
    @POST("account/signup")
    Observable<CreatedUserEntity> signup(@Field("username") String username, @Field("email") String email,
                                         @Field("password") String password, @Field("invitation_code") String invitationCode);

    @FormUrlEncoded
    @POST("account/email-activation")
    Observable<EmailActivationResponseEntity> activateEmail(@Field("token") String token);

    @POST("account/email-activation-resend")
    Observable<Void> resendEmailActivation();

    /**
     * The client sends both new password fields as given, without comparing them.
     */
    @FormUrlEncoded
    @POST("account/password-change")
    Observable<Void> changePassword(@Field("old_password") String oldPassword,
                                    @Field("new_password1") String newPassword1, @Field("new_password2") String newPassword2);

    @FormUrlEncoded
    @POST("account/password-reset-email")
    Observable<Void> requestPasswordResetEmail(@Field("email") String email);

    @FormUrlEncoded
    @POST("account/password-reset-phone")
    Observable<Void> requestPasswordResetSms(@Field("phone") String phone);

    /**
     * Takes the token together with the two new password fields in one form post.
     */
    @FormUrlEncoded
    @POST("account/reset")
    Observable<Void> resetPassword(@Field("token") String token,
                                   @Field("new_password1") String newPassword1,
                                   @Field("new_password2") String newPassword2);

    /**
     * The response is a nested map: two levels of string keys over integer counts.
     */
    @GET("account/ticket-counts")
    Observable<Map<String, Map<String, Integer>>> getTicketCounts();

    @GET("account/experiments")
    Observable<Map<String, String>> getExperiments();

    /**
     * Only page is sent, with no limit parameter, unlike the ticket list endpoints.
     */
    @GET("account/payments")
    Observable<List<PaymentEntity>> getPaymentHistories(@Query("page") int page);

    @GET("account/money-transfers")
    Observable<List<MoneyTransferEntity>> getMoneyTransfers();

    /**
     * POST with no body; a MoneyTransferEntity comes back in the response.
     */
    @POST("account/money-transfers")
    Observable<MoneyTransferEntity> requestMoneyTransfer();

    /**
     * The id in the path is a money transfer's id, and the result lists its payouts.
     */
    @GET("account/money-transfers/{id}/payouts")
    Observable<List<PayoutEntity>> getPayouts(@Path("id") long id);

    @GET("account/ratings")
    Observable<List<RatingEntity>> getRatings(@Query("page") int page);

    /**
     * DELETE and POST on the same options path clear or set a category's subscription option; the
     * POST sends the option as a JSON body.
     */
    @DELETE("account/category-subscriptions/{category_id}/options")
    Observable<SubscribingCategoryEntity> cancelSubscriptionsSetting(@Path("category_id") long categoryId);

    @POST("account/category-subscriptions/{category_id}/options")
    Observable<CategorySubscriptionOptionEntity> registerSubscriptionsSetting(@Path("category_id") long categoryId, @Body CompactCategorySubscriptionOptionEntity option);

    @FormUrlEncoded
    @POST("account/username")
    Observable<ProfileEntity> postNickname(@Field("username") String nickname);

    /**
     * The id in these paths names a registered mobile phone; activateMobilePhone adds the PIN as a
     * form field.
     */
    @POST("account/mobile-phones/{id}/ivr")
    Observable<MobilePhoneIVREntity> switchMobilePhoneAuthToIVR(@Path("id") long mobilePhoneId);

    @FormUrlEncoded
    @POST("account/mobile-phones/{id}/activate")
    Observable<MobilePhoneEntity> activateMobilePhone(@Path("id") long mobilePhoneId, @Field("pin_code") String pinCode);

    @FormUrlEncoded
    @POST("account/mobile-phones")
    Observable<MobilePhoneEntity> registerMobilePhone(@Field("phone") String phone);

    @DELETE("account/bank-account")
    Observable<Void> deleteBankAccount();

    @GET("account/blocked-users")
    Observable<List<UserBlacklistEntity>> getBlockedUsers(@Query("page") int page, @Query("limit") int limit);

    /**
     * Blocking posts user_id as a form field, while unblocking and checking put the id in the
     * path.
     */
    @FormUrlEncoded
    @POST("account/blocked-users")
    Observable<Void> blockUser(@Field("user_id") long userId);

    @DELETE("account/blocked-users/{user_id}")
    Observable<Void> deleteBlockedUser(@Path("user_id") long userId);

    @GET("account/blocked-users/{id}")
    Observable<BlockedUserResponseEntity> checkBlockedUser(@Path("id") long id);

    /**
     * Sends new_email and sub as form fields, and a null sub is left out of the form.
     */
    @FormUrlEncoded
    @POST("account/email-change")
    Observable<UserActivationKeyIdEntity> changeEmail(@Field("new_email") String new_email, @Field("sub") String sub);

    @DELETE("account/email-change")
    Observable<Void> deleteSubEmail();

    @GET("account/invitation-code")
    Observable<InvitationCodeEntity> getInvitationCode();

    @GET("account/message-templates")
    Observable<List<MessageTemplateEntity>> getMessageTemplates();

    @FormUrlEncoded
    @POST("account/message-templates")
    Observable<MessageTemplateEntity> addMessageTemplate(@Field("title") String title, @Field("content") String content);

    /**
     * Editing uses POST with the template id in the path, not PUT, and sends both title and
     * content.
     */
    @FormUrlEncoded
    @POST("account/message-templates/{id}")
    Observable<MessageTemplateEntity> editMessageTemplate(@Path("id") long id, @Field("title") String title, @Field("content") String content);

    @DELETE("account/message-templates/{id}")
    Observable<Void> deleteMessageTemplate(@Path("id") long id);
}
