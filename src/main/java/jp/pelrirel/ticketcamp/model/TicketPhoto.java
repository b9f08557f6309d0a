/*
 * Holds one ticket photo's id, pixel size, content type and four URL sizes as public fields
 * serialized through Parceler, with value equality over every field.
 */
package jp.pelrirel.ticketcamp.model;

import android.net.Uri;

import org.parceler.Parcel;

@Parcel
public class TicketPhoto {
    public long id;
    public int width;
    public int height;
    public String contentType;
    public String originalUrl;
    public String largeUrl;
    public String mediumUrl;
    public String smallUrl;

    /**
     * The small URL doubles as the preview image.
     */
    public String getPreviewURL() {
        return smallUrl;
    }

    public Uri getPreviewURI() {
        // Uri.parse needs a non-null string, so smallUrl must be set before this is called.
        return Uri.parse(getPreviewURL());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This needs an exact class match rather than instanceof, so a subclass instance never
        // equals a TicketPhoto.
        if (o == null || getClass() != o.getClass()) return false;

        TicketPhoto photo = (TicketPhoto) o;

        if (id != photo.id) return false;
        if (width != photo.width) return false;
        if (height != photo.height) return false;
        // Each string pair counts as equal when both are null or when equals holds.
        if (contentType != null ? !contentType.equals(photo.contentType) : photo.contentType != null)
            return false;
        if (originalUrl != null ? !originalUrl.equals(photo.originalUrl) : photo.originalUrl != null)
            return false;
        if (largeUrl != null ? !largeUrl.equals(photo.largeUrl) : photo.largeUrl != null)
            return false;
        if (mediumUrl != null ? !mediumUrl.equals(photo.mediumUrl) : photo.mediumUrl != null)
            return false;
        return !(smallUrl != null ? !smallUrl.equals(photo.smallUrl) : photo.smallUrl != null);

    }

    @Override
    public int hashCode() {
        // Folds the long id's high and low 32 bits by XOR; for example, id 0x100000005 gives 1 ^ 5
        // = 4. It then mixes in the other fields with the usual 31 multiplier, covering the same
        // fields that equals compares.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + (contentType != null ? contentType.hashCode() : 0);
        result = 31 * result + (originalUrl != null ? originalUrl.hashCode() : 0);
        result = 31 * result + (largeUrl != null ? largeUrl.hashCode() : 0);
        result = 31 * result + (mediumUrl != null ? mediumUrl.hashCode() : 0);
        result = 31 * result + (smallUrl != null ? smallUrl.hashCode() : 0);
        return result;
    }
}
