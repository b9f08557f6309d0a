/*
 * Serializable message template with Lombok accessors and value equality. The boolean
 * defaultTemplate gets an isDefaultTemplate getter.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class MessageTemplateEntity implements Serializable {

    private static final long serialVersionUID = 3427759806003747116L;

    long id;
    String title;
    String content;
    boolean defaultTemplate;
}
