/*
 * Mutable pair of an invitation code and its point value, with Lombok-generated accessors.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import lombok.Data;

@Data
public class InvitationCodeEntity {

    String invitationCode;
    int point;
}
