/*
 * Holds one rating: an int value and a comment from one user to another, tied to a ticket.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.util.Date;

import lombok.Data;

@Data
public class RatingEntity {
    int value;
    String comment;
    UserEntity fromUser;
    UserEntity toUser;
    Date createdAt;
    CompactTicketEntity ticket;
}
