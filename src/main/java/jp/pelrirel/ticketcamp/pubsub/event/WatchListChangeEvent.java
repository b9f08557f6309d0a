/*
 * Bus event carrying an int count, with a Lombok getter and constructor.
 */
package jp.pelrirel.ticketcamp.pubsub.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class WatchListChangeEvent {
    private int count;
}
