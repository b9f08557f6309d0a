/*
 * Serializable type with no fields, so Lombok's equals treats any two instances as equal.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class CategorySubscriberEntity implements Serializable {

    private static final long serialVersionUID = 5969914470288035999L;
}
