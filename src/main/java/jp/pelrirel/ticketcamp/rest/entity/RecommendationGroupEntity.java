/*
 * Holds a named recommendation group with its id and list of categories.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.util.List;

import lombok.Data;

@Data
public class RecommendationGroupEntity {
    long id;
    String name;
    List<RecommendationGroupCategoryEntity> categories;
}
