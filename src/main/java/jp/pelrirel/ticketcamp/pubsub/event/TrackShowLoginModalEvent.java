/*
 * Lombok @Value makes this an immutable event holding one scene string, with equals and hashCode.
 */
package jp.pelrirel.ticketcamp.pubsub.event;

import lombok.Value;

@Value
public class TrackShowLoginModalEvent {
    String scene;
}
