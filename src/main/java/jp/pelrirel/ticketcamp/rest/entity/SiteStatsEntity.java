/*
 * Serializable Lombok @Data counters for tickets, requests and regular-price tickets, each an int.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class SiteStatsEntity implements Serializable {

    private static final long serialVersionUID = -2578332691373866558L;

    int ticketCount;
    int requestCount;
    int regularPriceTicketCount;
}
