/*
 * Describes one photo attached to an order: its content type, original size and URL, and the
 * thumbnail's size and optional URL. Lombok generates the accessors, and the two methods turn the
 * stored URL strings into Android Uri objects.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.net.Uri;
import android.support.annotation.Nullable;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Data
@Setter(value = AccessLevel.PUBLIC)
@ToString(includeFieldNames = true)
@EqualsAndHashCode
public class OrderPhotoEntity implements Serializable {
    private static final long serialVersionUID = 3419475687614362425L;

    @Getter(value = AccessLevel.PUBLIC)
    String contentType;

    @Getter(value = AccessLevel.PUBLIC)
    int width;
    @Getter(value = AccessLevel.PUBLIC)
    int height;
    String originalUrl;

    @Getter(value = AccessLevel.PUBLIC)
    int thumbnailWidth;
    @Getter(value = AccessLevel.PUBLIC)
    int thumbnailHeight;
    @Getter(value = AccessLevel.PUBLIC)
    @Nullable
    String thumbnailUrl;

    /**
     * Parses originalUrl into a new Uri on each call rather than caching it.
     */
    public Uri getOriginalUri() {
        return Uri.parse(originalUrl);
    }

    @Nullable
    public Uri getThumbnailUri() {
        // A missing thumbnail URL yields null instead of being parsed, so callers must check the
        // result.
        return (thumbnailUrl == null) ? null : Uri.parse(thumbnailUrl);
    }
}
