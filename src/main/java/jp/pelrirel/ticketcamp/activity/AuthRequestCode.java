/*
 * Integer request codes 0 to 6, one per auth flow; SOURCE retention drops the annotation at
 * compile time.
 */
package jp.pelrirel.ticketcamp.activity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AuthRequestCode {
    int UNDEFINED = 0;
    int TWITTER_OAUTH = 1;
    int YAHOO_OAUTH = 2;
    int PICK_ACCOUNT = 3;
    int GOOGLE_OAUTH = 4;
    int WEB_HOOK = 5;
    int FACEBOOK_OAUTH = 6;
}
