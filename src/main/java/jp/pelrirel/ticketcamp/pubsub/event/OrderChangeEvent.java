/*
 * Bus event carrying an order id, with a Lombok getter and constructor.
 */
package jp.pelrirel.ticketcamp.pubsub.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class OrderChangeEvent {
    long orderId;
}
