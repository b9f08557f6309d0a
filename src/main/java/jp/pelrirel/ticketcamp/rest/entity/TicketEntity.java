/*
 * Adds to CompactTicketEntity the current offer and order, a closing date and an offer status, all
 * nullable, with Lombok @Data accessors.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash also compare the inherited CompactTicketEntity fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TicketEntity extends CompactTicketEntity {

    private static final long serialVersionUID = -3246783339843729133L;

    @Nullable
    OfferEntity currentOffer;
    @Nullable
    OrderEntity currentOrder;
    @Nullable
    Date closedAt;
    /**
     * A boxed Integer, so an absent status stays null instead of reading as 0.
     */
    @Nullable
    Integer offerStatus;
}
