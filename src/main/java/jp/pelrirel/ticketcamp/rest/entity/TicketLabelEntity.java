/*
 * Serializable Lombok @Data label: a text with an importance flag, a display class, and
 * foreground, background and border colour strings.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * Colours are "#RRGGBB" strings.
 */
@Data
public class TicketLabelEntity implements Serializable {

    private static final long serialVersionUID = 7048276119185607702L;

    boolean important;
    String text;
    String displayClass;
    String fgColor;
    String bgColor;
    String borderColor;
}
