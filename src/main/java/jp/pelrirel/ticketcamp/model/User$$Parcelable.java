/*
 * Writes a User into a Parcel and rebuilds it, passing the same IdentityCollection to
 * Reputation$$Parcelable so the nested Reputation shares one id space with the User. A User met
 * twice in one parcel is stored once and read back as one instance. Fields are written in the
 * order id, username, accountType, reputation, and read back in that order.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for User. write and read must handle the fields in the same order, or values
 * shift into the wrong fields.
 */
public class User$$Parcelable
        implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.User>
{

    private jp.pelrirel.ticketcamp.model.User user;

    public User$$Parcelable(jp.pelrirel.ticketcamp.model.User user) {
        this.user = user;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(user, parcel, flags, new IdentityCollection());
    }

    public static void write(jp.pelrirel.ticketcamp.model.User user, Parcel parcel, int flags,
            org.parceler.IdentityCollection identityMap)
    {
        // -1 means this instance has not yet been written to the current parcel.
        int identity = identityMap.getKey(user);
        // A User already in the map writes only its id, so its fields, including the nested
        // Reputation, are not written again.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(user));
            // The order id, username, accountType, reputation must match the reads.
            parcel.writeLong(user.id);
            parcel.writeString(user.username);
            parcel.writeInt(user.accountType);
            // The nested Reputation uses the same identityMap and flags. If that Reputation was
            // already written, only its id goes out here.
            Reputation$$Parcelable.write(user.reputation, parcel, flags, identityMap);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public jp.pelrirel.ticketcamp.model.User getParcel() {
        return user;
    }

    public static final Creator<User$$Parcelable> CREATOR = new Creator<User$$Parcelable>() {


        @Override
        public User$$Parcelable createFromParcel(Parcel parcel) {
            return new User$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public User$$Parcelable[] newArray(int size) {
            return new User$$Parcelable[size];
        }
    };

    public static jp.pelrirel.ticketcamp.model.User read(Parcel parcel,
            IdentityCollection identityMap)
    {
        jp.pelrirel.ticketcamp.model.User user;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved id is a User whose fields are still being read, so reaching it again is a
            // loop and reading stops.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            user = (jp.pelrirel.ticketcamp.model.User)identityMap.get(identity);
        } else {
            int key = identityMap.reserve();
            user = new jp.pelrirel.ticketcamp.model.User();
            // The new User is registered under a reserved key before its fields are read, and
            // under the parcel's id only after the last field.
            identityMap.put(key, user);
            user.id = parcel.readLong();
            user.username = parcel.readString();
            user.accountType = parcel.readInt();
            // Must stay last, as in write. Reputation$$Parcelable.read consumes its own id and
            // fields from the current parcel position.
            user.reputation = Reputation$$Parcelable.read(parcel, identityMap);
            identityMap.put(identity, user);
        }
        return user;
    }

}
