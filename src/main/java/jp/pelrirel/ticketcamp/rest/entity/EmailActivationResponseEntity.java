/*
 * Immutable, serializable response that carries only an integer activation status.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Value;

@Value
public class EmailActivationResponseEntity implements Serializable {
    private static final long serialVersionUID = -7789171739646123734L;
    private final int activationStatus;
}
