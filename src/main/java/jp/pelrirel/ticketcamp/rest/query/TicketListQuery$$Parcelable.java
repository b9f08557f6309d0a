/*
 * Writes a TicketListQuery into an Android Parcel and rebuilds it from one, wrapping the instance
 * so it can travel as a Parcelable. write and read must handle the same nineteen fields in the
 * same order, because the parcel carries no field names. Both sides first exchange an int key from
 * an IdentityCollection. An instance already handled in the same pass is written as its key alone
 * and read back as the same object. Nullable Integer fields carry a marker int before their value.
 */
package jp.pelrirel.ticketcamp.rest.query;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TicketListQuery$$Parcelable
    implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.rest.query.TicketListQuery>
{

  /**
   * The wrapped query, which getParcel hands back after unwrapping.
   */
  private jp.pelrirel.ticketcamp.rest.query.TicketListQuery ticketListQuery$$0;
  public static final Parcelable.Creator<TicketListQuery$$Parcelable> CREATOR = new Parcelable.Creator<TicketListQuery$$Parcelable>() {


    // Each top-level read starts with a fresh IdentityCollection, so keys from one parcel never
    // resolve against another.
    public TicketListQuery$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new TicketListQuery$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public TicketListQuery$$Parcelable[] newArray(int size) {
      return new TicketListQuery$$Parcelable[size] ;
    }

  }
  ;

  public TicketListQuery$$Parcelable(jp.pelrirel.ticketcamp.rest.query.TicketListQuery ticketListQuery$$2) {
    ticketListQuery$$0 = ticketListQuery$$2;
  }

  public void writeToParcel(Parcel parcel$$2, int flags) {
    // Uses a fresh IdentityCollection for each call, matching createFromParcel.
    write(ticketListQuery$$0, parcel$$2, flags, new IdentityCollection());
  }

  public static void write(jp.pelrirel.ticketcamp.rest.query.TicketListQuery ticketListQuery$$1, Parcel parcel$$3, int flags, IdentityCollection identityCollection$$0) {
    // getKey returns -1 when this instance has not yet been written in this pass. Otherwise only
    // its existing key is written and the fields are skipped.
    int identity$$0 = identityCollection$$0 .getKey(ticketListQuery$$1);
    if (identity$$0 != -1) {
      parcel$$3 .writeInt(identity$$0);
    } else {
      // put records the instance and returns its new key, which is written ahead of the fields.
      parcel$$3 .writeInt(identityCollection$$0 .put(ticketListQuery$$1));
      parcel$$3 .writeLong(ticketListQuery$$1 .eventGroupId);
      // Null is written as -1 alone, and a value as 1 followed by the int, so read consumes one or
      // two ints for this field.
      if (ticketListQuery$$1 .priceUpperLimit == null) {
        parcel$$3 .writeInt(-1);
      } else {
        parcel$$3 .writeInt(1);
        parcel$$3 .writeInt(ticketListQuery$$1 .priceUpperLimit);
      }
      // writeString accepts null, so String fields need no marker.
      parcel$$3 .writeString(ticketListQuery$$1 .cursor);
      parcel$$3 .writeLong(ticketListQuery$$1 .eventId);
      if (ticketListQuery$$1 .origin == null) {
        parcel$$3 .writeInt(-1);
      } else {
        parcel$$3 .writeInt(1);
        parcel$$3 .writeInt(ticketListQuery$$1 .origin);
      }
      parcel$$3 .writeString(ticketListQuery$$1 .extraPayment);
      parcel$$3 .writeString(ticketListQuery$$1 .query);
      parcel$$3 .writeString(ticketListQuery$$1 .count);
      parcel$$3 .writeString(ticketListQuery$$1 .placeId);
      parcel$$3 .writeString(ticketListQuery$$1 .ticketType);
      parcel$$3 .writeString(ticketListQuery$$1 .sort);
      parcel$$3 .writeString(ticketListQuery$$1 .sectionId);
      parcel$$3 .writeInt(ticketListQuery$$1 .placePosition);
      parcel$$3 .writeString(ticketListQuery$$1 .filter);
      if (ticketListQuery$$1 .priceLowerLimit == null) {
        parcel$$3 .writeInt(-1);
      } else {
        parcel$$3 .writeInt(1);
        parcel$$3 .writeInt(ticketListQuery$$1 .priceLowerLimit);
      }
      parcel$$3 .writeString(ticketListQuery$$1 .countryArea);
      parcel$$3 .writeInt(ticketListQuery$$1 .limit);
      parcel$$3 .writeInt(ticketListQuery$$1 .page);
      parcel$$3 .writeLong(ticketListQuery$$1 .categoryId);
    }
  }

  /**
   * No file descriptors are written, so no special content flags are reported.
   */
  public int describeContents() {
    return  0;
  }

  public jp.pelrirel.ticketcamp.rest.query.TicketListQuery getParcel() {
    return ticketListQuery$$0;
  }

  public static jp.pelrirel.ticketcamp.rest.query.TicketListQuery read(Parcel parcel$$4, IdentityCollection identityCollection$$2) {
    // The first int is the key that write stored for this object, or an earlier key if the same
    // instance was already in the parcel.
    int identity$$1 = parcel$$4 .readInt();
    if (identityCollection$$2 .containsKey(identity$$1)) {
      // A reserved key means the object with that key is still being built further up the call
      // chain. Returning it would hand out a half-filled instance, so the read stops with an
      // exception instead.
      if (identityCollection$$2 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((jp.pelrirel.ticketcamp.rest.query.TicketListQuery) identityCollection$$2 .get(identity$$1));
    } else {
      // The empty instance is registered under a reserved key before its fields are read, so a
      // nested read of the same key is detected as a loop.
      int reservation$$0 = identityCollection$$2 .reserve();
      jp.pelrirel.ticketcamp.rest.query.TicketListQuery ticketListQuery$$3 = new jp.pelrirel.ticketcamp.rest.query.TicketListQuery();
      identityCollection$$2 .put(reservation$$0, ticketListQuery$$3);
      ticketListQuery$$3 .eventGroupId = parcel$$4 .readLong();
      Integer priceUpperLimit;
      // Any negative marker means null; otherwise the next int is the value. This must mirror the
      // -1/1 scheme used in write.
      if(parcel$$4 .readInt() < 0) {
        priceUpperLimit = null;
      } else {
        priceUpperLimit = parcel$$4 .readInt();
      }
      ticketListQuery$$3 .priceUpperLimit = priceUpperLimit;
      ticketListQuery$$3 .cursor = parcel$$4 .readString();
      ticketListQuery$$3 .eventId = parcel$$4 .readLong();
      Integer origin;
      if(parcel$$4 .readInt() < 0) {
        origin = null;
      } else {
        origin = parcel$$4 .readInt();
      }
      ticketListQuery$$3 .origin = origin;
      ticketListQuery$$3 .extraPayment = parcel$$4 .readString();
      ticketListQuery$$3 .query = parcel$$4 .readString();
      ticketListQuery$$3 .count = parcel$$4 .readString();
      ticketListQuery$$3 .placeId = parcel$$4 .readString();
      ticketListQuery$$3 .ticketType = parcel$$4 .readString();
      ticketListQuery$$3 .sort = parcel$$4 .readString();
      ticketListQuery$$3 .sectionId = parcel$$4 .readString();
      ticketListQuery$$3 .placePosition = parcel$$4 .readInt();
      ticketListQuery$$3 .filter = parcel$$4 .readString();
      Integer priceLowerLimit;
      if(parcel$$4 .readInt() < 0) {
        priceLowerLimit = null;
      } else {
        priceLowerLimit = parcel$$4 .readInt();
      }
      ticketListQuery$$3 .priceLowerLimit = priceLowerLimit;
      ticketListQuery$$3 .countryArea = parcel$$4 .readString();
      ticketListQuery$$3 .limit = parcel$$4 .readInt();
      ticketListQuery$$3 .page = parcel$$4 .readInt();
      ticketListQuery$$3 .categoryId = parcel$$4 .readLong();
      // Once all fields are read, the finished object is stored under the key from the parcel, so
      // later references to that key return it.
      jp.pelrirel.ticketcamp.rest.query.TicketListQuery ticketListQuery$$1 = ticketListQuery$$3;
      identityCollection$$2 .put(identity$$1, ticketListQuery$$1);
      return ticketListQuery$$1;
    }
  }

}
