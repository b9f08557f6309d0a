/*
 * Immutable serializable wrapper around one int id; the constructor carries @ConstructorProperties
 * so reflective mappers can bind the "id" property to it.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Value;

@Value
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties("id")))
public final class UserActivationKeyIdEntity implements Serializable {
    private static final long serialVersionUID = 4429910966582662763L;
    private final int id;
}
