/*
 * Wraps a single count; since the field is final, @Data makes it a constructor argument and
 * generates no setter.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import lombok.Data;

@Data
public class RegularTicketCountEntity {
    private final long count;
}
