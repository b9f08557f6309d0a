/*
 * Mutable label shown on a notification, holding display text plus a style class name.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * With an explicit all-args constructor present, no no-arg constructor is generated, so
 * deserializers must use the two-argument one in text, displayClass order.
 */
@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"text", "displayClass"})))
public class UserNotificationLabelEntity implements Serializable {
    private static final long serialVersionUID = -6941118875646937204L;
    String text;
    String displayClass;

    public String getText() {
        return text;
    }

    public String getDisplayClass() {
        return displayClass;
    }
}
