/*
 * Holds an order's detail as Gson reads it: the listing, both parties' profiles and addresses, the
 * message thread, payments, read times, point figures and guarantee-plan state. Lombok generates
 * accessors, equality and hashing; the one field without a generated getter is read through a
 * method that turns null into false.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Order detail. Equality and hash also compare the inherited OrderEntity fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ExtendedOrderEntity extends OrderEntity {

    private static final long serialVersionUID = 9069391431804497778L;

    /**
     * The listing arrives under "ticket" or, for a request, under "request".
     */
    @SerializedName(value = "ticket", alternate = {"request"})
    TicketEntity ticket;

    @Nullable
    ProfileEntity buyerProfile;
    @Nullable
    ProfileEntity sellerProfile;
    @Nullable
    AddressEntity buyerAddress;
    @Nullable
    AddressEntity sellerAddress;

    List<OrderContactEntity> contacts;
    List<PaymentEntity> payments;
    /**
     * An ArrayList, because it goes into a Bundle as is.
     */
    ArrayList<PaymentSystemProblem> paymentSystemProblems;

    @Nullable
    Date buyerReadAt;
    @Nullable
    Date sellerReadAt;

    @Nullable
    String breakdown;
    @Nullable
    String bannerHtml;

    /**
     * Boxed so that an absent amount stays null rather than reading as zero.
     */
    @Nullable
    Integer buyerAvailablePointAmount;
    @Nullable
    Integer buyerMaxPointAmount;
    @Nullable
    Integer buyerPendingPointAmount;
    int buyerPointStatus;
    boolean isPointAvailable;

    @Nullable
    Integer guaranteePlanStatus;
    @Nullable
    String guaranteePlanCampaignText;
    @Nullable
    Integer guaranteePlanFeeByTicket;
    boolean isGuaranteePlanExpired;

    @Nullable
    PointCampaignEntity pointCampaign;

    /**
     * Lombok makes no getter here, which leaves the method below as the way to read it.
     */
    @Getter(value = AccessLevel.NONE)
    @Nullable
    Boolean canBuyerChangePaymentOptions;

    public boolean hasPointCampaign() {
        return pointCampaign != null;
    }

    /**
     * Null counts as false: null gives false, Boolean.FALSE gives false and Boolean.TRUE gives
     * true.
     */
    public boolean canBuyerChangePaymentOptions() {
        return (canBuyerChangePaymentOptions != null && canBuyerChangePaymentOptions);
    }
}
