/*
 * Bus event carrying an int point amount, with a Lombok getter and constructor.
 */
package jp.pelrirel.ticketcamp.pubsub.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class PointSelectedEvent {
    int pointAmount;
}
