/*
 * String identifiers for the payment methods offered to the user, limited by StringDef.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * お支払い方法一覧リスト
 */
@StringDef(
        {
                // PaymentType holds int codes under the same names, plus NONE, APPLE_PAY and
                // BITCOIN, which have no string here; these two types share no conversion code.
                PaymentChoice.STRIPE_CREDIT_CARD,
                PaymentChoice.CREDIT_CARD,
                PaymentChoice.CVS,
                PaymentChoice.BANK,
                PaymentChoice.CARRIER,
                PaymentChoice.POINT_ONLY
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface PaymentChoice {

    /** Stripeクレジットカード */
    String STRIPE_CREDIT_CARD = "stripe_credit_card";

    /** クレジットカード */
    String CREDIT_CARD = "credit_card";

    /** コンビニ決済 */
    String CVS = "cvs";

    /** 銀行振込 */
    String BANK = "bank";

    /** キャリア決済 */
    String CARRIER = "carrier";

    /** ポイント取引 */
    String POINT_ONLY = "point_only";
}
