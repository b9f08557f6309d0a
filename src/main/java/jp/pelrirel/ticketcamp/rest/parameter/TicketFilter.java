/*
 * Filter strings for ticket list queries, limited by StringDef.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * チケット一覧フィルター
 */
@StringDef(
        {
                // ACTIVE equals the string from Defaults.ticketFilter(); ACTIVE_ONLY is a
                // separate, hyphenated value, so the two are not interchangeable.
                TicketFilter.ACTIVE_ONLY,
                TicketFilter.ALL,
                TicketFilter.ACTIVE,
                TicketFilter.ORDERED
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface TicketFilter {

    /** アクティブなチケットのみ */
    String ACTIVE_ONLY = "active-only";

    /** 全て対象 */
    String ALL = "all";

    /** デフォルト値 */
    String ACTIVE = "active";

    /** 取引済 */
    String ORDERED = "ordered";
}
