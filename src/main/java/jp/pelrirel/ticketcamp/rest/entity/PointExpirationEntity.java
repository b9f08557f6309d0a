/*
 * Serializable Lombok @Data pair of an amount and the expiredAt date that applies to it.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class PointExpirationEntity implements Serializable {

    private static final long serialVersionUID = 3458664996130628858L;

    int amount;
    Date expiredAt;
}
