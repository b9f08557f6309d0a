/*
 * Lets a Zone travel through an Android Parcel by writing its name, description and id behind an
 * integer identity kept in Parceler's IdentityCollection. The CREATOR and writeToParcel each open
 * a new collection and delegate to the static read and write, which must agree on value order. A
 * zone repeated within one pass is written once and read back as one shared instance.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Zone$$Parcelable
    implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.Zone>
{

    public Zone$$Parcelable(jp.pelrirel.ticketcamp.model.Zone zone)
    {
        wrappedZone = zone;
    }

    public int describeContents()
    {
        // Zero because no file descriptors are written.
        return 0;
    }

    public jp.pelrirel.ticketcamp.model.Zone getParcel()
    {
        return wrappedZone;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(wrappedZone, parcel, flags, new IdentityCollection());
    }

    public static final Parcelable.Creator<jp.pelrirel.ticketcamp.model.Zone$$Parcelable> CREATOR = new Parcelable.Creator<jp.pelrirel.ticketcamp.model.Zone$$Parcelable>()
    {

        public jp.pelrirel.ticketcamp.model.Zone$$Parcelable createFromParcel(Parcel parcel)
        {
            return new jp.pelrirel.ticketcamp.model.Zone$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public jp.pelrirel.ticketcamp.model.Zone$$Parcelable[] newArray(int size)
        {
            return new jp.pelrirel.ticketcamp.model.Zone$$Parcelable[size];
        }

    }
;
    private jp.pelrirel.ticketcamp.model.Zone wrappedZone;

    public static jp.pelrirel.ticketcamp.model.Zone read(Parcel parcel, IdentityCollection identityMap)
    {
        jp.pelrirel.ticketcamp.model.Zone result;
        int identity = parcel.readInt();
        // An identity already in the map returns the instance built earlier in this pass. If that
        // identity is only reserved, the zone is still being built and a loop would form, so
        // reading stops with an exception.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            result = (jp.pelrirel.ticketcamp.model.Zone)identityMap.get(identity);
        } else
        {
            // The blank zone is registered under a reserved slot before its fields are read, then
            // stored under the parcel's identity.
            int reservation = identityMap.reserve();
            jp.pelrirel.ticketcamp.model.Zone zone = new jp.pelrirel.ticketcamp.model.Zone();
            identityMap.put(reservation, zone);
            // Reads name, description and id in the same order that write emits them.
            zone.name = parcel.readString();
            zone.description = parcel.readString();
            zone.id = parcel.readLong();
            result = zone;
            identityMap.put(identity, result);
        }
        return result;
    }

    public static void write(jp.pelrirel.ticketcamp.model.Zone zone, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(zone);
        // -1 means this zone has not been written in the current pass, so its fields follow;
        // otherwise the bare identity alone stands for it.
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            int newIdentity = identityMap.put(zone);
            parcel.writeInt(newIdentity);
            parcel.writeString(zone.name);
            parcel.writeString(zone.description);
            parcel.writeLong(zone.id);
        }
    }

}
