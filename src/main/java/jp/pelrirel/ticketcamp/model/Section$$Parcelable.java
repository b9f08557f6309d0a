/*
 * Writes a Section to an Android Parcel and reads it back, delegating the nested Zone to its own
 * wrapper. The top-level entry points create a fresh IdentityCollection, and the static write and
 * read methods share it with Zone$$Parcelable. As a result, a Zone referenced more than once in
 * one stream is written once and then referred to by key. Each object's identity key precedes its
 * fields.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Section$$Parcelable
        implements Parcelable, ParcelWrapper<Section>
{

    private Section section;

    public Section$$Parcelable(Section section) {
        this.section = section;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(section, parcel, flags, new IdentityCollection());
    }

    public static void write(Section section, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for a section not yet written; any other value is a back-reference
        // key, and only that key is emitted.
        int identity = identityMap.getKey(section);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(section));
            // The zone goes first and uses the same identityMap, so read must also rebuild it
            // before the strings. After it come displayName, imageUrl, name, description and then
            // the long id.
            Zone$$Parcelable.write(section.zone, parcel, flags, identityMap);
            parcel.writeString(section.displayName);
            parcel.writeString(section.imageUrl);
            parcel.writeString(section.name);
            parcel.writeString(section.description);
            parcel.writeLong(section.id);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Section getParcel() {
        return section;
    }

    public static final Creator<Section$$Parcelable> CREATOR = new Creator<Section$$Parcelable>() {


        @Override
        public Section$$Parcelable createFromParcel(Parcel parcel) {
            return new Section$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Section$$Parcelable[] newArray(int size) {
            return new Section$$Parcelable[size];
        }
    };

    public static Section read(Parcel parcel, IdentityCollection identityMap) {
        Section section;
        int identity = parcel.readInt();
        // A known key returns the already-built section, unless that key is still reserved, which
        // means a loop reached a partly built object.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            section = (Section)identityMap.get(identity);
        } else {
            // The section is registered under a reserved key before Zone$$Parcelable.read runs, so
            // the nested read sees it as already known.
            int key = identityMap.reserve();
            section = new Section();
            identityMap.put(key, section);
            section.zone = Zone$$Parcelable.read(parcel, identityMap);
            section.displayName = parcel.readString();
            section.imageUrl = parcel.readString();
            section.name = parcel.readString();
            section.description = parcel.readString();
            section.id = parcel.readLong();
            identityMap.put(identity, section);
        }
        return section;
    }

}
