/*
 * Holds a named group of ids and place ids.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

@Data
public class SectionGroupEntity implements Serializable {
    private static final long serialVersionUID = 7538741521237503634L;

    String name;
    /**
     * ArrayList, unlike the List interface, is Serializable, so these lists serialize with the
     * entity.
     */
    ArrayList<Long> ids;
    ArrayList<Long> placeIds;
}
