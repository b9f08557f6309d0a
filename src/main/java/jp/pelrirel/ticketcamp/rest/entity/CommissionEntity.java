/*
 * Serializable fee breakdown with Lombok accessors. The int fields always hold a number, while the
 * Integer, label and disclaimer fields are nullable and may be absent.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * The rate labels look like "10%" with optional text around the number.
 */
@Data
public class CommissionEntity implements Serializable {

    private static final long serialVersionUID = 8023030257921734702L;

    int price;
    int count;
    int orderPrice;
    int shippingFee;
    int systemFee;

    /**
     * Boxed so a missing amount stays null instead of reading as 0. Check for null before
     * unboxing.
     */
    @Nullable
    Integer buyerCommission;
    @Nullable
    Integer sellerCommission;
    @Nullable
    Integer buyerTotalPrice;
    @Nullable
    Integer sellerTotalPrice;
    @Nullable
    Integer buyerPointAmount;
    @Nullable
    Integer buyerGuaranteePlanFee;

    @Nullable
    String buyerCommissionRateLabel;
    @Nullable
    String sellerCommissionRateLabel;
    @Nullable
    String buyerNominalCommissionRateLabel;
    @Nullable
    String sellerNominalCommissionRateLabel;

    @Nullable
    List<String> buyerDisclaimers;
    @Nullable
    List<String> sellerDisclaimers;
}
