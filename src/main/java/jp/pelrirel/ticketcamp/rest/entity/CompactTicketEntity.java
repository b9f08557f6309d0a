/*
 * Holds one ticket listing as a serializable record whose JSON keys Gson maps onto the fields,
 * with Lombok generating accessors, equals, hashCode and toString. Nullable boxed fields get
 * hand-written accessors that turn a missing value into false or 0.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Ticket entity.
 */

@Data
@EqualsAndHashCode(callSuper = false)
public class CompactTicketEntity implements Serializable {
    /**
     * Keeps the serialized form compatible, so changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = 7706129132794107101L;
    public long id;
    String ticketType;
    int status;
    int version;
    String description;
    UserEntity owner;
    int price;
    int count;
    boolean regularPrice;
    int separate;
    int sequence;
    int onHand;
    int origin;
    int dirty;
    String gender;
    int shippingFee;
    List<Integer> shippingMethods;
    @Nullable
    Integer previousPrice;
    int accessCount;
    int watcherCount;
    List<TicketLabelEntity> labels;
    List<PhotoEntity> photos;
    public EventEntity event;
    @Nullable
    CategoryLeafEntity category;
    Date createdAt;
    Date expiredAt;
    @Nullable
    Date editedAt;
    @Nullable
    Date orderedAt;
    @Nullable
    Date receiptStartDatetime;
    @Nullable
    Boolean extraPayment;
    @Nullable
    Integer extraPaymentTo;
    @Nullable
    String extraPaymentToDisplay;
    @Nullable
    Integer extraPaymentTotalPrice;
    @Nullable
    Integer suggestedRegularPrice;
    @Nullable
    Boolean skipOffer;
    @Nullable
    Integer paymentLimit;
    @Nullable
    Integer shippingSpeed;
    @Nullable
    String shippingSpeedText;
    @Nullable
    SectionEntity section;
    /**
     * With its getter suppressed, the raw seat value is reachable only through isSeatPreferred.
     */
    @Nullable
    @Getter(AccessLevel.NONE)
    Integer seat;
    @Nullable
    String seatDescription;
    boolean isOfficial;
    TicketPromotionEntity promotion;
    /**
     * Reads the JSON key can_guarantee_plan, and canGuaranteePlan replaces the suppressed
     * generated getter.
     */
    @SerializedName("can_guarantee_plan")
    @Getter(AccessLevel.NONE)
    boolean guaranteePlan;

    public boolean isTicket() {
        // Case-sensitive exact match, so "Ticket" yields false.
        return ticketType.equals("ticket");
    }

    public boolean isExtraPayment() {
        // A missing flag counts as false.
        return extraPayment != null && extraPayment;
    }

    public boolean isSkipOffer() {
        return skipOffer != null && skipOffer;
    }

    public int getShippingSpeed() {
        // A missing speed reads as 0.
        return shippingSpeed == null ? 0 : shippingSpeed;
    }

    public boolean isSeatPreferred() {
        // Only the value 1 counts: seat 1 gives true, while 0, 2 or null give false.
        return seat != null && seat == 1;
    }

    public boolean canGuaranteePlan() {
        return guaranteePlan;
    }
}
