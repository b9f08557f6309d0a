/*
 * Int kinds of money paid out to a user, limited by IntDef.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 振込金種類
 */
@IntDef(
        {
                // SALES (0) is sale proceeds; codes 1 to 3 are refunds, told apart by cause:
                // cancelled order, duplicate payment or late payment.
                PayoutType.SALES,
                PayoutType.REFUND_FOR_ORDER_CANCEL,
                PayoutType.REFUND_FOR_DUPLICATE_PAYMENT,
                PayoutType.REFUND_FOR_LATE_PAYMENT
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface PayoutType {

    /** 売上金 */
    int SALES = 0;

    /** 返金（取引キャンセル）分 */
    int REFUND_FOR_ORDER_CANCEL = 1;

    /** 返金（二重支払い）分 */
    int REFUND_FOR_DUPLICATE_PAYMENT = 2;

    /** 返金（支払い遅延）分 */
    int REFUND_FOR_LATE_PAYMENT = 3;
}
