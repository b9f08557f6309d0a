/*
 * Serializable Lombok @Data comment: its id, the posting UserEntity, the text content and its
 * creation date.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class TicketCommentEntity implements Serializable {

    private static final long serialVersionUID = -8677138042682111148L;

    long id;
    UserEntity user;
    String content;
    Date createdAt;
}
