/*
 * Serializable Lombok @Data wrapper around one task id string.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class TaskIdEntity implements Serializable {

    private static final long serialVersionUID = 9124719403404412842L;

    String taskId;
}
