/*
 * Mutable, serializable holder that pairs a group name with its list of section groups, using
 * Lombok-generated accessors and equality.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class GroupedSectionEntity implements Serializable {

    private static final long serialVersionUID = 3414354502362652466L;
    String groupName;
    List<SectionGroupEntity> sections;
}
