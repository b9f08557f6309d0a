/*
 * Wraps a DeliveryProblemReportFragment.FragmentArgument so Android can pass it through a Parcel,
 * for example inside fragment arguments. writeToParcel and CREATOR delegate to the static write
 * and read methods, which must keep the same field order. Both methods share an
 * IdentityCollection. An instance already seen in the same pass is written or read back as a bare
 * integer key instead of being copied again.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DeliveryProblemReportFragment$FragmentArgument$$Parcelable implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.view.order.DeliveryProblemReportFragment.FragmentArgument> {

    /**
     * The wrapped argument: writeToParcel serializes it and getParcel hands it back after a round
     * trip.
     */
    private jp.pelrirel.ticketcamp.view.order.DeliveryProblemReportFragment.FragmentArgument fragmentArgument$$0;

    /**
     * Each call to createFromParcel starts a fresh IdentityCollection, so identity keys are only
     * shared within a single read pass.
     */
    public static final Creator<DeliveryProblemReportFragment$FragmentArgument$$Parcelable> CREATOR = new Creator<DeliveryProblemReportFragment$FragmentArgument$$Parcelable>() {
        public DeliveryProblemReportFragment$FragmentArgument$$Parcelable createFromParcel(Parcel parcel) {
            return new DeliveryProblemReportFragment$FragmentArgument$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public DeliveryProblemReportFragment$FragmentArgument$$Parcelable[] newArray(int size) {
            return new DeliveryProblemReportFragment$FragmentArgument$$Parcelable[size];
        }
    };

    public DeliveryProblemReportFragment$FragmentArgument$$Parcelable(DeliveryProblemReportFragment.FragmentArgument fragmentArgument$$2) {
        this.fragmentArgument$$0 = fragmentArgument$$2;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(fragmentArgument$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the instance's identity key first. If the collection already knows the instance, that
     * key alone is written; otherwise a new key is registered and all seven fields follow.
     */
    public static void write(DeliveryProblemReportFragment.FragmentArgument fragmentArgument$$1, Parcel parcel$$0, int flags$$0, IdentityCollection identityCollection$$1) {
        int identity$$1 = identityCollection$$1.getKey(fragmentArgument$$1);
        if (identity$$1 != -1) {
            parcel$$0.writeInt(identity$$1);
        } else {
            // The key is written before the fields so that read can decide from the first int
            // whether a field block follows.
            parcel$$0.writeInt(identityCollection$$1.put(fragmentArgument$$1));
            parcel$$0.writeLong(fragmentArgument$$1.orderId);
            parcel$$0.writeString(fragmentArgument$$1.eventName);
            parcel$$0.writeSerializable(fragmentArgument$$1.eventStartAt);
            parcel$$0.writeString(fragmentArgument$$1.eventPlace);
            parcel$$0.writeString(fragmentArgument$$1.sellerName);
            parcel$$0.writeSerializable(fragmentArgument$$1.orderedAt);
            parcel$$0.writeSerializable(fragmentArgument$$1.deliveredAt);
        }
    }

    public int describeContents() {
        return 0;
    }

    public jp.pelrirel.ticketcamp.view.order.DeliveryProblemReportFragment.FragmentArgument getParcel() {
        return fragmentArgument$$0;
    }

    /**
     * Reads the leading key; a known key returns the cached instance, and an unknown one consumes
     * the field block that write produced.
     */
    public static DeliveryProblemReportFragment.FragmentArgument read(Parcel parcel$$1, IdentityCollection identityCollection$$0) {
        int identity$$0 = parcel$$1.readInt();
        DeliveryProblemReportFragment.FragmentArgument fragmentArgument$$3;
        if (identityCollection$$0.containsKey(identity$$0)) {
            // A key that is reserved but not yet filled means this instance is still being
            // constructed further up the same read, so it cannot be returned.
            if (identityCollection$$0.isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            fragmentArgument$$3 = (DeliveryProblemReportFragment.FragmentArgument) identityCollection$$0.get(identity$$0);
        } else {
            // The slot is reserved before the constructor runs so that a nested reference to the
            // same key hits the loop check above.
            int position$$0 = identityCollection$$0.reserve();
            fragmentArgument$$3 = new DeliveryProblemReportFragment.FragmentArgument(parcel$$1.readLong(), parcel$$1.readString(), (Date) parcel$$1.readSerializable(), parcel$$1.readString(), parcel$$1.readString(), (Date) parcel$$1.readSerializable(), (Date) parcel$$1.readSerializable());
            // The instance is stored under both the reserved position and the written key, so
            // later lookups by either one return it.
            identityCollection$$0.put(position$$0, fragmentArgument$$3);
            identityCollection$$0.put(identity$$0, fragmentArgument$$3);
        }
        return fragmentArgument$$3;
    }
}
