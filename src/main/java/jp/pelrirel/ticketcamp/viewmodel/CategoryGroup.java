/*
 * Immutable, serializable pair of a category group's title and drawable icon resource; Lombok
 * @Value supplies the constructor, accessors, equals and hashCode.
 */
package jp.pelrirel.ticketcamp.viewmodel;

import android.support.annotation.DrawableRes;

import java.io.Serializable;

import lombok.Value;

@Value
public class CategoryGroup implements Serializable {
    private static final long serialVersionUID = -7312568588486669984L;
    public final String title;
    public final @DrawableRes int iconId;
}
