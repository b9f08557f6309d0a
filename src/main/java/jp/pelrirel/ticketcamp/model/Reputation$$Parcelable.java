/*
 * Converts a Reputation to and from an Android Parcel as a Parceler wrapper. writeToParcel and
 * CREATOR each start a fresh IdentityCollection and pass it to the static write and read methods.
 * Other wrappers can call those methods with a collection they already hold. An instance seen for
 * the first time is written as its identity key followed by its four int fields. A later
 * occurrence in the same stream writes only the key, so the reader returns the object it already
 * built.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Reputation$$Parcelable
        implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.Reputation>
{

    private jp.pelrirel.ticketcamp.model.Reputation reputation;

    public Reputation$$Parcelable(jp.pelrirel.ticketcamp.model.Reputation reputation) {
        this.reputation = reputation;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(reputation, parcel, flags, new IdentityCollection());
    }

    public static void write(jp.pelrirel.ticketcamp.model.Reputation reputation, Parcel parcel, int flags,
            org.parceler.IdentityCollection identityMap)
    {
        // getKey returns -1 for an instance not yet recorded, which selects the full-write branch.
        int identity = identityMap.getKey(reputation);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The new key goes out before the fields so that read can register the rebuilt object
            // under it. The fields are written as normal, bad, overall, good, and read must
            // consume them in that same order.
            parcel.writeInt(identityMap.put(reputation));
            parcel.writeInt(reputation.normal);
            parcel.writeInt(reputation.bad);
            parcel.writeInt(reputation.overall);
            parcel.writeInt(reputation.good);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public jp.pelrirel.ticketcamp.model.Reputation getParcel() {
        return reputation;
    }

    public static final Creator<Reputation$$Parcelable> CREATOR = new Creator<Reputation$$Parcelable>() {


        @Override
        public Reputation$$Parcelable createFromParcel(Parcel parcel) {
            return new Reputation$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Reputation$$Parcelable[] newArray(int size) {
            return new Reputation$$Parcelable[size];
        }
    };

    public static jp.pelrirel.ticketcamp.model.Reputation read(Parcel parcel,
            IdentityCollection identityMap)
    {
        jp.pelrirel.ticketcamp.model.Reputation reputation;
        int identity = parcel.readInt();
        // A known key means the object was already rebuilt earlier in this stream. A key that is
        // still reserved means that object is only partly built, which this path cannot resolve.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            reputation = (jp.pelrirel.ticketcamp.model.Reputation)identityMap.get(identity);
        } else {
            // The new instance is stored under a reserved key before its fields are read, and then
            // again under the streamed identity. Later back-references in the parcel therefore
            // resolve to this same object.
            int key = identityMap.reserve();
            reputation = new jp.pelrirel.ticketcamp.model.Reputation();
            identityMap.put(key, reputation);
            reputation.normal = parcel.readInt();
            reputation.bad = parcel.readInt();
            reputation.overall = parcel.readInt();
            reputation.good = parcel.readInt();
            identityMap.put(identity, reputation);
        }
        return reputation;
    }

}
