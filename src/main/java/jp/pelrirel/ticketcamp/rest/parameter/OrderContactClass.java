/*
 * Strings that classify who an order contact message comes from, limited by StringDef.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * コンタクトクラス
 */
@StringDef(
        {
                // The three classes split messages by sender: the trading partner, the system, or
                // the current user.
                OrderContactClass.PARTNER,
                OrderContactClass.SYSTEM,
                OrderContactClass.SELF
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface OrderContactClass {

    /** 取引相手 */
    String PARTNER = "partner";

    /** システム */
    String SYSTEM = "system";

    /** 自分 */
    String SELF = "self";

}
