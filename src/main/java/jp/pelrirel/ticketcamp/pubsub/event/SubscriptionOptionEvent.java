/*
 * Bus event pairing a subscription option entity with a message string, with Lombok getters and a
 * two-argument constructor.
 */
package jp.pelrirel.ticketcamp.pubsub.event;

import jp.pelrirel.ticketcamp.rest.entity.CategorySubscriptionOptionEntity;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class SubscriptionOptionEvent {
    CategorySubscriptionOptionEntity entity;
    String splashMessage;
}
