/*
 * Serializable id and name pair with Lombok accessors, the element type of
 * CategoryEntity.ancestors.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class CategoryNodeEntity implements Serializable {

    private static final long serialVersionUID = -5022336011324787643L;

    long id;
    String name;
}
