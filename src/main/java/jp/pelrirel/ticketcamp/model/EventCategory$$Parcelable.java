/*
 * Writes an EventCategory to an Android Parcel and reads it back through Parceler's wrapper
 * interface, always in one fixed order: identity key, name, campaign, id, priority. The static
 * write and read share their IdentityCollection with the caller. So when Event serializes its
 * categories, a category or campaign met twice is written once and rebuilt as a single shared
 * instance. The CREATOR and writeToParcel each start a fresh map for a standalone parcel.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class EventCategory$$Parcelable
    implements Parcelable, ParcelWrapper<EventCategory>
{

    private EventCategory eventCategory$$0;

    public static final android.os.Parcelable.Creator<EventCategory$$Parcelable> CREATOR = new Creator<EventCategory$$Parcelable>() {


        public EventCategory$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            return new EventCategory$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        public EventCategory$$Parcelable[] newArray(int size) {
            return new EventCategory$$Parcelable[size];
        }
    }
    ;

    public EventCategory$$Parcelable(EventCategory eventCategory$$2) {
        eventCategory$$0 = eventCategory$$2;
    }

    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(eventCategory$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * A category already in the map writes only its key. Otherwise the new key from put comes
     * first, followed by the fields.
     */
    public static void write(EventCategory eventCategory$$4, android.os.Parcel parcel$$3, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$1 = identityMap$$0 .getKey(eventCategory$$4);
        if (identity$$1 != -1) {
            parcel$$3 .writeInt(identity$$1);
            return;
        }
        parcel$$3 .writeInt(identityMap$$0 .put(eventCategory$$4));
        parcel$$3 .writeString(eventCategory$$4 .name);
        // Campaign goes through its own writer with the same map, between name and id, so read
        // must take it at exactly that point.
        Campaign$$Parcelable.write(eventCategory$$4 .campaign, parcel$$3, flags$$0, identityMap$$0);
        parcel$$3 .writeLong(eventCategory$$4 .id);
        parcel$$3 .writeInt(eventCategory$$4 .priority);
    }

    public int describeContents() {
        return 0;
    }

    public EventCategory getParcel() {
        return eventCategory$$0;
    }

    /**
     * Returns the cached instance for a repeated key and fails with ParcelerRuntimeException for a
     * key that is still only reserved. Otherwise it builds a new category.
     */
    public static EventCategory read(android.os.Parcel parcel$$5, IdentityCollection identityMap$$1) {
        int identity$$3 = parcel$$5 .readInt();
        if (identityMap$$1 .containsKey(identity$$3)) {
            if (identityMap$$1 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((EventCategory) identityMap$$1 .get(identity$$3));
        }
        // Registered before the campaign is read, so nested readers find this instance under its
        // reserved key.
        int key$$7 = identityMap$$1 .reserve();
        EventCategory eventCategory$$6 = new EventCategory();
        identityMap$$1 .put(key$$7, eventCategory$$6);
        eventCategory$$6 .name = parcel$$5 .readString();
        Campaign campaign$$1 = Campaign$$Parcelable.read(parcel$$5, identityMap$$1);
        eventCategory$$6 .campaign = campaign$$1;
        eventCategory$$6 .id = parcel$$5 .readLong();
        eventCategory$$6 .priority = parcel$$5 .readInt();
        EventCategory eventCategory$$5 = eventCategory$$6;
        // Also stored under the key read from the parcel, which later references use.
        identityMap$$1 .put(identity$$3, eventCategory$$5);
        return eventCategory$$5;
    }

}
