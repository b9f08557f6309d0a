/*
 * Records a payout's id, type code and amount, the ticket and order it concerns, and its creation
 * time.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class PayoutEntity implements Serializable {

    private static final long serialVersionUID = 6383384948089153805L;

    long id;

    int payoutType;
    int amount;

    CompactTicketEntity ticket;
    OrderEntity order;

    Date createdAt;

}
