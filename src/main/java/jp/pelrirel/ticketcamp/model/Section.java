/*
 * A named section with a nested Zone and text fields, serialised by Parceler. It has value
 * equality over all six fields, and Zone takes part through its own equals and hashCode.
 */
package jp.pelrirel.ticketcamp.model;

import org.parceler.Parcel;

@Parcel
public class Section {

    public long id;

    public Zone zone;

    public String name;

    public String displayName;

    public String description;

    public String imageUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Section section = (Section) o;

        // Each negated ternary is a null-safe comparison. When this side is null the other side
        // must also be null; otherwise equals on this side decides.
        return id == section.id
                && !(zone != null ? !zone.equals(section.zone) : section.zone != null)
                && !(name != null ? !name.equals(section.name) : section.name != null)
                && !(displayName != null ? !displayName.equals(section.displayName)
                : section.displayName != null)
                && !(description != null ? !description.equals(section.description)
                : section.description != null) && !(imageUrl != null ? !imageUrl
                .equals(section.imageUrl) : section.imageUrl != null);

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves; for id 5 the high
        // half is 0, so the seed is 5. Each null field then adds 0 after the multiply by 31.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (zone != null ? zone.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        return result;
    }

}
