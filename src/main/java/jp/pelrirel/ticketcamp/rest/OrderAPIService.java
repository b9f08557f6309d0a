/*
 * Defines order calls: reading extended order detail, contact messages, ratings and payments;
 * posting messages, photos, shipping notices, delivery problems and ratings; cancelling the trade;
 * and paying. All calls are keyed by the order id in the path. Each payment method POSTs to the
 * same orders/{id}/payments path and differs only in the body type the converter serializes, while
 * cancelPayment DELETEs that path.
 */
package jp.pelrirel.ticketcamp.rest;

import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.rest.entity.CancellationFeeInfoEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.OrderContactEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.entity.TaskIdEntity;
import jp.pelrirel.ticketcamp.rest.parameter.payment.CarrierData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.CreditCardData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.CreditCardReuseData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.CvsData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.PayEasyData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.PointOnlyData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.StripeCreditCardData;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface OrderAPIService {
    @GET("orders/{id}/extended")
    Observable<ExtendedOrderEntity> getOrderDetail(@Path("id") long orderId);

    @GET("orders/{id}/contacts")
    Observable<List<OrderContactEntity>> getContacts(@Path("id") long orderId);

    @FormUrlEncoded
    @POST("orders/{id}/contacts")
    Observable<OrderContactEntity> postContact(@Path("id") long orderId, @Field("content") String content);

    /**
     * readAt is sent exactly as the caller formats it; the JSON object reply is decoded into dates
     * by the configured Gson.
     */
    @FormUrlEncoded
    @POST("orders/{id}/contacts/read")
    Observable<Map<String, Date>> setReadAt(@Path("id") long orderId,
                                            @Field("read_at") String readAt);

    /**
     * GET and POST on orders/{id}/rating read and submit the rating; the read decodes into
     * OrderContactEntity.
     */
    @GET("orders/{id}/rating")
    Observable<OrderContactEntity> getRating(@Path("id") long orderId);

    @Multipart
    @POST("orders/{id}/photos")
    Observable<OrderContactEntity> postContactPhoto(@Path("id") long orderId,
                                                    @Part MultipartBody.Part file);

    /**
     * rating is an int and so is always sent; a null content or rating_comment leaves that field
     * out of the form.
     */
    @FormUrlEncoded
    @POST("orders/{id}/ship")
    Observable<Void> ship(@Path("id") long orderId, @Field("content") String content,
                          @Field("rating") int rating, @Field("rating_comment") String ratingComment);

    /**
     * The id is a boxed Long, so null here makes Retrofit throw IllegalArgumentException instead
     * of sending the call.
     */
    @FormUrlEncoded
    @POST("orders/{id}/delivery-problems")
    Observable<Void> reportDeliveryProblem(@Path("id") Long orderId, @Field("subject") int subject,
                                           @Field("content") String content);

    @FormUrlEncoded
    @POST("orders/{id}/rating")
    Observable<Void> postRating(@Path("id") long orderId,
                                @Field("rating") int rating,
                                @Field("rating_comment") String ratingComment);

    @GET("orders/{id}/cancellation-fee")
    Observable<CancellationFeeInfoEntity> getCancellationFeeInfo(@Path("id") long orderId);

    /**
     * Reason and version go as form fields; the reply is a TaskIdEntity rather than the updated
     * order.
     */
    @FormUrlEncoded
    @POST("orders/{id}/cancel")
    Observable<TaskIdEntity> cancelTrading(@Path("id") long orderId,
                                           @Field("reason") String reason,
                                           @Field("version") int version);

    @GET("orders/{id}/payments")
    Observable<List<PaymentEntity>> getPayments(@Path("id") long orderId);

    /**
     * Uses the same path as the one-argument getOrderDetail but adds point_amount and
     * guarantee_plan. A null guaranteePlan drops that key, while pointAmount is always sent.
     */
    @GET("orders/{id}/extended")
    Observable<ExtendedOrderEntity> getOrderDetail(@Path("id") long orderId,
                                                   @Query("point_amount") int pointAmount,
                                                   @Query("guarantee_plan") String guaranteePlan);

    @DELETE("orders/{id}/payments")
    Observable<Void> cancelPayment(@Path("id") long orderId);

    @POST("orders/{id}/payments")
    Observable<TaskIdEntity> pointOnlyPayment(@Path("id") long orderId,
                                              @Body PointOnlyData data);

    @POST("orders/{id}/payments")
    Observable<TaskIdEntity> creditCardPayment(@Path("id") long orderId,
                                               @Body CreditCardData data);

    /**
     * Overloads on body type: Java picks this method or the CreditCardData version from the static
     * type of the argument, and both reach the same path.
     */
    @POST("orders/{id}/payments")
    Observable<TaskIdEntity> creditCardPayment(@Path("id") long orderId,
                                               @Body StripeCreditCardData data);

    @POST("orders/{id}/payments")
    Observable<TaskIdEntity> creditCardReusePayment(@Path("id") long orderId,
                                                    @Body CreditCardReuseData data);

    @POST("orders/{id}/payments")
    Observable<TaskIdEntity> cvsPayment(@Path("id") long orderId,
                                        @Body CvsData data);

    @POST("orders/{id}/payments")
    Observable<TaskIdEntity> payEasyPayment(@Path("id") long orderId,
                                        @Body PayEasyData data);

    @POST("orders/{id}/payments")
    Observable<TaskIdEntity> carrierPayment(@Path("id") long orderId,
                                            @Body CarrierData data);
}
