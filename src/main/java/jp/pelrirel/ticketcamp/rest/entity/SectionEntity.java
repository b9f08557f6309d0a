/*
 * Holds a seating section with its zone, names, description and image link.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class SectionEntity implements Serializable {
    private static final long serialVersionUID = 4303048733337218240L;

    long id;
    /**
     * Serialized along with the section, so when it is non-null ZoneEntity must also be
     * Serializable.
     */
    ZoneEntity zone;
    String name;
    String displayName;
    String description;
    String imageUrl;
}
