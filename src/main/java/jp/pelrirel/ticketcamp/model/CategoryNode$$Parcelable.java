/*
 * Flattens a CategoryNode into a Parcel as an identity key followed by name and id, and rebuilds
 * it in the same order. Category$$Parcelable calls write and read for each ancestor with its own
 * IdentityCollection. A node instance that appears twice in that parcel is therefore sent once and
 * comes back as one shared instance.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CategoryNode$$Parcelable
    implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.CategoryNode>
{

  private jp.pelrirel.ticketcamp.model.CategoryNode categoryNode$$0;

  public CategoryNode$$Parcelable(jp.pelrirel.ticketcamp.model.CategoryNode categoryNode$$2) {
    categoryNode$$0 = categoryNode$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(categoryNode$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(jp.pelrirel.ticketcamp.model.CategoryNode categoryNode$$1, android.os.Parcel parcel$$1, int flags, org.parceler.IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0 .getKey(categoryNode$$1);
    // A node already in the collection is written as its key only.
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(categoryNode$$1));
      parcel$$1 .writeString(categoryNode$$1 .name);
      parcel$$1 .writeLong(categoryNode$$1 .id);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public jp.pelrirel.ticketcamp.model.CategoryNode getParcel() {
    return categoryNode$$0;
  }

  public static jp.pelrirel.ticketcamp.model.CategoryNode read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2 .readInt();
    jp.pelrirel.ticketcamp.model.CategoryNode categoryNode$$3;
    if (identityMap$$1 .containsKey(identity$$1)) {
      // Reserved means the node's construction hasn't finished, so the reader refuses to hand it
      // out and throws.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        categoryNode$$3 = (jp.pelrirel.ticketcamp.model.CategoryNode) identityMap$$1 .get(identity$$1);
      }
    } else {
      int token$$0 = identityMap$$1 .reserve();
      categoryNode$$3 = new jp.pelrirel.ticketcamp.model.CategoryNode();
      // The reserve token holds a slot while the fields are read. The node is then stored under
      // its parcel key so that later references resolve to it.
      identityMap$$1 .put(token$$0, categoryNode$$3);
      categoryNode$$3 .name = parcel$$2 .readString();
      categoryNode$$3 .id = parcel$$2 .readLong();
      identityMap$$1 .put(identity$$1, categoryNode$$3);
    }
    return categoryNode$$3;
  }

  public final static Parcelable.Creator<jp.pelrirel.ticketcamp.model.CategoryNode$$Parcelable> CREATOR = new Parcelable.Creator<jp.pelrirel.ticketcamp.model.CategoryNode$$Parcelable>() {


                @Override
                public jp.pelrirel.ticketcamp.model.CategoryNode$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
                  // Each top-level read starts a new IdentityCollection, so keys from one parcel
                  // never resolve to objects from another.
                  return new jp.pelrirel.ticketcamp.model.CategoryNode$$Parcelable(CategoryNode$$Parcelable.read(parcel$$3, new org.parceler.IdentityCollection()));
                }

                @Override
                public jp.pelrirel.ticketcamp.model.CategoryNode$$Parcelable[] newArray(int size) {
                  return new jp.pelrirel.ticketcamp.model.CategoryNode$$Parcelable[size];
                }

      };
}
