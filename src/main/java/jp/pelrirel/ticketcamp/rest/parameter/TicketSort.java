/*
 * Sort order strings for ticket lists, limited by StringDef.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * チケット一覧並び順
 */
@StringDef({
        // Defaults.ticketSort returns the LOW_PRICE string for tickets and HIGH_PRICE otherwise,
        // and ticketSortForRegularPrice returns NEW; DATE is returned by neither.
        TicketSort.LOW_PRICE,
        TicketSort.HIGH_PRICE,
        TicketSort.DATE,
        TicketSort.NEW
})
@Retention(RetentionPolicy.SOURCE)
public @interface TicketSort {

    /** 値段の安い順 */
    String LOW_PRICE = "price";

    /** 値段の高い順 */
    String HIGH_PRICE = "high-price";

    /** 公演日の近い順 */
    String DATE = "event-date";

    /** 新着順 */
    String NEW = "new";
}
