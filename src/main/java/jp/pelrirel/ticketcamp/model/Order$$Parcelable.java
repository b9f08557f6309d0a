/*
 * Serializes an Order into an Android Parcel and back for Parceler. writeToParcel and
 * CREATOR.createFromParcel open a fresh IdentityCollection and call the static write and read.
 * These pass that same collection into User$$Parcelable for the seller and buyer and into
 * Ticket$$Parcelable for the ticket. Fields follow a fixed order: seller, createdAt, ticket,
 * paymentDueAt, the paymentChoices list, ticketType, id, ticketId, buyer. read must mirror that
 * order exactly.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Order$$Parcelable
    implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.Order>
{

  private jp.pelrirel.ticketcamp.model.Order order$$0;

  public Order$$Parcelable(jp.pelrirel.ticketcamp.model.Order order$$2) {
    order$$0 = order$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(order$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * getKey returns -1 for an order not yet written with this collection. In that case put assigns
   * the next key, which is written before the fields; a later visit writes only the key.
   */
  public static void write(jp.pelrirel.ticketcamp.model.Order order$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityCollection$$0) {
    int identity$$0 = identityCollection$$0.getKey(order$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      parcel$$1 .writeInt(identityCollection$$0.put(order$$1));
      User$$Parcelable.write(order$$1.seller, parcel$$1, flags$$0, identityCollection$$0);
      // Dates are written as serialized objects, so null survives the round trip.
      parcel$$1 .writeSerializable(order$$1.createdAt);
      Ticket$$Parcelable.write(order$$1.ticket, parcel$$1, flags$$0, identityCollection$$0);
      parcel$$1 .writeSerializable(order$$1.paymentDueAt);
      // The list has a length prefix, with -1 for null. An empty list writes just 0 and reads back
      // as an empty list, while a list of three strings writes 3 and then each string.
      if (order$$1.paymentChoices == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(order$$1.paymentChoices.size());
        for (String paymentChoice$$0 : order$$1.paymentChoices) {
          parcel$$1 .writeString(paymentChoice$$0);
        }
      }
      parcel$$1 .writeString(order$$1.ticketType);
      parcel$$1 .writeLong(order$$1.id);
      parcel$$1 .writeLong(order$$1.ticketId);
      User$$Parcelable.write(order$$1.buyer, parcel$$1, flags$$0, identityCollection$$0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public jp.pelrirel.ticketcamp.model.Order getParcel() {
    return order$$0;
  }

  public final static Creator<jp.pelrirel.ticketcamp.model.Order$$Parcelable> CREATOR = new Creator<jp.pelrirel.ticketcamp.model.Order$$Parcelable>() {


    @Override
    public jp.pelrirel.ticketcamp.model.Order$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new jp.pelrirel.ticketcamp.model.Order$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public jp.pelrirel.ticketcamp.model.Order$$Parcelable[] newArray(int size) {
      return new jp.pelrirel.ticketcamp.model.Order$$Parcelable[size];
    }

  };

  /**
   * Returns the earlier instance for a known key. It throws when the key is only reserved, meaning
   * the object was requested before it could be created.
   */
  public static jp.pelrirel.ticketcamp.model.Order read(android.os.Parcel parcel$$4, org.parceler.IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$4 .readInt();
    if (identityCollection$$1 .containsKey(identity$$1)) {
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((jp.pelrirel.ticketcamp.model.Order) identityCollection$$1.get(identity$$1));
    } else {
      int reservation$$0 = identityCollection$$1 .reserve();
      jp.pelrirel.ticketcamp.model.Order order$$3 = new jp.pelrirel.ticketcamp.model.Order();
      // The blank Order is stored under its reservation before the nested user and ticket reads,
      // so back-references to that key during those reads get this instance.
      identityCollection$$1 .put(reservation$$0, order$$3);
      order$$3 .seller = User$$Parcelable.read(parcel$$4, identityCollection$$1);
      order$$3 .createdAt = ((java.util.Date) parcel$$4 .readSerializable());
      order$$3 .ticket = Ticket$$Parcelable.read(parcel$$4, identityCollection$$1);
      order$$3 .paymentDueAt = ((java.util.Date) parcel$$4 .readSerializable());
      int size$$0 = parcel$$4 .readInt();
      ArrayList<String> list$$0;
      // A negative length restores null, mirroring the -1 written for a null list.
      if (size$$0 < 0) {
        list$$0 = null;
      } else {
        list$$0 = new ArrayList<String>(size$$0);
        for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
          String string$$0;
          string$$0 = parcel$$4 .readString();
          list$$0 .add(string$$0);
        }
      }
      order$$3 .paymentChoices = list$$0;
      order$$3 .ticketType = parcel$$4 .readString();
      order$$3 .id = parcel$$4 .readLong();
      order$$3 .ticketId = parcel$$4 .readLong();
      order$$3 .buyer = User$$Parcelable.read(parcel$$4, identityCollection$$1);
      jp.pelrirel.ticketcamp.model.Order order$$2 = order$$3;
      // Registers the completed order under the parcel's key for later references in the stream.
      identityCollection$$1 .put(identity$$1, order$$2);
      return order$$2;
    }
  }

}
