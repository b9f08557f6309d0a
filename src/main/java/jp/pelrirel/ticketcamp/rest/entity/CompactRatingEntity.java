/*
 * Holds one rating, an integer value and comment sent from one user to another with its creation
 * time, with Lombok-generated accessors.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class CompactRatingEntity implements Serializable{

    private static final long serialVersionUID = -9098437917004956961L;
    int value;
    String comment;
    UserEntity fromUser;
    UserEntity toUser;
    Date createdAt;
}
