/*
 * Serializable wrapper around one CategoryEntity, with Lombok accessors, equality and hash.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class CategoryRankingEntity implements Serializable {

    private static final long serialVersionUID = 9160192491367257934L;

    CategoryEntity category;
}
