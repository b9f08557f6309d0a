/*
 * Plain Parceler model for a zone's name, description and id, with equality and hashing over all
 * three fields.
 */
package jp.pelrirel.ticketcamp.model;

import org.parceler.Parcel;

@Parcel
public class Zone {
    public String name;
    public String description;
    public long id;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so subclass instances never compare equal.
        if (o == null || getClass() != o.getClass()) return false;

        Zone zone = (Zone) o;

        if (id != zone.id) return false;
        if (name != null ? !name.equals(zone.name) : zone.name != null) return false;
        return !(description != null ? !description.equals(zone.description) : zone.description != null);

    }

    @Override
    public int hashCode() {
        // XOR of the id's upper and lower halves keeps both halves in the hash.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }
}
