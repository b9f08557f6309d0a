/*
 * Holds an immutable notice with a title, a link and a publish time.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Value;

@Value
public class SiteNotificationEntity implements Serializable {
    private static final long serialVersionUID = -8246065806724471302L;

    String title;
    String url;
    Date publishedAt;
}
