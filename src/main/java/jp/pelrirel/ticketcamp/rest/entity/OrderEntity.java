/*
 * Holds one order as read from JSON through Gson, with its buyer and seller, payment choices,
 * lifecycle timestamps, commissions, delivery-problem report and cancel-payment status. Lombok
 * generates the accessors, equals, hashCode and toString, and the class is Serializable. The
 * hand-written methods replace suppressed getters or combine fields, so callers get plain booleans
 * and a single commission.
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
import lombok.Setter;
import lombok.ToString;

@Data
@Setter(value = AccessLevel.PUBLIC)
@ToString(includeFieldNames = true)
@EqualsAndHashCode
public class OrderEntity implements Serializable {
    private static final long serialVersionUID = 3018361345047890096L;

    long id;
    String ticketType;
    UserEntity buyer;
    UserEntity seller;

    public List<String> paymentChoices;

    Date createdAt;
    Date paymentDueAt;

    @Getter(value = AccessLevel.PUBLIC)
    @Nullable
    public Date paymentCompletedAt;
    @Getter(value = AccessLevel.PUBLIC)
    @Nullable
    public Date paymentCanceledAt;

    @Getter(value = AccessLevel.PUBLIC)
    @Nullable
    public Date orderShippedAt;
    @Getter(value = AccessLevel.PUBLIC)
    @Nullable
    public Date orderCompletedAt;
    @Getter(value = AccessLevel.PUBLIC)
    @Nullable
    public Date orderCanceledAt;

    @Getter(value = AccessLevel.PUBLIC)
    @Nullable
    public CommissionEntity buyerCommission;
    @Getter(value = AccessLevel.PUBLIC)
    @Nullable
    public CommissionEntity sellerCommission;

    /**
     * The getter is suppressed so this boxed value is read only through
     * canReportDeliveryProblem(), which maps null to false.
     */
    @Getter(value = AccessLevel.NONE)
    @Nullable
    Boolean canReportDeliveryProblem;
    @Getter(value = AccessLevel.PUBLIC)
    @Nullable
    public String deliveryProblemContent;
    @Getter(value = AccessLevel.PUBLIC)
    @Nullable
    public Date deliveryProblemReportedAt;

    @Getter(value = AccessLevel.PUBLIC)
    @Nullable
    public Date cancelPaymentCompletedAt;
    @Getter(value = AccessLevel.PUBLIC)
    @Nullable
    public Integer cancelPaymentStatus;

    /**
     * The JSON key can_guarantee_plan is bound explicitly to this differently named field, and its
     * getter is replaced by canGuaranteePlan().
     */
    @SerializedName("can_guarantee_plan")
    @Getter(value = AccessLevel.NONE)
    boolean guaranteePlan;

    /**
     * An absent value (null) and an explicit false both give false.
     */
    public boolean canReportDeliveryProblem() {
        return (canReportDeliveryProblem != null && canReportDeliveryProblem);
    }

    /**
     * Prefers buyerCommission and falls back to sellerCommission, which may itself be null; with
     * both set, the buyer's is returned.
     */
    public CommissionEntity getCommission() {
        return (buyerCommission != null) ? buyerCommission : sellerCommission;
    }

    public boolean canGuaranteePlan() {
        return guaranteePlan;
    }
}
