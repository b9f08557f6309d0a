/*
 * Flattens a Campaign into an Android Parcel and rebuilds it, tracking each instance in an
 * IdentityCollection so that an object met twice is written once and then referred to by its key.
 * write and read are static so that enclosing types can pass in a shared collection, while
 * writeToParcel and CREATOR each start a fresh collection for a top-level Campaign. The fields go
 * out and come back in the same order, bannerHtml then message.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Campaign$$Parcelable
    implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.Campaign>
{

  private jp.pelrirel.ticketcamp.model.Campaign campaign$$0;

  public Campaign$$Parcelable(jp.pelrirel.ticketcamp.model.Campaign campaign$$2) {
    campaign$$0 = campaign$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(campaign$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(jp.pelrirel.ticketcamp.model.Campaign campaign$$1, android.os.Parcel parcel$$1, int flags, org.parceler.IdentityCollection identityMap$$0) {
    // getKey returns -1 for an instance not yet written. A known instance is written as its key
    // alone.
    int identity$$0 = identityMap$$0 .getKey(campaign$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(campaign$$1));
      parcel$$1 .writeString(campaign$$1 .bannerHtml);
      parcel$$1 .writeString(campaign$$1 .message);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public jp.pelrirel.ticketcamp.model.Campaign getParcel() {
    return campaign$$0;
  }

  public static jp.pelrirel.ticketcamp.model.Campaign read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2 .readInt();
    jp.pelrirel.ticketcamp.model.Campaign campaign$$3;
    if (identityMap$$1 .containsKey(identity$$1)) {
      // A reserved key means this instance is still being built higher up, so its fields aren't
      // ready and reading stops with an exception.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        campaign$$3 = (jp.pelrirel.ticketcamp.model.Campaign) identityMap$$1 .get(identity$$1);
      }
    } else {
      // The reserve token holds a slot while the fields are read. The finished object is then also
      // stored under the key read from the parcel, so later references to that key return this
      // same instance.
      int token$$0 = identityMap$$1 .reserve();
      campaign$$3 = new jp.pelrirel.ticketcamp.model.Campaign();
      identityMap$$1 .put(token$$0, campaign$$3);
      campaign$$3 .bannerHtml = parcel$$2 .readString();
      campaign$$3 .message = parcel$$2 .readString();
      identityMap$$1 .put(identity$$1, campaign$$3);
    }
    return campaign$$3;
  }

  public final static Parcelable.Creator<jp.pelrirel.ticketcamp.model.Campaign$$Parcelable> CREATOR = new Parcelable.Creator<jp.pelrirel.ticketcamp.model.Campaign$$Parcelable>() {


                @Override
                public jp.pelrirel.ticketcamp.model.Campaign$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
                  return new jp.pelrirel.ticketcamp.model.Campaign$$Parcelable(Campaign$$Parcelable.read(parcel$$3, new org.parceler.IdentityCollection()));
                }

                @Override
                public jp.pelrirel.ticketcamp.model.Campaign$$Parcelable[] newArray(int size) {
                  return new jp.pelrirel.ticketcamp.model.Campaign$$Parcelable[size];
                }

      };
}
