/*
 * Holds the parts of a parsed link: its kind as one of the Type codes, the URI, a slug, an area
 * and optional ids. It also works out from the URI's first path segment whether the link is for
 * ticket listings or request listings. Lombok's @Data supplies the accessors, equals and hashCode.
 */
package jp.pelrirel.ticketcamp.model;

import android.net.Uri;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import lombok.Data;

@Data public class DeepLink {
    int type;
    Uri uri;
    String slug;
    String countryArea;
    Long categoryId;
    Long eventId;
    Long ticketId;
    Long placeId;

    /**
     * Source-retained IntDef, so ints used where Type is expected are checked only by lint, never
     * at run time.
     */
    @IntDef({Type.HOME, Type.CATEGORY, Type.EVENT, Type.TICKET, Type.PLACES, Type.PLACES_BY_COUNTRY_AREA,
    Type.PLACE_DETAIL, Type.EVENTS_BY_COUNTRY_AREA})
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface Type {
        int HOME = 0;
        int CATEGORY = 1;
        int EVENT = 2;
        int TICKET = 3;
        int PLACES = 4;
        int PLACES_BY_COUNTRY_AREA = 5;
        int PLACE_DETAIL = 6;
        int EVENTS_BY_COUNTRY_AREA = 7;
    }

    /**
     * Gives "request" only when the first path segment ends in "-requests"; an empty path or any
     * other segment gives "ticket". For example, /foo-requests/1 gives "request" and /foo/1 gives
     * "ticket". A null uri throws.
     */
    public String getTicketType() {
        List<String> pathSegments = uri.getPathSegments();
        return 0 == pathSegments.size() ? "ticket" : pathSegments.get(0).endsWith("-tickets") ?
                "ticket" : pathSegments.get(0).endsWith("-requests") ? "request" : "ticket";
    }
}
