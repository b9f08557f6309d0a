/*
 * The four sort keys for account ticket lists; the source-only @StringDef lets lint reject any
 * other string where it is applied.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({AccountTicketSort.ORDERED_AT, AccountTicketSort.EVENT_DATE, AccountTicketSort.EXPIRED_AT, AccountTicketSort.CREATED_AT})
public @interface AccountTicketSort {
    String ORDERED_AT = "ordered-at";
    String EVENT_DATE = "event-date";
    String EXPIRED_AT = "expired-at";
    String CREATED_AT = "created-at";
}
