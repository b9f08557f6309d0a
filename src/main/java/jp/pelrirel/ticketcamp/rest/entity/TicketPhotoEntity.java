/*
 * Serializable Lombok @Data photo record: id, width and height, content type, and URLs for
 * original, large, medium and small versions.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class TicketPhotoEntity implements Serializable {

    private static final long serialVersionUID = 6402213977186201256L;

    long id;
    int width;
    int height;
    String contentType;
    String originalUrl;
    String largeUrl;
    String mediumUrl;
    String smallUrl;
}
