/*
 * Wraps one point-history entry for a list row and caches its order, ticket and campaign when
 * constructed. The title prefers the ticket's event name, then the campaign name, then the entry's
 * own type text. The order id decides whether the row gets a ripple background or plain white.
 */
package jp.pelrirel.ticketcamp.viewmodel.point;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.OrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.PointCampaignEntity;
import jp.pelrirel.ticketcamp.rest.entity.PointHistoryEntity;
import jp.pelrirel.ticketcamp.util.Formatter;

public class PointHistory {

    final PointHistoryEntity mPointHistory;
    final OrderEntity mOrder;
    final CompactTicketEntity mTicket;
    final PointCampaignEntity mCampaign;

    public PointHistory(PointHistoryEntity pointSummary) {
        mPointHistory = pointSummary;
        mOrder = pointSummary.getOrder();
        mTicket = pointSummary.getTicket();
        mCampaign = pointSummary.getCampaign();
    }

    public String getSettledAtDisplay(Context c){
        String display ;
        // An entry linked to an order whose payment has not completed shows a status text instead
        // of a date. Entries without an order fall through to the settled date, or "-" when that
        // is null.
        if (mOrder != null && mOrder.getPaymentCompletedAt() == null) {
            display = c.getString(R.string.order_not_payment_completed);
        } else {
            SimpleDateFormat df = Formatter.getLongDateTimeFormat();
            Date settledAt = mPointHistory.getSettledAt();
            display = settledAt != null ? df.format(settledAt) : "-";
        }
        return display;
    }

    public String getTitle () {
        return mTicket != null ? mTicket.getEvent().getName()
                : (mCampaign != null ? mCampaign.getName() : mPointHistory.getHistoryTypeDisplay());
    }

    public String getAmountDisplay() {
        int amount = mPointHistory.getAmount();
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        // Only positive amounts get an explicit "+", so 500 shows as "+500". Negative amounts keep
        // the formatter's minus sign, and zero is shown bare.
        return amount > 0 ? "+".concat(numberFormat.format(amount)) : numberFormat.format(amount);
    }

    public boolean isEarned() {
        return mPointHistory.getHistoryType() == 1;
    }
    public long getOrderId(){
        // -1 means there is no order. getBackgroundDrawable tests for a value greater than 0, so
        // an order id of 0 also gets the plain background.
        return  mOrder != null ? mOrder.getId() : -1;
    }
    public Drawable getBackgroundDrawable(Context context) {
        Drawable targetDrawable;
        // Only rows with a positive order id get the ripple touch feedback. Every other row gets a
        // plain white fill.
        if (getOrderId() > 0) {
            targetDrawable = ContextCompat.getDrawable(context, R.drawable.ripple_over_white);
        } else {
            targetDrawable = new ColorDrawable(Color.WHITE);
        }
        return targetDrawable;
    }
}
