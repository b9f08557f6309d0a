/*
 * Bus event carrying a bank account entity, with a Lombok getter and constructor.
 */
package jp.pelrirel.ticketcamp.pubsub.event;

import jp.pelrirel.ticketcamp.rest.entity.BankAccountEntity;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class BankAccountChangedEvent {
    private BankAccountEntity bankAccount;
}
