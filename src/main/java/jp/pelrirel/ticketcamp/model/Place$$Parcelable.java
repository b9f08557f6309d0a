/*
 * Writes a Place into an Android Parcel and rebuilds it, using Parceler's IdentityCollection. If
 * the same instance is written twice into one parcel, it is stored once and read back as a single
 * shared object. writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection.
 * The static write and read accept an existing one, so a caller nesting Place inside another
 * parceled object can share ids across the whole parcel.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Place. write and read must handle the fields in the same order, or values
 * shift into the wrong fields.
 */
public class Place$$Parcelable
        implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.Place>
{

    private jp.pelrirel.ticketcamp.model.Place place;

    public Place$$Parcelable(jp.pelrirel.ticketcamp.model.Place place) {
        this.place = place;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(place, parcel, flags, new IdentityCollection());
    }

    public static void write(jp.pelrirel.ticketcamp.model.Place place, Parcel parcel, int flags,
            org.parceler.IdentityCollection identityMap)
    {
        // -1 means this instance has not yet been written to the current parcel.
        int identity = identityMap.getKey(place);
        if (identity != -1) {
            // A repeat writes only the earlier id and no fields, and read then returns the object
            // it already built for that id.
            parcel.writeInt(identity);
        } else {
            // On first sight put assigns a new id. That id goes out before the fields so read can
            // register the rebuilt object under the same id.
            parcel.writeInt(identityMap.put(place));
            // The order id, name, countryArea, prefecture, shortPrefecture must match the reads.
            parcel.writeLong(place.id);
            parcel.writeString(place.name);
            parcel.writeString(place.countryArea);
            parcel.writeString(place.prefecture);
            parcel.writeString(place.shortPrefecture);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public jp.pelrirel.ticketcamp.model.Place getParcel() {
        return place;
    }

    public static final Creator<Place$$Parcelable> CREATOR = new Creator<Place$$Parcelable>() {


        @Override
        public Place$$Parcelable createFromParcel(Parcel parcel) {
            // A new IdentityCollection per top-level parcel keeps ids from one parcel from being
            // matched against another.
            return new Place$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Place$$Parcelable[] newArray(int size) {
            return new Place$$Parcelable[size];
        }
    };

    public static jp.pelrirel.ticketcamp.model.Place read(Parcel parcel,
            IdentityCollection identityMap)
    {
        jp.pelrirel.ticketcamp.model.Place place;
        int identity = parcel.readInt();
        // A known id means this instance was read earlier in the same parcel, or is still being
        // built.
        if (identityMap.containsKey(identity)) {
            // A reserved id belongs to an object whose fields are not fully read yet, so meeting
            // it again is a loop that cannot be resolved.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            place = (jp.pelrirel.ticketcamp.model.Place)identityMap.get(identity);
        } else {
            // The new Place is registered under a reserved key before its fields are read, and
            // under the parcel's id only after all of them are read.
            int key = identityMap.reserve();
            place = new jp.pelrirel.ticketcamp.model.Place();
            identityMap.put(key, place);
            place.id = parcel.readLong();
            place.name = parcel.readString();
            place.countryArea = parcel.readString();
            place.prefecture = parcel.readString();
            place.shortPrefecture = parcel.readString();
            identityMap.put(identity, place);
        }
        return place;
    }

}
