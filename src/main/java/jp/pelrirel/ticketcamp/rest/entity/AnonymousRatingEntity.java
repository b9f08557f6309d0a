/*
 * Pairs a rating value and comment with its creation time and rated ticket.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.util.Date;

import lombok.Data;

@Data
public class AnonymousRatingEntity {
    int value;
    String comment;
    Date createdAt;
    CompactTicketEntity ticket;
}
