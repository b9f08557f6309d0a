/*
 * Pairs a category id and name with a score, with Lombok-generated accessors.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import lombok.Data;

@Data
public class MusicMatchCategoryEntity {
  long categoryId;
  String name;
  int score;
}
