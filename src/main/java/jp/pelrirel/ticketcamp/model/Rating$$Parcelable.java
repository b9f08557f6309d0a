/*
 * Carries a Rating through a Parcel as a key, then toUser, createdAt, ticket, fromUser, comment
 * and value. The users and ticket are written inline by their own wrappers under the same
 * IdentityCollection. read consumes the same sequence, so any change to the order in write must be
 * made in read too.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Rating$$Parcelable
    implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.Rating>
{

    private jp.pelrirel.ticketcamp.model.Rating rating$$0;
    public static final Creator<Rating$$Parcelable> CREATOR = new Creator<Rating$$Parcelable>() {


        @Override
        public Rating$$Parcelable createFromParcel(Parcel parcel) {
            return new Rating$$Parcelable(Rating$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Rating$$Parcelable[] newArray(int size) {
            return new Rating$$Parcelable[size] ;
        }

    };

    public Rating$$Parcelable(jp.pelrirel.ticketcamp.model.Rating rating$$2) {
        rating$$0 = rating$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A fresh IdentityCollection means keys start over for each top-level write.
        write(rating$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(jp.pelrirel.ticketcamp.model.Rating rating$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
        // A key other than -1 marks an object already written here, so only that key is emitted
        // and the fields are skipped.
        int identity$$0 = identityCollection$$0.getKey(rating$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityCollection$$0.put(rating$$1));
            // The nested wrappers receive the shared collection, so the user and ticket records
            // draw keys from the same set as this rating. They are read back at the matching
            // points.
            User$$Parcelable.write(rating$$1.toUser, parcel$$1, flags, identityCollection$$0);
            parcel$$1.writeSerializable(rating$$1.createdAt);
            Ticket$$Parcelable.write(rating$$1.ticket, parcel$$1, flags, identityCollection$$0);
            User$$Parcelable.write(rating$$1.fromUser, parcel$$1, flags, identityCollection$$0);
            parcel$$1.writeString(rating$$1.comment);
            parcel$$1.writeInt(rating$$1.value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public jp.pelrirel.ticketcamp.model.Rating getParcel() {
        return rating$$0;
    }

    public static jp.pelrirel.ticketcamp.model.Rating read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$2.readInt();
        if (identityCollection$$1.containsKey(identity$$1)) {
            // A reserved key belongs to an object still being built, so read throws rather than
            // return an incomplete instance.
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((jp.pelrirel.ticketcamp.model.Rating) identityCollection$$1.get(identity$$1));
        }
        // Stored under a freshly reserved key before the nested user and ticket reads, then under
        // the parcel's key once all six fields are set.
        int rootIdentity$$0 = identityCollection$$1.reserve();
        jp.pelrirel.ticketcamp.model.Rating realRating$$0 = new jp.pelrirel.ticketcamp.model.Rating()
                ;
        identityCollection$$1.put(rootIdentity$$0, realRating$$0);
        realRating$$0.toUser = User$$Parcelable.read(parcel$$2, identityCollection$$1);
        realRating$$0.createdAt = ((java.util.Date) parcel$$2.readSerializable());
        // The ticket record sits between createdAt and fromUser; reading it anywhere else would
        // misparse every value after it.
        realRating$$0.ticket = Ticket$$Parcelable.read(parcel$$2, identityCollection$$1);
        realRating$$0.fromUser = User$$Parcelable.read(parcel$$2, identityCollection$$1);
        realRating$$0.comment = parcel$$2.readString();
        realRating$$0.value = parcel$$2.readInt();
        jp.pelrirel.ticketcamp.model.Rating rating$$3 = realRating$$0;
        identityCollection$$1.put(identity$$1, rating$$3);
        return rating$$3;
    }

}
