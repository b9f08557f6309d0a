/*
 * Carries a CategoryLeaf through an Android Parcel as an identity key followed by name, id and
 * url, in that order on both write and read. Within one IdentityCollection, an instance met again
 * is sent as its key only and read back as the same object. writeToParcel and CREATOR each begin a
 * fresh collection, so sharing holds only inside a single parcel.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CategoryLeaf$$Parcelable
    implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.CategoryLeaf>
{

  private jp.pelrirel.ticketcamp.model.CategoryLeaf categoryLeaf$$0;

  public CategoryLeaf$$Parcelable(jp.pelrirel.ticketcamp.model.CategoryLeaf categoryLeaf$$2) {
    categoryLeaf$$0 = categoryLeaf$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(categoryLeaf$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(jp.pelrirel.ticketcamp.model.CategoryLeaf categoryLeaf$$1, android.os.Parcel parcel$$1, int flags, org.parceler.IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0 .getKey(categoryLeaf$$1);
    // -1 from getKey means the leaf hasn't been written into this parcel yet. Otherwise the key
    // alone stands in for it.
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      // put assigns the key that read later uses to find this object again, so the key must come
      // before the fields.
      parcel$$1 .writeInt(identityMap$$0 .put(categoryLeaf$$1));
      parcel$$1 .writeString(categoryLeaf$$1 .name);
      parcel$$1 .writeLong(categoryLeaf$$1 .id);
      parcel$$1 .writeString(categoryLeaf$$1 .url);
    }
  }

  @Override
  public int describeContents() {
    // Zero means the flattened content holds no file descriptors.
    return 0;
  }

  @Override
  public jp.pelrirel.ticketcamp.model.CategoryLeaf getParcel() {
    return categoryLeaf$$0;
  }

  public static jp.pelrirel.ticketcamp.model.CategoryLeaf read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2 .readInt();
    jp.pelrirel.ticketcamp.model.CategoryLeaf categoryLeaf$$3;
    if (identityMap$$1 .containsKey(identity$$1)) {
      // A reserved key points at an object that is still being filled in, so reading cannot return
      // it and throws.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        categoryLeaf$$3 = (jp.pelrirel.ticketcamp.model.CategoryLeaf) identityMap$$1 .get(identity$$1);
      }
    } else {
      int token$$0 = identityMap$$1 .reserve();
      categoryLeaf$$3 = new jp.pelrirel.ticketcamp.model.CategoryLeaf();
      // The slot is held under the reserve token while the three fields are read. The object is
      // then registered under its parcel key for later references.
      identityMap$$1 .put(token$$0, categoryLeaf$$3);
      categoryLeaf$$3 .name = parcel$$2 .readString();
      categoryLeaf$$3 .id = parcel$$2 .readLong();
      categoryLeaf$$3 .url = parcel$$2 .readString();
      identityMap$$1 .put(identity$$1, categoryLeaf$$3);
    }
    return categoryLeaf$$3;
  }

  public final static Parcelable.Creator<jp.pelrirel.ticketcamp.model.CategoryLeaf$$Parcelable> CREATOR = new Parcelable.Creator<jp.pelrirel.ticketcamp.model.CategoryLeaf$$Parcelable>() {


                @Override
                public jp.pelrirel.ticketcamp.model.CategoryLeaf$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
                  return new jp.pelrirel.ticketcamp.model.CategoryLeaf$$Parcelable(CategoryLeaf$$Parcelable.read(parcel$$3, new org.parceler.IdentityCollection()));
                }

                @Override
                public jp.pelrirel.ticketcamp.model.CategoryLeaf$$Parcelable[] newArray(int size) {
                  return new jp.pelrirel.ticketcamp.model.CategoryLeaf$$Parcelable[size];
                }

      };
}
