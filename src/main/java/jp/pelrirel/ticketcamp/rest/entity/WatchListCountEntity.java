/*
 * Holds two counters, watch list size and price-decrease count; the fields are public, so direct
 * writes skip the setters.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import lombok.Data;

@Data
public class WatchListCountEntity {
    public int watchListCount;
    public int ticketPriceDecreaseCount;

    public int getWatchListCount() {
        return watchListCount;
    }

    public int getTicketPriceDecreaseCount() {
        return ticketPriceDecreaseCount;
    }
}
