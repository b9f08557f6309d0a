/*
 * Immutable message made of a numeric id, a title and an HTML body; Lombok @Value supplies getters
 * and equality over all three fields.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.Value;

@Value
public class LaunchMessageEntity implements Serializable {

    private static final long serialVersionUID = -632641220224802015L;

    long id;
    String title;
    String html;

    /**
     * Maps the constructor arguments, in order, to the properties id, title and html for
     * deserializers.
     */
    @ConstructorProperties({"id", "title", "html"})
    public LaunchMessageEntity(long id, String title, String html) {
        this.id = id;
        this.title = title;
        this.html = html;
    }
}
