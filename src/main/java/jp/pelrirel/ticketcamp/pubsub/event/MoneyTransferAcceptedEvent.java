/*
 * Bus event carrying a money transfer entity, with a Lombok getter and constructor.
 */
package jp.pelrirel.ticketcamp.pubsub.event;

import jp.pelrirel.ticketcamp.rest.entity.MoneyTransferEntity;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class MoneyTransferAcceptedEvent {
    private MoneyTransferEntity moneyTransfer;
}
