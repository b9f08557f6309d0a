/*
 * Holds a category id and name, with Lombok @Data generating accessors.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import lombok.Data;

@Data
public class RecommendationGroupCategoryEntity {
    long id;
    String name;
}
