/*
 * Defines the thirteen int codes, 0 through 12, for a ticket's status, together with a
 * source-retained IntDef annotation that lets lint flag other ints wherever the annotation marks a
 * value. The annotation is dropped at compile time, so at run time a status is a plain int.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({TicketStatus.ACTIVE, TicketStatus.CANCELED_BY_ADMIN, TicketStatus.CANCELED_BY_OWNER,
          TicketStatus.ORDER_PROCESSED, TicketStatus.EXPIRED, TicketStatus.ORDER_COMPLETED,
          TicketStatus.ORDER_CANCELED, TicketStatus.ARCHIVED, TicketStatus.OFFERED,
          TicketStatus.WAITING_FOR_PAYMENT, TicketStatus.WAITING_FOR_DELIVERY,
          TicketStatus.PAYMENT_CANCELED, TicketStatus.ORDER_CANCELED_BY_ADMIN})
@Retention(RetentionPolicy.SOURCE)
public @interface TicketStatus {
    int ACTIVE = 0;
    int CANCELED_BY_OWNER = 1;
    int CANCELED_BY_ADMIN = 2;
    int ORDER_PROCESSED = 3;
    int EXPIRED = 4;
    int ORDER_COMPLETED = 5;
    int ORDER_CANCELED = 6;
    int ARCHIVED = 7;
    int OFFERED = 8;
    int WAITING_FOR_PAYMENT = 9;
    int WAITING_FOR_DELIVERY = 10;
    int PAYMENT_CANCELED = 11;
    int ORDER_CANCELED_BY_ADMIN = 12;
}
