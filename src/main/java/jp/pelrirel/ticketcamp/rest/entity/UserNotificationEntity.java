/*
 * Immutable notification payload built only through one all-args constructor, whose parameters
 * follow field declaration order, so the @ConstructorProperties names must be kept in that exact
 * order.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Value;

@Value
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"ticketId", "title", "message", "category", "url", "labels", "memo", "deleteToken"})))
public final class UserNotificationEntity implements Serializable {
    private static final long serialVersionUID = -924804382511853405L;
    // Boxed Long so an absent ticket can be null; only ticketId, memo and deleteToken are marked
    // @Nullable.
    private final @Nullable
    Long ticketId;
    // One declaration makes four String fields, which become four consecutive constructor
    // parameters.
    private final String title, message, category, url;
    private final List<UserNotificationLabelEntity> labels;
    private final @Nullable
    String memo;
    private final @Nullable
    String deleteToken;
}
