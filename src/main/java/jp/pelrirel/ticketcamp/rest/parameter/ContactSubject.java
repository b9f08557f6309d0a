/*
 * Defines the int codes for inquiry categories on a contact form, under an IntDef so lint flags
 * any other int where the annotation is applied.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * お問い合わせ種別
 */
@IntDef({
        // The codes are sparse (11, 12, 15, 21, 25, 26), so they cannot be treated as a range or
        // an array index.
        ContactSubject.SIGNUP,
        ContactSubject.PAYMENT,
        ContactSubject.TRADE,
        ContactSubject.POINT,
        ContactSubject.OPINION,
        ContactSubject.ETC
})
@Retention(RetentionPolicy.SOURCE)
public @interface ContactSubject {

    /** 会員登録について */
    int SIGNUP = 21;

    /** 決済・振込について */
    int PAYMENT = 11;

    /** 取引について*/
    int TRADE = 12;

    /** ポイントについて */
    int POINT = 15;

    /** ご意見・ご要望 */
    int OPINION = 25;

    /** その他 */
    int ETC = 26;
}
