/*
 * Holds a category leaf's name, id and url. Equality compares all three, with nulls matching
 * nulls, and hashCode starts from the folded long id so that equal leaves hash alike. It travels
 * through Parcels via CategoryLeaf$$Parcelable.
 */
package jp.pelrirel.ticketcamp.model;

import org.parceler.Parcel;

@Parcel
public class CategoryLeaf {
    public String name;
    public long id;
    public String url;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CategoryLeaf that = (CategoryLeaf) o;

        if (id != that.id) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return !(url != null ? !url.equals(that.url) : that.url != null);

    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
