/*
 * Blacklist record pairing an id and creation time with the full nested UserEntity instead of a
 * bare user id.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.util.Date;

import lombok.Data;

@Data
public class UserBlacklistEntity {
    long id;
    Date createdAt;
    UserEntity user;

    public long getId() {
        return id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public UserEntity getUser() {
        return user;
    }
}
