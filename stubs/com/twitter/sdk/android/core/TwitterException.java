// Stand-in for the Twitter kit (not served by any registry): the error a sign-in reports.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
