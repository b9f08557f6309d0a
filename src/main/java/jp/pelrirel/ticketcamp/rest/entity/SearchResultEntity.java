/*
 * Holds one search hit with its id, name, web and app links, and the label and reason explaining
 * why it matched.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.net.Uri;

import java.io.Serializable;

import lombok.Data;

@Data
public class SearchResultEntity implements Serializable {
    private static final long serialVersionUID = -381032746309680220L;

    long id;
    String webUrl;
    String appUrl;

    String name;
    String matchLabel;

    /**
     * これをマッチさせた理由。
     */
    String matchReason;

    /**
     * Parses webUrl on every call instead of caching a Uri, so a later setWebUrl is reflected at
     * once.
     */
    public Uri getWebUri() {
        return Uri.parse(webUrl);
    }

    public Uri getAppUri() {
        return Uri.parse(appUrl);
    }
}
