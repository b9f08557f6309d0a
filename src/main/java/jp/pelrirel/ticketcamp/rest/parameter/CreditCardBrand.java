/*
 * Lists the lowercase brand strings that identify a credit card, as a StringDef so lint accepts
 * only these literals where it is applied; with source retention nothing of it exists at runtime.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * クレジットカードブランド名
 */
@StringDef(
        {
                // UNKNOWN is one of the allowed values, so an unrecognised brand has a valid value
                // of its own instead of null.
                CreditCardBrand.VISA,
                CreditCardBrand.MASTERCARD,
                CreditCardBrand.JCB,
                CreditCardBrand.AMEX,
                CreditCardBrand.DINERS,
                CreditCardBrand.UNKNOWN,
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface CreditCardBrand {

    /** Visa */
    String VISA = "visa";

    /** MasterCard */
    String MASTERCARD = "mastercard";

    /** JCB */
    String JCB = "jcb";

    /** American Express */
    String AMEX = "amex";

    /** Diners */
    String DINERS = "diners";

    /** 判定不能、または不明なブランド */
    String UNKNOWN = "unknown";
}
