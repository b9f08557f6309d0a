/*
 * Holds a photo's id, size, content type and four URL strings; the get*Uri helpers turn each
 * string into an Android Uri.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.net.Uri;

import java.io.Serializable;

import lombok.Data;

@Data
public class PhotoEntity implements Serializable {

    private static final long serialVersionUID = -8333266891184204460L;

    long id;

    int width;

    int height;

    String contentType;

    String originalUrl;

    String largeUrl;

    String mediumUrl;

    String smallUrl;


    /**
     * Parses anew on every call; the result is not cached.
     */
    public Uri getOriginalUri() {
        return Uri.parse(originalUrl);
    }

    public Uri getLargeUri() {
        return Uri.parse(largeUrl);
    }

    public Uri getMediumUri() {
        return Uri.parse(mediumUrl);
    }

    public Uri getSmallUri() {
        return Uri.parse(smallUrl);
    }
}
