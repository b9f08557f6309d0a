/*
 * Captures an order's ticket, event, buyer commission amounts and point and guarantee plan
 * options, and formats them for the payment breakdown. The constructor copies the order values
 * once and turns null Integer values into 0. The totals, payment amount and point cap are computed
 * on demand from the CommissionItem. Numbers are formatted with the default locale's NumberFormat.
 * That formatter is transient and rebuilt in readObject, so the display getters still work after
 * deserialization.
 */
package jp.pelrirel.ticketcamp.viewmodel.order;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.viewmodel.CommissionItem;

public class OrderCommission implements Serializable {
    private static final long serialVersionUID = 9005059125403432352L;

    private long mTicketId;
    private boolean mExtraPayment = false;
    private EventEntity mEvent;
    private CommissionItem mCommission;
    private String mBreakdown;
    private boolean mCanChangePaymentOptions;
    private int mAvailablePointAmount;
    private int mMaxPointAmount;
    private boolean mPointAvailable;
    private boolean mPointOnly;
    private boolean mGuaranteePlanAvailable;
    private boolean mGuaranteePlanSelected;
    @Nullable
    private String mGuaranteePlanCampaignText;
    private int mGuaranteePlanFeeByTicket;

    /**
     * Transient, so it is not written out. Without the rebuild in readObject it would be null
     * after deserialization, and every display getter would throw.
     */
    private transient NumberFormat mNumberFormat = NumberFormat.getNumberInstance();

    private OrderCommission(ExtendedOrderEntity order) {
        CompactTicketEntity ticket = order.getTicket();
        mTicketId = ticket.getId();
        mExtraPayment = ticket.isExtraPayment();
        mEvent = ticket.getEvent();
        mCommission = CommissionItem.with(order.getBuyerCommission());
        mBreakdown = order.getBreakdown();
        mCanChangePaymentOptions = order.canBuyerChangePaymentOptions();

        Integer availablePointAmount = order.getBuyerAvailablePointAmount();
        Integer maxPointAmount = order.getBuyerMaxPointAmount();
        // Missing amounts become 0, which makes getCappedPointAmount return 0 instead of failing
        // on unboxing.
        mAvailablePointAmount = (availablePointAmount != null) ? availablePointAmount : 0;
        mMaxPointAmount = (maxPointAmount != null) ? maxPointAmount : 0;
        mPointAvailable = order.isPointAvailable();

        List<String> paymentChoices = order.getPaymentChoices();
        // True only when the list has exactly one choice equal to "point_only"; a null list, an
        // empty list or extra choices give false.
        mPointOnly = (paymentChoices != null) && (paymentChoices.size() == 1) &&
                paymentChoices.get(0).equals("point_only");

        Integer guaranteePlanStatus = order.getGuaranteePlanStatus();
        mGuaranteePlanAvailable = order.canGuaranteePlan();
        // Only status 1 counts as selected; null, 0 and any other value give false.
        mGuaranteePlanSelected = (guaranteePlanStatus != null) &&
                (guaranteePlanStatus == 1);
        mGuaranteePlanCampaignText = order.getGuaranteePlanCampaignText();

        Integer guaranteePlanFeeByTicket = order.getGuaranteePlanFeeByTicket();
        mGuaranteePlanFeeByTicket = (guaranteePlanFeeByTicket != null) ? guaranteePlanFeeByTicket : 0;
    }

    public static OrderCommission with(ExtendedOrderEntity order) {
        return new OrderCommission(order);
    }

    /**
     * Java serialization hook: defaultReadObject restores the non-transient fields, then a fresh
     * formatter is created for the current default locale.
     */
    private void readObject(ObjectInputStream in) throws Throwable {
        in.defaultReadObject();
        mNumberFormat = NumberFormat.getNumberInstance();
    }

    public String getTicketId() {
        return String.valueOf(mTicketId);
    }

    public boolean isExtraPayment() {
        return mExtraPayment;
    }

    public String getEventName() {
        return mEvent.getName();
    }

    public String getEventStartDateTime() {
        return Formatter.formatEventStartDateTime(mEvent);
    }

    public String getEventPlaceName() {
        // Assumes the event has a place; a null place throws here.
        return mEvent.getPlace().getName();
    }

    public String getPriceDisplay() {
        return mNumberFormat.format(mCommission.getPrice());
    }

    public String getPriceWithUnit(Context context) {
        String unitYen = context.getString(R.string.currency_unit_yen);
        // Appends the localized yen unit directly after the grouped number, with no space.
        return String.format("%s%s", getPriceDisplay(), unitYen);
    }

    public String getOrderPriceDisplay() {
        return mNumberFormat.format(mCommission.getOrderPrice());
    }

    public String getOrderPriceBreakdownText(Context context) {
        String price = mNumberFormat.format(mCommission.getPrice());
        // Boxed so it can be passed as a format argument alongside the formatted price.
        Integer count = Integer.valueOf(mCommission.getCount());
        return context.getString(R.string.payment_breakdown_order_price, price, count);
    }

    public String getCountDisplay() {
        return String.valueOf(mCommission.getCount());
    }

    /**
     * Get the sum of the order price and the fees
     *
     * @return the fees + price
     */
    private int getTotalPrice() {
        // Points are not deducted here and the guarantee plan fee is not added;
        // getPaymentAmountDisplay applies both.
        return mCommission.getOrderPrice() + mCommission.getShippingFee() + mCommission.getSystemFee();
    }

    public String getTotalPriceDisplay() {
        return mNumberFormat.format(getTotalPrice());
    }

    /**
     * Get the payment amount which will be paid by the buyer.
     *
     * @return The payment amount
     */
    public String getPaymentAmountDisplay() {
        // Example: order price 10000, shipping 500 and system fee 300 give a total of 10800. Minus
        // 1000 points that is 9800, and with the plan selected and a 400 fee it becomes 10200.
        int paymentAmount = getTotalPrice() - mCommission.getPointAmount();
        if (isGuaranteePlanSelected()) {
            paymentAmount += mCommission.getBuyerGuaranteePlanFee();
        }
        return mNumberFormat.format(paymentAmount);
    }

    public String getShippingFeeDisplay() {
        return mNumberFormat.format(mCommission.getShippingFee());
    }

    public String getSystemFeeDisplay() {
        return mNumberFormat.format(mCommission.getSystemFee());
    }

    public String getTotalPriceBreakdown() {
        return mBreakdown;
    }

    public boolean canChangePaymentOptions() {
        return mCanChangePaymentOptions;
    }

    public boolean isPointSelected() {
        return mCommission.getPointAmount() > 0;
    }

    public boolean isPointAvailable() {
        return mPointAvailable;
    }

    /**
     * Calculate the allowed point allocation amount
     *
     * @return the allowed point allocation amount
     */
    public int getCappedPointAmount() {
        // Points can cover the order price and shipping but not the system fee. Example: 10000 +
        // 500 = 10500 allocatable, 3000 available and a 2000 maximum give 2000.
        int pointAllocatableAmount = mCommission.getOrderPrice() + mCommission.getShippingFee();
        return Math.min(pointAllocatableAmount, Math.min(mAvailablePointAmount, mMaxPointAmount));
    }

    public String getCappedPointAmountMessage(Context context) {
        return context.getString(R.string.payment_breakdown_available_point, mNumberFormat.format(getCappedPointAmount()));
    }

    public int getPointAmount() {
        return mCommission.getPointAmount();
    }

    public String getPointAmountDisplay() {
        // Negated so the points show as a deduction, e.g. 1000 becomes "-1,000".
        return mNumberFormat.format(mCommission.getPointAmount() * -1);
    }

    public boolean isPointOnly() {
        return mPointOnly;
    }

    public boolean isGuaranteePlanAvailable() {
        return mGuaranteePlanAvailable;
    }

    public boolean isGuaranteePlanSelected() {
        return mGuaranteePlanSelected;
    }

    @Nullable
    public String getGuaranteePlanCampaignText() {
        return mGuaranteePlanCampaignText;
    }

    public String getGuaranteePlanFeeDisplay() {
        // Per-ticket fee times ticket count, e.g. 300 × 2 = 600.
        return mNumberFormat.format(mGuaranteePlanFeeByTicket * mCommission.getCount());
    }

    public String getGuaranteePlanFeeByTicketText(Context c) {
        String feePerTicket = mNumberFormat.format(mGuaranteePlanFeeByTicket);
        return c.getString(R.string.payment_breakdown_guarantee_plan_fee_by_ticket, feePerTicket);
    }

    @ColorInt
    public int getNumberTextColor(Context context, boolean condition) {
        // True selects the body text color and false selects medium gray, resolved through
        // ContextCompat for the context's theme.
        @ColorRes int colorId = condition ? R.color.text_color_body : R.color.gray_medium;
        return ContextCompat.getColor(context, colorId);
    }
}
