/*
 * Wraps a single notification count; Lombok @Data generates its getter and setter.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import lombok.Data;

@Data
public class NotificationCountEntity {
  int notificationCount;
}
