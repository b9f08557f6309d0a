/*
 * Immutable holder of an access token and an optional user id.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Value;

@Value
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"accessToken" })))
public class AuthenticationEntity {

    String accessToken;
    @Nullable Long userId = null;

    // Replaces Lombok's getter, returning -1 when no id is present.
    public long getUserId() {
        return userId != null ? userId : -1;
    }
}
