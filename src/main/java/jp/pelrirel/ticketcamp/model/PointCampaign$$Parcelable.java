/*
 * Wraps a PointCampaign so Android can carry it in a Parcel, and holds the static write and read
 * pair that lays out and rebuilds its fields. Each record starts with an int key. On a first
 * occurrence, the twelve fields follow the key. read must consume those fields in exactly the
 * order write emits them.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PointCampaign$$Parcelable
    implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.PointCampaign>
{

    private jp.pelrirel.ticketcamp.model.PointCampaign pointCampaign$$0;
    public static final Creator<PointCampaign$$Parcelable> CREATOR = new Creator<PointCampaign$$Parcelable>() {


        @Override
        public PointCampaign$$Parcelable createFromParcel(Parcel parcel) {
            return new PointCampaign$$Parcelable(PointCampaign$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public PointCampaign$$Parcelable[] newArray(int size) {
            return new PointCampaign$$Parcelable[size] ;
        }

    };

    public PointCampaign$$Parcelable(jp.pelrirel.ticketcamp.model.PointCampaign pointCampaign$$2) {
        pointCampaign$$0 = pointCampaign$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(pointCampaign$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * This method is static and takes the caller's IdentityCollection, so a campaign record can be
     * written inside an enclosing record with one shared set of keys. The Profile and Rating
     * wrappers do this for their nested types.
     */
    public static void write(jp.pelrirel.ticketcamp.model.PointCampaign pointCampaign$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
        // getKey gives -1 for an object not yet written through this collection. Any other value
        // means the object was already written, so only its key goes out as a back reference.
        int identity$$0 = identityCollection$$0.getKey(pointCampaign$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityCollection$$0.put(pointCampaign$$1));
            parcel$$1.writeInt(pointCampaign$$1.campaignType);
            parcel$$1.writeString(pointCampaign$$1.campaignTypeDisplay);
            parcel$$1.writeFloat(pointCampaign$$1.earningRate);
            // Dates go through Java serialization, so read casts each one back to java.util.Date
            // at the same position.
            parcel$$1.writeSerializable(pointCampaign$$1.pointExpiredAt);
            parcel$$1.writeString(pointCampaign$$1.messageFormat);
            parcel$$1.writeString(pointCampaign$$1.name);
            parcel$$1.writeInt(pointCampaign$$1.earningAmount);
            parcel$$1.writeSerializable(pointCampaign$$1.startsAt);
            parcel$$1.writeLong(pointCampaign$$1.id);
            parcel$$1.writeString(pointCampaign$$1.earningDisplay);
            parcel$$1.writeSerializable(pointCampaign$$1.endsAt);
            parcel$$1.writeInt(pointCampaign$$1.pointExpireHours);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public jp.pelrirel.ticketcamp.model.PointCampaign getParcel() {
        return pointCampaign$$0;
    }

    /**
     * A key already seen returns the instance built for it; otherwise a new PointCampaign is
     * filled in write's order. Swapping the campaignType and campaignTypeDisplay reads, for
     * example, would misparse every field after them.
     */
    public static jp.pelrirel.ticketcamp.model.PointCampaign read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$2.readInt();
        if (identityCollection$$1.containsKey(identity$$1)) {
            // A reserved key belongs to an object still being built, so the read throws rather
            // than return an incomplete instance.
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((jp.pelrirel.ticketcamp.model.PointCampaign) identityCollection$$1.get(identity$$1));
        }
        // The new object is stored under a freshly reserved key before any field is read. It is
        // stored again under the parcel's key once all fields are set, so later records repeating
        // that key resolve to it.
        int rootIdentity$$0 = identityCollection$$1.reserve();
        jp.pelrirel.ticketcamp.model.PointCampaign realPointCampaign$$0 = new jp.pelrirel.ticketcamp.model.PointCampaign()
                ;
        identityCollection$$1.put(rootIdentity$$0, realPointCampaign$$0);
        realPointCampaign$$0.campaignType = parcel$$2.readInt();
        realPointCampaign$$0.campaignTypeDisplay = parcel$$2.readString();
        realPointCampaign$$0.earningRate = parcel$$2.readFloat();
        realPointCampaign$$0.pointExpiredAt = ((java.util.Date) parcel$$2.readSerializable());
        realPointCampaign$$0.messageFormat = parcel$$2.readString();
        realPointCampaign$$0.name = parcel$$2.readString();
        realPointCampaign$$0.earningAmount = parcel$$2.readInt();
        realPointCampaign$$0.startsAt = ((java.util.Date) parcel$$2.readSerializable());
        realPointCampaign$$0.id = parcel$$2.readLong();
        realPointCampaign$$0.earningDisplay = parcel$$2.readString();
        realPointCampaign$$0.endsAt = ((java.util.Date) parcel$$2.readSerializable());
        realPointCampaign$$0.pointExpireHours = parcel$$2.readInt();
        jp.pelrirel.ticketcamp.model.PointCampaign pointCampaign$$3 = realPointCampaign$$0;
        identityCollection$$1.put(identity$$1, pointCampaign$$3);
        return pointCampaign$$3;
    }

}
