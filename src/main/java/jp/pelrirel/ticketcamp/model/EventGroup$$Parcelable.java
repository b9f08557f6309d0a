/*
 * Flattens an EventGroup into an Android Parcel and rebuilds it, for use with Parceler.
 * writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection and hand off to
 * the static write and read. Other wrappers can call write and read with their own collection, so
 * identities are shared across a larger object graph. Each object is written as an int key
 * followed, on first sight only, by its fields. read must consume those fields in exactly the
 * order write emits them: name, id, then pointCampaign.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class EventGroup$$Parcelable
    implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.EventGroup>
{

  private jp.pelrirel.ticketcamp.model.EventGroup eventGroup$$0;

  public EventGroup$$Parcelable(jp.pelrirel.ticketcamp.model.EventGroup eventGroup$$2) {
    eventGroup$$0 = eventGroup$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(eventGroup$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Keys come from the shared collection. getKey gives -1 for an instance not yet written in this
   * pass, so the first visit writes a new key followed by name, id and pointCampaign. Any later
   * visit writes the key alone. For example, writing the same EventGroup twice with one collection
   * emits the key and fields, then just the key again.
   */
  public static void write(jp.pelrirel.ticketcamp.model.EventGroup eventGroup$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityCollection$$0) {
    int identity$$0 = identityCollection$$0.getKey(eventGroup$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      parcel$$1 .writeInt(identityCollection$$0.put(eventGroup$$1));
      parcel$$1 .writeString(eventGroup$$1.name);
      parcel$$1 .writeLong(eventGroup$$1.id);
      // The nested campaign is given the same collection and flags, so its keys are numbered in
      // one sequence with this object's.
      PointCampaign$$Parcelable.write(eventGroup$$1.pointCampaign, parcel$$1, flags$$0, identityCollection$$0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public jp.pelrirel.ticketcamp.model.EventGroup getParcel() {
    return eventGroup$$0;
  }

  public final static Creator<jp.pelrirel.ticketcamp.model.EventGroup$$Parcelable> CREATOR = new Creator<jp.pelrirel.ticketcamp.model.EventGroup$$Parcelable>() {


    @Override
    public jp.pelrirel.ticketcamp.model.EventGroup$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new jp.pelrirel.ticketcamp.model.EventGroup$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public jp.pelrirel.ticketcamp.model.EventGroup$$Parcelable[] newArray(int size) {
      return new jp.pelrirel.ticketcamp.model.EventGroup$$Parcelable[size];
    }

  };

  /**
   * Reads the key first. A key already seen returns the instance built earlier, so references that
   * were shared before writing stay shared after reading. A key that is still only reserved means
   * an object was referred to before it could be created, and reading stops with an exception.
   */
  public static jp.pelrirel.ticketcamp.model.EventGroup read(android.os.Parcel parcel$$4, org.parceler.IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$4 .readInt();
    if (identityCollection$$1 .containsKey(identity$$1)) {
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((jp.pelrirel.ticketcamp.model.EventGroup) identityCollection$$1.get(identity$$1));
    } else {
      int reservation$$0 = identityCollection$$1 .reserve();
      // The empty instance is stored under the reservation before any field is read. Lookups of
      // that key during the nested pointCampaign read then return this partly filled object
      // instead of hitting the reserved check.
      jp.pelrirel.ticketcamp.model.EventGroup eventGroup$$3 = new jp.pelrirel.ticketcamp.model.EventGroup();
      identityCollection$$1 .put(reservation$$0, eventGroup$$3);
      eventGroup$$3 .name = parcel$$4 .readString();
      eventGroup$$3 .id = parcel$$4 .readLong();
      eventGroup$$3 .pointCampaign = PointCampaign$$Parcelable.read(parcel$$4, identityCollection$$1);
      jp.pelrirel.ticketcamp.model.EventGroup eventGroup$$2 = eventGroup$$3;
      // Registers the finished object under the key read from the parcel, which later
      // back-references in the stream use.
      identityCollection$$1 .put(identity$$1, eventGroup$$2);
      return eventGroup$$2;
    }
  }

}
