/*
 * Immutable result of earning points, holding a message and the next location as a string, which
 * can be read as an Android Uri.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.net.Uri;

import java.io.Serializable;

import lombok.Value;

@Value
public class EarnPointResultEntity implements Serializable{

    private static final long serialVersionUID = -4095647182939542774L;
    String next;
    String message;

    /**
     * Parses the string again on every call, since no Uri is stored.
     */
    public Uri getNextUri() {
        return Uri.parse(next);
    }
}
