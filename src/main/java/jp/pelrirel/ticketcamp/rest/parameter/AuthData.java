/*
 * Holds the credentials for one sign-in method, built by a static factory per provider; each
 * factory sets type and fills only that provider's field, leaving the others null. Lombok @Data
 * supplies accessors, equals and hashCode over all fields, and because the nested value classes
 * are Serializable too, the whole object can be serialized.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Value;

@Data
@EqualsAndHashCode
public class AuthData implements Serializable {
    private static final long serialVersionUID = -3554246512252547417L;
    private AuthType type;
    private String email;
    private String password;
    private Google googleAuthData;
    private Twitter twitterAuthData;
    private YahooJp yahooJpAuthData;
    private Facebook faceBookAuthData;

    /**
     * Only this factory sets email and password; email("a", "b") gives type EMAIL with all four
     * provider fields null.
     */
    public static AuthData email(String email, String password) {
        AuthData authData = new AuthData(AuthData.AuthType.EMAIL);
        authData.email = email;
        authData.password = password;
        return authData;
    }

    public static AuthData google(String refreshToken) {
        AuthData authData = new AuthData(AuthData.AuthType.GOOGLE);
        authData.googleAuthData = new Google(refreshToken);
        return authData;
    }

    public static AuthData twitter(String oauthToken, String oauthTokenSecret) {
        AuthData authData = new AuthData(AuthData.AuthType.TWITTER);
        authData.twitterAuthData = new Twitter(oauthToken, oauthTokenSecret);
        return authData;
    }

    public static AuthData yahooJp(String accessToken) {
        AuthData authData = new AuthData(AuthData.AuthType.YAHOO_JP);
        authData.yahooJpAuthData = new YahooJp(accessToken);
        return authData;
    }

    public static AuthData facebook(String accessToken) {
        AuthData authData = new AuthData(AuthData.AuthType.FACEBOOK);
        authData.faceBookAuthData = new Facebook(accessToken);
        return authData;
    }

    /**
     * Private, so instances come only from the factories above, each passing its own AuthType.
     */
    private AuthData(AuthType type) {
        this.type = type;
    }

    @Value
    public static class Google implements Serializable {
        private static final long serialVersionUID = 7882245733381015468L;
        String refreshToken;
    }

    @Value
    public static class Twitter implements Serializable {
        private static final long serialVersionUID = 1457287537662433587L;
        String oauthToken;
        String oauthTokenSecret;
    }

    @Value
    public static class YahooJp implements Serializable {
        private static final long serialVersionUID = -1007291811513164345L;
        String accessToken;
    }

    @Value
    public static class Facebook implements Serializable {
        private static final long serialVersionUID = 6900843672080913813L;
        String accessToken;
    }

    /**
     * One constant per factory, telling which provider field is filled.
     */
    public enum AuthType {EMAIL, GOOGLE, TWITTER, YAHOO_JP, FACEBOOK}
}
