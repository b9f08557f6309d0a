/*
 * Exposes a payout entity as row text: refund-or-sales title, underlined event name, ticket id,
 * yen amount and commission breakdown. isRefund picks which title resource getAmountTitle uses.
 * The entity and its nested ticket, event and order are read without null checks, so the
 * constructor needs a fully populated payout.
 */
package jp.pelrirel.ticketcamp.viewmodel;

import android.content.Context;

import java.text.NumberFormat;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.rest.entity.PayoutEntity;
import jp.pelrirel.ticketcamp.util.HtmlCompat;

public class PayoutItem {
    private PayoutEntity mEntity;

    public PayoutItem(PayoutEntity payout) {
        mEntity = payout;
    }

    /** payout type 1, 2, 3 are refunds */
    public boolean isRefund() {
        // Types 1 to 3 count as refunds; any other value, including 0, is treated as sales.
        int payoutType = mEntity.getPayoutType();
        return payoutType == 1 ||
                payoutType == 2 ||
                payoutType == 3;
    }

    /** {event_name} */
    public CharSequence getEventName() {
        return HtmlCompat.underline(mEntity.getTicket().getEvent().getName());
    }

    /** {ticket_id} */
    public String getTicketIdDisplay() {
        return String.valueOf(mEntity.getTicket().getId());
    }

    /** 返金額 or 売上金 */
    public String getAmountTitle(Context context) {
        return context.getString(
                isRefund() ? R.string.payout_amount_title_refund
                        : R.string.payout_amount_title_sales);
    }

    /** "{amount}円" */
    public String getAmountDisplay(Context context) {
        return context.getString(R.string.currency_format_yen,
                NumberFormat.getNumberInstance().format(mEntity.getAmount()));
    }

    /** 注文金額/送料/手数料の内訳 */
    public String getBreakdown(Context context) {
        CommissionEntity sellerCommission = mEntity.getOrder().getSellerCommission();

        // A payout without a seller commission shows an empty breakdown instead of zeros.
        if (sellerCommission == null) {
            return "";
        }
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        // Order price, shipping fee and seller commission fill the format's arguments in that
        // order, all formatted by the same NumberFormat instance.
        return context.getString(R.string.payout_breakdown_format,
                numberFormat.format(sellerCommission.getOrderPrice()),
                numberFormat.format(sellerCommission.getShippingFee()),
                numberFormat.format(sellerCommission.getSellerCommission()));
    }
}
