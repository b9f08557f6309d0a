/*
 * Groups a category with its compact tickets, a ticket count and region text; Lombok @Data adds
 * the accessors.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.util.List;

import lombok.Data;

@Data
public class NewTicketCategoryEntity {
  CategoryEntity category;
  String regionText;
  List<CompactTicketEntity> tickets;
  int ticketCount;
  long lowestPriceTicketId;
}
