/*
 * One step of a category's ancestor path, holding an id and a name and compared and hashed by
 * both. Category compares its ancestors lists through these equals calls.
 */
package jp.pelrirel.ticketcamp.model;

import org.parceler.Parcel;

/**
 * カテゴリ階層
 */
@Parcel
public class CategoryNode {
    public long id;
    public String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CategoryNode that = (CategoryNode) o;

        if (id != that.id) return false;
        return !(name != null ? !name.equals(that.name) : that.name != null);

    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
