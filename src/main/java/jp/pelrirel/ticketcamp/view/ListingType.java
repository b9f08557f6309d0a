/*
 * Source-only annotation holding two string constants, one for exhibit history and one for request
 * history.
 */
package jp.pelrirel.ticketcamp.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ListingType {
    String EXHIBIT = "listing_history";
    String REQUEST = "listing_request_history";
}
