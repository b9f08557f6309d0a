/*
 * Serializable Lombok @Data wrapper holding a single int amount.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class PointSummaryEntity implements Serializable {

    private static final long serialVersionUID = 4556180783563902646L;

    int amount;
}
