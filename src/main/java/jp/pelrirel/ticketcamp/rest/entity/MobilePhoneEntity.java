/*
 * Mutable record of a phone number, its id and whether it is activated, with Lombok-generated
 * accessors.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import lombok.Data;

@Data
public class MobilePhoneEntity {

    private long id;
    private String phone;
    private boolean activated;

}
