/*
 * Int codes for how an order is paid, limited by IntDef; NONE (0) means no method has been chosen.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 決済種別
 */
@IntDef({
        // Codes are sparse (1 to 5, then 9, 11 and 21), so they cannot serve as array indexes or a
        // range check.
        PaymentType.NONE,
        PaymentType.CREDIT_CARD,
        PaymentType.CVS,
        PaymentType.BANK,
        PaymentType.CARRIER,
        PaymentType.APPLE_PAY,
        PaymentType.POINT_ONLY,
        PaymentType.STRIPE_CREDIT_CARD,
        PaymentType.BITCOIN
})
@Retention(RetentionPolicy.SOURCE)
public @interface PaymentType {

    /** 未選択 */
    int NONE = 0;

    /** クレジットカード */
    int CREDIT_CARD = 1;

    /** コンビニ決済 */
    int CVS = 2;

    /** 銀行振込 */
    int BANK = 3;

    /** キャリア決済 */
    int CARRIER = 4;

    /** ApplePay */
    int APPLE_PAY = 5;

    /** ポイント取引 */
    int POINT_ONLY = 9;

    /** Stripeクレジットカード */
    int STRIPE_CREDIT_CARD = 11;

    /** ビットコイン */
    int BITCOIN = 21;
}
