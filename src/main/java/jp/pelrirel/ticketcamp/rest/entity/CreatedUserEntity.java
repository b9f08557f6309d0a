/*
 * Serializable type with no fields, and Lombok's equals makes any two instances equal.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class CreatedUserEntity implements Serializable {

    private static final long serialVersionUID = -6607915373320346070L;
}
