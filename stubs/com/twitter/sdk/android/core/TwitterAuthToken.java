// Stand-in for the Twitter kit (not served by any registry): the OAuth 1.0a token pair of a
// session.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
