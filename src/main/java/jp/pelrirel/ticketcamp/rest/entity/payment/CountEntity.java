/*
 * Immutable, serializable holder for one int count, with Lombok @Value generating the getter,
 * equality and toString.
 */
package jp.pelrirel.ticketcamp.rest.entity.payment;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.Value;

@Value
public class CountEntity implements Serializable {
    private static final long serialVersionUID = 7520485046646759630L;
    private final int count;

    /**
     * Names the parameter so tools that read java.beans metadata can map a count property to this
     * constructor.
     */
    @ConstructorProperties("count")
    public CountEntity(int count) {
        this.count = count;
    }
}
