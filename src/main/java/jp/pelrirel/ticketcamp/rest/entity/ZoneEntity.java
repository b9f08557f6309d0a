/*
 * Serializable Lombok @Data record holding an id, a name and a description.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class ZoneEntity implements Serializable {

    private static final long serialVersionUID = 8590513372568005140L;

    long id;
    String name;
    String description;
}
