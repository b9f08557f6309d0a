/*
 * Immutable carrier for one refresh token string; Lombok @Value makes the field private final and
 * adds a getter, equals and toString.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.Value;

@Value
public class GoogleRefreshTokenEntity implements Serializable {

    private static final long serialVersionUID = -1846843276381728540L;
    String refreshToken;

    /**
     * The annotation names the constructor argument so bean-aware mappers can build instances
     * through this constructor.
     */
    @ConstructorProperties("refreshToken")
    public GoogleRefreshTokenEntity(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
