/*
 * Serializes an Offer into an Android Parcel and back for Parceler. writeToParcel and
 * CREATOR.createFromParcel each open a fresh IdentityCollection and defer to the static write and
 * read. These nest the seller and buyer through User$$Parcelable, passing the same collection. The
 * layout is fixed by the order of writes: seller, createdAt, expiredAt, count, the dueAtChoices
 * list, ticketType, id, message, ticketId, status, buyer. read must consume them in that same
 * order, or every later field is misread.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Offer$$Parcelable
    implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.Offer>
{

  private jp.pelrirel.ticketcamp.model.Offer offer$$0;

  public Offer$$Parcelable(jp.pelrirel.ticketcamp.model.Offer offer$$2) {
    offer$$0 = offer$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(offer$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * An instance already recorded in the collection is written as its key alone. Otherwise the
   * newly assigned key is followed by all fields.
   */
  public static void write(jp.pelrirel.ticketcamp.model.Offer offer$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityCollection$$0) {
    int identity$$0 = identityCollection$$0.getKey(offer$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      parcel$$1 .writeInt(identityCollection$$0.put(offer$$1));
      User$$Parcelable.write(offer$$1.seller, parcel$$1, flags$$0, identityCollection$$0);
      // Dates travel as Java-serialized objects, so a null date round-trips as null.
      parcel$$1 .writeSerializable(offer$$1.createdAt);
      parcel$$1 .writeSerializable(offer$$1.expiredAt);
      parcel$$1 .writeInt(offer$$1.count);
      // The list is length-prefixed, with -1 marking null, so null and empty stay distinct. A null
      // list writes -1, an empty list writes 0, and a list of two dates writes 2 followed by both
      // dates.
      if (offer$$1.dueAtChoices == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(offer$$1.dueAtChoices.size());
        for (java.util.Date dueAtChoice$$0 : offer$$1.dueAtChoices) {
          parcel$$1 .writeSerializable(dueAtChoice$$0);
        }
      }
      parcel$$1 .writeString(offer$$1.ticketType);
      parcel$$1 .writeLong(offer$$1.id);
      parcel$$1 .writeString(offer$$1.message);
      parcel$$1 .writeLong(offer$$1.ticketId);
      parcel$$1 .writeInt(offer$$1.status);
      User$$Parcelable.write(offer$$1.buyer, parcel$$1, flags$$0, identityCollection$$0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public jp.pelrirel.ticketcamp.model.Offer getParcel() {
    return offer$$0;
  }

  public final static Creator<jp.pelrirel.ticketcamp.model.Offer$$Parcelable> CREATOR = new Creator<jp.pelrirel.ticketcamp.model.Offer$$Parcelable>() {


    @Override
    public jp.pelrirel.ticketcamp.model.Offer$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new jp.pelrirel.ticketcamp.model.Offer$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public jp.pelrirel.ticketcamp.model.Offer$$Parcelable[] newArray(int size) {
      return new jp.pelrirel.ticketcamp.model.Offer$$Parcelable[size];
    }

  };

  /**
   * A seen key returns the stored instance, so references shared in the written graph stay shared.
   * A key that is only reserved signals a reference to an object that could not yet exist, and
   * reading aborts.
   */
  public static jp.pelrirel.ticketcamp.model.Offer read(android.os.Parcel parcel$$4, org.parceler.IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$4 .readInt();
    if (identityCollection$$1 .containsKey(identity$$1)) {
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((jp.pelrirel.ticketcamp.model.Offer) identityCollection$$1.get(identity$$1));
    } else {
      int reservation$$0 = identityCollection$$1 .reserve();
      jp.pelrirel.ticketcamp.model.Offer offer$$3 = new jp.pelrirel.ticketcamp.model.Offer();
      // Storing the empty Offer under its reservation before the fields are read lets nested
      // seller or buyer reads that point back at this key get this instance instead of the
      // reserved-key exception.
      identityCollection$$1 .put(reservation$$0, offer$$3);
      offer$$3 .seller = User$$Parcelable.read(parcel$$4, identityCollection$$1);
      offer$$3 .createdAt = ((java.util.Date) parcel$$4 .readSerializable());
      offer$$3 .expiredAt = ((java.util.Date) parcel$$4 .readSerializable());
      offer$$3 .count = parcel$$4 .readInt();
      int size$$0 = parcel$$4 .readInt();
      ArrayList<java.util.Date> list$$0;
      // Any negative length becomes null, matching the -1 that write uses for a null list.
      if (size$$0 < 0) {
        list$$0 = null;
      } else {
        // The list is presized to the count read, then filled in stream order.
        list$$0 = new ArrayList<java.util.Date>(size$$0);
        for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
          java.util.Date date$$0;
          date$$0 = ((java.util.Date) parcel$$4 .readSerializable());
          list$$0 .add(date$$0);
        }
      }
      offer$$3 .dueAtChoices = list$$0;
      offer$$3 .ticketType = parcel$$4 .readString();
      offer$$3 .id = parcel$$4 .readLong();
      offer$$3 .message = parcel$$4 .readString();
      offer$$3 .ticketId = parcel$$4 .readLong();
      offer$$3 .status = parcel$$4 .readInt();
      offer$$3 .buyer = User$$Parcelable.read(parcel$$4, identityCollection$$1);
      jp.pelrirel.ticketcamp.model.Offer offer$$2 = offer$$3;
      // Only at this point is the offer registered under the key from the parcel.
      identityCollection$$1 .put(identity$$1, offer$$2);
      return offer$$2;
    }
  }

}
