/*
 * Describes a background job's state, meaning its completion flag, error code and message, and
 * result links, which the three accessors convert to Uri objects.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.net.Uri;
import android.support.annotation.Nullable;

import java.io.Serializable;

import lombok.Data;

@Data
public class AsyncTaskEntity implements Serializable {

    String id;
    boolean complete;
    int error;
    @Nullable
    String url;
    @Nullable
    String iosUrl;
    @Nullable
    String androidUrl;
    @Nullable
    String errorMessage;

    /**
     * The null check is needed because Uri.parse throws on a null string, so an absent link yields
     * null instead.
     */
    @Nullable
    public Uri getUri() {
        return url == null ? null : Uri.parse(url);
    }

    @Nullable
    public Uri getIosUri() {
        return iosUrl == null ? null : Uri.parse(iosUrl);
    }

    @Nullable
    public Uri getAndroidUri() {
        return androidUrl == null ? null : Uri.parse(androidUrl);
    }
}
