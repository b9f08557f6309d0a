/*
 * Int states of a payment, limited by IntDef.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 決済ステータス
 */
@IntDef({
        // PENDING (1) is the waiting state; codes 2 to 6 are outcomes, and only COMPLETED (4) is a
        // success.
        PaymentStatus.PENDING,
        PaymentStatus.DISCARDED,
        PaymentStatus.CANCELED,
        PaymentStatus.COMPLETED,
        PaymentStatus.FAILED,
        PaymentStatus.EXPIRED
})
@Retention(RetentionPolicy.SOURCE)
public @interface PaymentStatus {

    /** 支払保留中 */
    int PENDING = 1;

    /** 支払い破棄 */
    int DISCARDED = 2;

    /** 支払いキャンセル */
    int CANCELED = 3;

    /** 支払い完了 */
    int COMPLETED = 4;

    /** 支払い失敗 */
    int FAILED = 5;

    /** 期限切れ */
    int EXPIRED = 6;
}
