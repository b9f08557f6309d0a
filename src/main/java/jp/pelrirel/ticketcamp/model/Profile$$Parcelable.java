/*
 * Flattens a Profile into a Parcel and rebuilds it. The nested reputation goes to
 * Reputation$$Parcelable and each rating to Rating$$Parcelable, all with the same
 * IdentityCollection so nested records share one set of keys. A record is an int key followed, on
 * first occurrence, by every field in a fixed order that read mirrors exactly. Booleans travel as
 * ints, the enum as its constant name, and the ratings list as a count, with -1 for null.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Profile$$Parcelable
    implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.Profile>
{

    private jp.pelrirel.ticketcamp.model.Profile profile$$0;
    public static final Creator<Profile$$Parcelable> CREATOR = new Creator<Profile$$Parcelable>() {


        @Override
        public Profile$$Parcelable createFromParcel(Parcel parcel) {
            return new Profile$$Parcelable(Profile$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Profile$$Parcelable[] newArray(int size) {
            return new Profile$$Parcelable[size] ;
        }

    };

    public Profile$$Parcelable(jp.pelrirel.ticketcamp.model.Profile profile$$2) {
        profile$$0 = profile$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new IdentityCollection per call scopes keys to this one top-level write; the CREATOR
        // does the same for reading.
        write(profile$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(jp.pelrirel.ticketcamp.model.Profile profile$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
        // -1 means the profile has not yet been written through this collection. Any other value
        // is written alone as a back reference.
        int identity$$0 = identityCollection$$0.getKey(profile$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityCollection$$0.put(profile$$1));
            parcel$$1.writeSerializable(profile$$1.lastLogin);
            parcel$$1.writeString(profile$$1.tokusho);
            parcel$$1.writeInt(profile$$1.usernameStatus);
            jp.pelrirel.ticketcamp.model.Profile.VERIFICATION_STATUS verification_status$$1 = profile$$1.verificationStatus;
            // The enum is stored by constant name, not ordinal. Reordering VERIFICATION_STATUS
            // does not change what is read back, but renaming a constant does. A null status goes
            // out as a null string.
            parcel$$1.writeString(verification_status$$1 == null?null:verification_status$$1.name());
            // Booleans are written as 1 or 0, and read takes only 1 as true.
            parcel$$1.writeInt(profile$$1.isMobilePhoneVerified ? 1 : 0);
            parcel$$1.writeInt(profile$$1.accountType);
            parcel$$1.writeInt(profile$$1.isVipMember ? 1 : 0);
            // The reputation record is written inline here, between isVipMember and
            // selfIntroduction, so read must call Reputation$$Parcelable.read at exactly this
            // point.
            Reputation$$Parcelable.write(profile$$1.reputation, parcel$$1, flags, identityCollection$$0);
            parcel$$1.writeString(profile$$1.selfIntroduction);
            parcel$$1.writeInt(profile$$1.isEmailVerified ? 1 : 0);
            parcel$$1.writeInt(profile$$1.isPremiumMember ? 1 : 0);
            parcel$$1.writeString(profile$$1.mobilePhone);
            parcel$$1.writeInt(profile$$1.isAddressRegistered ? 1 : 0);
            // A null list is written as count -1 and an empty one as 0, so the two stay distinct
            // after reading.
            if (profile$$1.ratings == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(profile$$1.ratings.size());
                for (jp.pelrirel.ticketcamp.model.Rating rating$$0 : profile$$1.ratings) {
                    // Rating records follow the count with no separator, so read relies on the
                    // count to know where the list ends.
                    Rating$$Parcelable.write(rating$$0, parcel$$1, flags, identityCollection$$0);
                }
            }
            parcel$$1.writeInt(profile$$1.isAccountVerified ? 1 : 0);
            parcel$$1.writeLong(profile$$1.id);
            parcel$$1.writeInt(profile$$1.isBirthDateRegistered ? 1 : 0);
            parcel$$1.writeString(profile$$1.email);
            parcel$$1.writeString(profile$$1.username);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public jp.pelrirel.ticketcamp.model.Profile getParcel() {
        return profile$$0;
    }

    public static jp.pelrirel.ticketcamp.model.Profile read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$2.readInt();
        if (identityCollection$$1.containsKey(identity$$1)) {
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((jp.pelrirel.ticketcamp.model.Profile) identityCollection$$1.get(identity$$1));
        }
        // The new Profile is stored under a freshly reserved key before its fields are read, so
        // nested reads sharing this collection run with it already registered. It is stored again
        // under the parcel's key at the end.
        int rootIdentity$$0 = identityCollection$$1.reserve();
        jp.pelrirel.ticketcamp.model.Profile realProfile$$0 = new jp.pelrirel.ticketcamp.model.Profile()
                ;
        identityCollection$$1.put(rootIdentity$$0, realProfile$$0);
        realProfile$$0.lastLogin = ((java.util.Date) parcel$$2.readSerializable());
        realProfile$$0.tokusho = parcel$$2.readString();
        realProfile$$0.usernameStatus = parcel$$2.readInt();
        String verification_status$$0 = parcel$$2.readString();
        // Enum.valueOf throws IllegalArgumentException if the stored name matches no
        // VERIFICATION_STATUS constant.
        realProfile$$0.verificationStatus = verification_status$$0 == null?null:Enum.valueOf(jp.pelrirel.ticketcamp.model.Profile.VERIFICATION_STATUS.class, verification_status$$0);
        realProfile$$0.isMobilePhoneVerified = parcel$$2.readInt() == 1;
        realProfile$$0.accountType = parcel$$2.readInt();
        realProfile$$0.isVipMember = parcel$$2.readInt() == 1;
        realProfile$$0.reputation = Reputation$$Parcelable.read(parcel$$2, identityCollection$$1);
        realProfile$$0.selfIntroduction = parcel$$2.readString();
        realProfile$$0.isEmailVerified = parcel$$2.readInt() == 1;
        realProfile$$0.isPremiumMember = parcel$$2.readInt() == 1;
        realProfile$$0.mobilePhone = parcel$$2.readString();
        realProfile$$0.isAddressRegistered = parcel$$2.readInt() == 1;
        // A count of 2 gives an ArrayList sized 2 and filled by two Rating reads. A count of 0
        // gives an empty list, and -1 or any other negative value leaves ratings null.
        int int$$2 = parcel$$2.readInt();
        List<jp.pelrirel.ticketcamp.model.Rating> list$$1;
        if (int$$2 < 0) {
            list$$1 = null;
        } else {
            List<jp.pelrirel.ticketcamp.model.Rating> list$$0 = new ArrayList<jp.pelrirel.ticketcamp.model.Rating>(int$$2);
            for (int int$$1 = 0; int$$1 < int$$2; int$$1++) {
                jp.pelrirel.ticketcamp.model.Rating rating$$1 = Rating$$Parcelable.read(parcel$$2, identityCollection$$1);
                list$$0.add(rating$$1);
            }
            list$$1 = list$$0;
        }
        realProfile$$0.ratings = list$$1;
        realProfile$$0.isAccountVerified = parcel$$2.readInt() == 1;
        realProfile$$0.id = parcel$$2.readLong();
        realProfile$$0.isBirthDateRegistered = parcel$$2.readInt() == 1;
        realProfile$$0.email = parcel$$2.readString();
        realProfile$$0.username = parcel$$2.readString();
        jp.pelrirel.ticketcamp.model.Profile profile$$3 = realProfile$$0;
        identityCollection$$1.put(identity$$1, profile$$3);
        return profile$$3;
    }

}
