/*
 * Immutable category node with a parent id, a display order and intermediate and selected flags;
 * Lombok generates its constructor and accessors.
 */
package jp.pelrirel.ticketcamp.viewmodel;

import lombok.Value;

@Value
public class CategoryNodeItem {
    public final long id;
    public final long parentId;
    public final String name;
    public final int displayOrder;
    public final boolean intermediate;
    public final boolean selected;
}
