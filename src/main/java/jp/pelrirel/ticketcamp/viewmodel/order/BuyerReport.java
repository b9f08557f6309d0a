/*
 * Derives a fixed set of flags from an order for the buyer report dialog, then stores the dialog
 * message built from those flags. The constructor must run its steps in order. Delivery flags come
 * from the ticket status first, and the guarantee plan flags depend on mBeforeDelivery. The report
 * flags then depend on mGuaranteePlanClaimed, and the message reads all of them. Callers get an
 * instance through with(); the message is resolved once and kept.
 */
package jp.pelrirel.ticketcamp.viewmodel.order;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;

/**
 * Helper class to determine what to show on the buyer report dialog
 */
public class BuyerReport implements Serializable {
    private static final long serialVersionUID = -2231812511604193694L;

    private boolean mCanReportDeliveryProblem = false;
    private boolean mDeliveryProblemReported = false;
    private boolean mBeforeDelivery = false;
    private boolean mWaitingForDelivery = false;
    private boolean mOrderClosed = false;
    private boolean mCanClaimGuaranteePlan = false;
    private boolean mGuaranteePlanClaimed = false;
    private boolean mGuaranteePlanExpired = false;
    private boolean mGuaranteePlanEnabled = false;
    private String mMessage = "";

    private BuyerReport(Context context, ExtendedOrderEntity order) {
        // Only statuses 3 and 9 count as before delivery, 10 as waiting and 5 or 7 as closed; any
        // other status leaves all three flags false.
        int ticketStatus = order.getTicket().getStatus();

        mBeforeDelivery = (ticketStatus == 3
                || ticketStatus == 9);
        mWaitingForDelivery = (ticketStatus == 10);
        mOrderClosed = (ticketStatus == 5 || ticketStatus == 7);

        // ギャランティプラン
        Integer guaranteePlanStatus = order.getGuaranteePlanStatus();
        // A null or zero plan status means no plan, so every plan flag stays false.
        if (guaranteePlanStatus != null && guaranteePlanStatus != 0) {
            mGuaranteePlanEnabled = true;

            if (!mBeforeDelivery) { // 発券前はプランに関する表記は出さない
                // Status 2 or higher counts as claimed. A lower status (e.g. 1) is split by
                // expiry, so status 1 that has not expired sets mCanClaimGuaranteePlan.
                if (guaranteePlanStatus >= 2) {
                    mGuaranteePlanClaimed = true;
                } else {
                    if (order.isGuaranteePlanExpired()) {
                        mGuaranteePlanExpired = true;
                    } else {
                        mCanClaimGuaranteePlan = true;
                    }
                }
            }
        }

        // Delivery reports
        if (order.getDeliveryProblemReportedAt() != null) {
            mDeliveryProblemReported = true;
        } else if (order.canReportDeliveryProblem()) {
            // Equivalent to !mGuaranteePlanClaimed: a claimed plan blocks delivery problem
            // reports.
            mCanReportDeliveryProblem = (mGuaranteePlanClaimed) ? false : true;
        }

        // Must stay last, because the message is built from the flags set above.
        mMessage = getMessage(context);
    }

    public static BuyerReport with(Context context, ExtendedOrderEntity order) {
        return new BuyerReport(context, order);
    }

    public boolean canReportDeliveryProblem() {
        return mCanReportDeliveryProblem;
    }

    public boolean isDeliveryProblemReported() {
        return mDeliveryProblemReported;
    }

    public boolean canClaimGuaranteePlan() {
        return mCanClaimGuaranteePlan;
    }

    public boolean isGuaranteePlanClaimed() {
        return mGuaranteePlanClaimed;
    }

    public boolean isGuaranteePlanExpired() {
        return mGuaranteePlanExpired;
    }

    public boolean isGuaranteePlanEnabled() {
        return mGuaranteePlanEnabled;
    }

    public boolean isBeforeDelivery() {
        return mBeforeDelivery;
    }

    public boolean isWaitingForDelivery() {
        return mWaitingForDelivery;
    }

    public boolean isOrderClosed() {
        return mOrderClosed;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Joins up to two resource lines with newlines, or returns "" when neither applies. Example:
     * ticket status 10, no report and plan status 1 not expired gives both lines.
     */
    private String getMessage(Context context) {
        Resources resources = context.getResources();
        List<String> lines = new ArrayList<>();

        if (mWaitingForDelivery && !mDeliveryProblemReported && !mGuaranteePlanClaimed) {
            // No delivery problem message once the plan has been claimed
            lines.add(resources.getString(R.string.order_buyer_dialog_message_delivery_problem));
        }

        // Together with the expiry check, this matches exactly the case where
        // mCanClaimGuaranteePlan is true.
        if (!mBeforeDelivery && mGuaranteePlanEnabled && !mGuaranteePlanClaimed) {
            // Do not show guarantee plan message when it has been claimed or has expired
            if (!mGuaranteePlanExpired) {
                lines.add(resources.getString(R.string.order_buyer_dialog_message_guarantee_plan));
            }
        }

        return TextUtils.join("\n", lines);
    }
}
