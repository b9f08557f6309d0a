/*
 * Holds one record linking a user to a ticket with its creation time; Lombok keeps the
 * hand-written getters and generates setters, equals, hashCode and toString.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.util.Date;

import lombok.Data;

@Data
public class TicketWatcherEntity {

    private long id;
    private int userId;

    private int ticketId;
    private Date createdAt;

    public long getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public int getTicketId() {
        return ticketId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
