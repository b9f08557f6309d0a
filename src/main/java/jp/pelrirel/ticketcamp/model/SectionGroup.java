/*
 * Named grouping of two Long id lists. Lombok generates accessors, equals, hashCode, toString and
 * both constructors.
 */
package jp.pelrirel.ticketcamp.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SectionGroup {

    String name;

    List<Long> ids;

    List<Long> placeIds;

}
