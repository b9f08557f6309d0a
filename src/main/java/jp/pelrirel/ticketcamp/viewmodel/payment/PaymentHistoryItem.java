/*
 * Adapts one payment record into the texts shown in a payment history row: ticket id, underlined
 * event name, completion time, an HTML breakdown of charges and a payment method label. The
 * constructor builds a PaymentMethodItem from the same payment, and getPaymentMethod combines that
 * item's type label with per-type detail. getBreakdown chooses between two layouts by whether the
 * order carries a buyer commission. Without one, only a cancellation line can appear; with one,
 * every amount is formatted and filled into a single HTML template.
 */
package jp.pelrirel.ticketcamp.viewmodel.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.text.NumberFormat;
import java.util.Date;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.rest.entity.OrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.HtmlCompat;

public class PaymentHistoryItem {
    /**
     * Package-private so tests can read or replace the wrapped payment and its derived method
     * item.
     */
    @VisibleForTesting
    PaymentEntity mPayment;
    @VisibleForTesting
    PaymentMethodItem mPaymentMethod;

    public static PaymentHistoryItem newInstance(PaymentEntity payment) {
        return new PaymentHistoryItem(payment);
    }

    private PaymentHistoryItem(PaymentEntity payment) {
        mPayment = payment;
        mPaymentMethod = PaymentMethodItem.newInstance(payment);
    }

    public long getTicketId() {
        return mPayment.getTicket().getId();
    }

    public CharSequence getEventName() {
        return HtmlCompat.underline(mPayment.getTicket().getEvent().getName());
    }

    public String getPaymentCompletedAtDisplay() {
        OrderEntity order = mPayment.getOrder();
        // Returns an empty string when the order or its completion time is missing, so callers
        // need no null check.
        @Nullable Date paymentCompletedAt = order != null ? order.getPaymentCompletedAt() : null;
        return paymentCompletedAt != null ? Formatter.formatDateTime(paymentCompletedAt) : "";
    }

    public CharSequence getBreakdown(Context context) {
        // A null buyer commission sends the row to the pre-completion layout; otherwise the
        // commission supplies every amount in the full breakdown.
        final CommissionEntity commission = mPayment.getOrder().getBuyerCommission();
        return commission == null
                ? getBreakDownBeforePaymentCompleted(context)
                : getBreakDownAfterPaymentCompleted(context, commission);
    }

    private CharSequence getBreakDownBeforePaymentCompleted(Context context) {
        CharSequence breakdown = "";

        Integer cancelPaymentStatus = mPayment.getOrder().getCancelPaymentStatus();
        // Without a cancel status the breakdown stays empty; any non-null status, whatever its
        // value, yields the cancellation text.
        if (cancelPaymentStatus != null) {
            breakdown = HtmlCompat.fromHtml(context.getString(
                    R.string.payment_history_breakdown_cancel_html,
                    mPayment.getAmount(),
                    getPaymentMethod(context)
            ));
        }
        return breakdown;
    }

    private CharSequence getBreakDownAfterPaymentCompleted(
            Context context,
            CommissionEntity commission
    ) {
        // Uses the default locale's digit grouping, e.g. 12000 becomes "12,000" in an English or
        // Japanese locale.
        final NumberFormat formatter = NumberFormat.getNumberInstance();

        final int pointAmount = mPayment.getPointAmount();
        // A zero or negative point amount produces an empty line, so its slot in the template
        // renders nothing; the guarantee plan fee below follows the same rule.
        final String pointAmountLine = pointAmount > 0
                ? context.getString(
                R.string.payment_history_point_amount_html,
                formatter.format(pointAmount)
        )
                : "";

        final int guaranteePlanFee = mPayment.getGuaranteePlanFee();
        final String guaranteePlanFeeLine = guaranteePlanFee > 0
                ? context.getString(
                R.string.payment_history_guarantee_plan_fee_html,
                formatter.format(guaranteePlanFee)
        )
                : "";

        // Arguments are positional and must stay in the order the template's placeholders expect.
        // The count is passed as a raw int, and the shipping fee and method arrive as
        // already-built strings.
        return HtmlCompat.fromHtml(context.getString(
                R.string.payment_history_breakdown_html,
                formatter.format(commission.getOrderPrice()),
                formatter.format(commission.getPrice()),
                commission.getCount(),
                getShippingFee(context, commission),
                formatter.format(commission.getBuyerCommission()),
                formatter.format(commission.getSystemFee()),
                guaranteePlanFeeLine,
                pointAmountLine,
                formatter.format(mPayment.getAmount()),
                getPaymentMethod(context)
        ));
    }

    @SuppressLint("SwitchIntDef")
    private String getPaymentMethod(Context context) {
        // The type label alone is the result for codes with no case here, such as 5, 9 and 21 or
        // any unrecognized code.
        String methodDispName = mPaymentMethod.getTypeDisplay(context);

        // These codes match those in PaymentMethodItem.newInstance, so adding a method type means
        // updating both switches.
        switch (mPayment.getPaymentType()) {
            case 1:
            case 11:
                // For codes 1 and 11 the detail is the card's number-of-payments text, not the
                // brand name held by the method item.
                methodDispName = context.getString(R.string.payment_history_method_credit_card_html,
                        methodDispName,
                        mPayment.getCreditCard().getNumberOfPaymentsText()
                );
                break;
            case 2:
                methodDispName = context.getString(R.string.payment_history_method_cvs_html,
                        methodDispName,
                        mPaymentMethod.getName()
                );
                break;
            case 3:
                methodDispName = context.getString(R.string.payment_history_method_bank_html,
                        methodDispName,
                        mPaymentMethod.getName()
                );
                break;
            case 4:
                methodDispName = context.getString(R.string.payment_history_method_carrier_html,
                        methodDispName,
                        mPaymentMethod.getName()
                );
                break;
        }
        return methodDispName;
    }


    @SuppressLint("SwitchIntDef")
    private String getShippingFee(Context context, CommissionEntity commission) {
        String shippingFee;

        // Only value 1 shows the commission's shipping fee as a buyer charge. Every other value,
        // including 0, shows the free-shipping text and ignores the commission's fee.
        switch (mPayment.getTicket().getShippingFee()) {
            case 1:
                shippingFee = context.getString(
                        R.string.payment_history_shipping_fee_buyer,
                        NumberFormat.getNumberInstance().format(commission.getShippingFee())
                );
                break;
            default:
                shippingFee = context.getString(
                        R.string.payment_history_shipping_fee_free
                );
        }
        return shippingFee;
    }
}
