/*
 * Carries a single blocked flag; Lombok @Data supplies its getter and setter.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import lombok.Data;

@Data
public class BlockedUserResponseEntity {

    boolean blocked;

}
