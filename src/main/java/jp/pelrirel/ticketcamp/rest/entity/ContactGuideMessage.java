/*
 * Serializable title and description pair. Lombok adds a no-argument constructor and one taking
 * both fields in declaration order.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ContactGuideMessage implements Serializable {

    private static final long serialVersionUID = -2306503313371740392L;

    String title;
    String description;
}
