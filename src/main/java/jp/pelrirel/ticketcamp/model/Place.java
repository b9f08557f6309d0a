/*
 * Plain value class that Parceler turns into a Parcelable through Place$$Parcelable, which reads
 * and writes the public fields directly. Equality is by value over all the fields, and a null
 * string equals only another null.
 */
package jp.pelrirel.ticketcamp.model;

import org.parceler.Parcel;

/**
 * Mirror of PlaceEntity. equals and hashCode use all five fields and must be changed together.
 */
@Parcel
public class Place {

    public long id;

    public String name;

    public String countryArea;

    public String prefecture;

    public String shortPrefecture;

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Place place = (Place) o;

        if (id != place.id) return false;
        if (name != null ? !name.equals(place.name) : place.name != null) return false;
        if (countryArea != null ? !countryArea.equals(place.countryArea) : place.countryArea != null)
            return false;
        if (prefecture != null ? !prefecture.equals(place.prefecture) : place.prefecture != null)
            return false;
        return !(shortPrefecture != null ? !shortPrefecture.equals(place.shortPrefecture) : place.shortPrefecture != null);

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its high and low halves, as Long.hashCode
        // does; id 1 gives 1. Each later field multiplies the running result by 31 and adds its
        // own hash, with 0 for null.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (countryArea != null ? countryArea.hashCode() : 0);
        result = 31 * result + (prefecture != null ? prefecture.hashCode() : 0);
        result = 31 * result + (shortPrefecture != null ? shortPrefecture.hashCode() : 0);
        return result;
    }
}
