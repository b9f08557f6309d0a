/*
 * Holds a ticket count, description and time period texts, and an update time, with Lombok
 * accessors.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.util.Date;

import lombok.Data;

@Data
public class NewTicketSummaryEntity {
  private int ticketCount;
  private String description;
  private String timePeriodText;
  private Date updatedAt;
}
