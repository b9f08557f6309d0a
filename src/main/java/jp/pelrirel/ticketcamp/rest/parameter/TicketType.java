/*
 * Defines the two string values for a ticket's type, checked by lint through a source-retained
 * StringDef annotation.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({TicketType.TICKET, TicketType.REQUEST})
@Retention(RetentionPolicy.SOURCE)
public @interface TicketType {
    String TICKET = "ticket";
    String REQUEST = "request";
}
