/*
 * Writes an Event into an Android Parcel and rebuilds it through Parceler's ParcelWrapper
 * contract. The static write and read methods take a shared IdentityCollection, so the nested
 * Place, EventCategory, PointCampaign and EventGroup writers and readers all use one map. An
 * instance met twice is written once and afterwards only as its key, and read returns the same
 * object for it, so shared references survive. The field order in write must be mirrored exactly
 * in read, because a Parcel stores no field names.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Event$$Parcelable
    implements Parcelable, ParcelWrapper<Event>
{

    /**
     * The wrapped event: writeToParcel serializes it and getParcel returns it.
     */
    private Event event$$0;

    /**
     * Each createFromParcel starts a fresh identity map, so keys never carry over from one parcel
     * to another.
     */
    public static final android.os.Parcelable.Creator<Event$$Parcelable> CREATOR = new Creator<Event$$Parcelable>() {


        public Event$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            return new Event$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        public Event$$Parcelable[] newArray(int size) {
            return new Event$$Parcelable[size];
        }
    }
    ;

    public Event$$Parcelable(Event event$$2) {
        event$$0 = event$$2;
    }

    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(event$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * The first int is always the identity key. An event already in the map writes only that key
     * and stops; a new event gets its key from put, and its fields follow.
     */
    public static void write(Event event$$4, android.os.Parcel parcel$$3, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$1 = identityMap$$0 .getKey(event$$4);
        if (identity$$1 != -1) {
            parcel$$3 .writeInt(identity$$1);
            return;
        }
        parcel$$3 .writeInt(identityMap$$0 .put(event$$4));
        parcel$$3 .writeSerializable(event$$4 .startDatetime);
        parcel$$3 .writeInt(event$$4 .requestCount);
        parcel$$3 .writeString(event$$4 .startDateStr);
        parcel$$3 .writeInt(event$$4 .ticketCount);
        parcel$$3 .writeInt(event$$4 .requestMaxPrice);
        parcel$$3 .writeInt(event$$4 .ticketMaxPrice);
        parcel$$3 .writeSerializable(event$$4 .ticketReceiptStartDatetime);
        // Booleans go out as 1 or 0, and read treats only 1 as true.
        parcel$$3 .writeInt(event$$4 .canceled ? 1 : 0);
        parcel$$3 .writeInt(event$$4 .allDay ? 1 : 0);
        parcel$$3 .writeInt(event$$4 .regularPriceProhibited ? 1 : 0);
        parcel$$3 .writeInt(event$$4 .requestMinPrice);
        parcel$$3 .writeString(event$$4 .name);
        parcel$$3 .writeLong(event$$4 .id);
        // Nested objects go through their own writers with the same identity map, so an object
        // that is also referenced elsewhere is written once.
        Place$$Parcelable.write(event$$4 .place, parcel$$3, flags$$0, identityMap$$0);
        // A null list is marked with -1 and an empty list with 0, so read can tell them apart.
        // With two categories, this writes 2 and then each category in list order.
        if (event$$4 .categories == null) {
            parcel$$3 .writeInt(-1);
        } else {
            parcel$$3 .writeInt(event$$4 .categories.size());
            for (EventCategory eventCategory$$1 : event$$4 .categories) {
                EventCategory$$Parcelable.write(eventCategory$$1, parcel$$3, flags$$0, identityMap$$0);
            }
        }
        PointCampaign$$Parcelable.write(event$$4 .pointCampaign, parcel$$3, flags$$0, identityMap$$0);
        parcel$$3 .writeInt(event$$4 .ticketMinPrice);
        parcel$$3 .writeSerializable(event$$4 .endDatetime);
        EventGroup$$Parcelable.write(event$$4 .group, parcel$$3, flags$$0, identityMap$$0);
    }

    public int describeContents() {
        return 0;
    }

    public Event getParcel() {
        return event$$0;
    }

    /**
     * Mirrors write: it reads the key and returns the known instance when the key repeats.
     * Otherwise it builds a new Event field by field, in the order written.
     */
    public static Event read(android.os.Parcel parcel$$5, IdentityCollection identityMap$$1) {
        int identity$$3 = parcel$$5 .readInt();
        if (identityMap$$1 .containsKey(identity$$3)) {
            // A key that is still only reserved ends reading with ParcelerRuntimeException instead
            // of returning an unfinished object.
            if (identityMap$$1 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Event) identityMap$$1 .get(identity$$3));
        }
        // The new Event is stored under a reserved key before its children are read, so nested
        // readers that meet it again get this same instance.
        int key$$7 = identityMap$$1 .reserve();
        Event event$$6 = new Event();
        identityMap$$1 .put(key$$7, event$$6);
        event$$6 .startDatetime = ((Date) parcel$$5 .readSerializable());
        event$$6 .requestCount = parcel$$5 .readInt();
        event$$6 .startDateStr = parcel$$5 .readString();
        event$$6 .ticketCount = parcel$$5 .readInt();
        event$$6 .requestMaxPrice = parcel$$5 .readInt();
        event$$6 .ticketMaxPrice = parcel$$5 .readInt();
        event$$6 .ticketReceiptStartDatetime = ((Date) parcel$$5 .readSerializable());
        event$$6 .canceled = (parcel$$5 .readInt() == 1);
        event$$6 .allDay = (parcel$$5 .readInt() == 1);
        event$$6 .regularPriceProhibited = (parcel$$5 .readInt() == 1);
        event$$6 .requestMinPrice = parcel$$5 .readInt();
        event$$6 .name = parcel$$5 .readString();
        event$$6 .id = parcel$$5 .readLong();
        Place place$$2 = Place$$Parcelable.read(parcel$$5, identityMap$$1);
        event$$6 .place = place$$2;
        int int$$0 = parcel$$5 .readInt();
        java.util.ArrayList<EventCategory> list$$0;
        // A negative count restores null rather than an empty list.
        if (int$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new ArrayList<EventCategory>(int$$0);
            for (int int$$2 = 0; int$$2 < int$$0; int$$2 ++) {
                EventCategory eventCategory$$3 = EventCategory$$Parcelable.read(parcel$$5, identityMap$$1);
                list$$0 .add(eventCategory$$3);
            }
        }
        event$$6 .categories = list$$0;
        PointCampaign pointCampaign$$1 = PointCampaign$$Parcelable.read(parcel$$5, identityMap$$1);
        event$$6 .pointCampaign = pointCampaign$$1;
        event$$6 .ticketMinPrice = parcel$$5 .readInt();
        event$$6 .endDatetime = ((Date) parcel$$5 .readSerializable());
        EventGroup group$$1 = EventGroup$$Parcelable.read(parcel$$5, identityMap$$1);
        event$$6 .group = group$$1;
        Event event$$5 = event$$6;
        // Also registers the finished event under the key read from the parcel, so later
        // references carrying that key resolve to it.
        identityMap$$1 .put(identity$$3, event$$5);
        return event$$5;
    }

}
