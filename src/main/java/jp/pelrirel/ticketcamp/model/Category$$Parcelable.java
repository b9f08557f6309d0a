/*
 * Writes a Category and everything it holds into a Parcel and reads it back. One
 * IdentityCollection is passed down to the Campaign and CategoryNode writers and readers, so an
 * instance shared within the graph is written once and comes back as one shared object. write and
 * read go through thirteen values in the same fixed order. Adding or moving a field means changing
 * both lists identically, or every later value is read from the wrong place.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Category$$Parcelable
    implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.Category>
{

  private jp.pelrirel.ticketcamp.model.Category category$$0;

  public Category$$Parcelable(jp.pelrirel.ticketcamp.model.Category category$$2) {
    category$$0 = category$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(category$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(jp.pelrirel.ticketcamp.model.Category category$$1, android.os.Parcel parcel$$1, int flags, org.parceler.IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0 .getKey(category$$1);
    // A repeat instance is written as its key only, with none of its fields.
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(category$$1));
      parcel$$1 .writeInt(category$$1 .requestCount);
      parcel$$1 .writeInt(category$$1 .ticketCount);
      parcel$$1 .writeString(category$$1 .kanaGroup);
      // The boolean travels as an int, 1 for true and 0 for false, and the reader treats only 1 as
      // true.
      parcel$$1 .writeInt((category$$1 .leaf) ? 1 : 0);
      parcel$$1 .writeLong(category$$1 .parentId);
      parcel$$1 .writeString(category$$1 .seoName);
      parcel$$1 .writeInt(category$$1 .upcomingEventCount);
      parcel$$1 .writeInt(category$$1 .subscriberCount);
      parcel$$1 .writeString(category$$1 .name);
      // The campaign goes through the same identity map, so a Campaign already written elsewhere
      // in this parcel becomes just its key.
      Campaign$$Parcelable.write(category$$1 .campaign, parcel$$1, flags, identityMap$$0);
      parcel$$1 .writeLong(category$$1 .id);
      parcel$$1 .writeString(category$$1 .kana);
      if (category$$1 .ancestors == null) {
        // -1 marks a null list, which keeps null apart from an empty list written with size 0.
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(category$$1 .ancestors.size());
        for (jp.pelrirel.ticketcamp.model.CategoryNode categoryNode$$0 : category$$1 .ancestors) {
          CategoryNode$$Parcelable.write(categoryNode$$0, parcel$$1, flags, identityMap$$0);
        }
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public jp.pelrirel.ticketcamp.model.Category getParcel() {
    return category$$0;
  }

  public static jp.pelrirel.ticketcamp.model.Category read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2 .readInt();
    jp.pelrirel.ticketcamp.model.Category category$$3;
    if (identityMap$$1 .containsKey(identity$$1)) {
      // A reserved key belongs to an object still being read further up the stack. Returning it
      // would hand out a half-filled Category, so reading fails instead.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        category$$3 = (jp.pelrirel.ticketcamp.model.Category) identityMap$$1 .get(identity$$1);
      }
    } else {
      int token$$0 = identityMap$$1 .reserve();
      category$$3 = new jp.pelrirel.ticketcamp.model.Category();
      // Storing the new object under the reserve token before reading its fields holds its slot.
      // It is registered under its parcel key only at the end.
      identityMap$$1 .put(token$$0, category$$3);
      category$$3 .requestCount = parcel$$2 .readInt();
      category$$3 .ticketCount = parcel$$2 .readInt();
      category$$3 .kanaGroup = parcel$$2 .readString();
      category$$3 .leaf = parcel$$2 .readInt() == 1;
      category$$3 .parentId = parcel$$2 .readLong();
      category$$3 .seoName = parcel$$2 .readString();
      category$$3 .upcomingEventCount = parcel$$2 .readInt();
      category$$3 .subscriberCount = parcel$$2 .readInt();
      category$$3 .name = parcel$$2 .readString();
      category$$3 .campaign = Campaign$$Parcelable.read(parcel$$2, identityMap$$1);
      category$$3 .id = parcel$$2 .readLong();
      category$$3 .kana = parcel$$2 .readString();
      java.util.List<jp.pelrirel.ticketcamp.model.CategoryNode> list$$1;
      int size$$0 = parcel$$2 .readInt();
      // Any negative size restores null, and a size of zero gives an empty ArrayList.
      if (size$$0 < 0) {
        list$$1 = null;
      } else {
        list$$1 = new ArrayList<jp.pelrirel.ticketcamp.model.CategoryNode>(size$$0);
        for (int i$$2 = 0; i$$2 < size$$0; i$$2++) {
          jp.pelrirel.ticketcamp.model.CategoryNode categoryNode$$1 = CategoryNode$$Parcelable.read(parcel$$2, identityMap$$1);
          list$$1 .add(categoryNode$$1);
        }
      }
      category$$3 .ancestors = list$$1;
      // From here on, another reference to this key in the same parcel returns this very instance.
      identityMap$$1 .put(identity$$1, category$$3);
    }
    return category$$3;
  }

  public final static Parcelable.Creator<jp.pelrirel.ticketcamp.model.Category$$Parcelable> CREATOR = new Parcelable.Creator<jp.pelrirel.ticketcamp.model.Category$$Parcelable>() {


                @Override
                public jp.pelrirel.ticketcamp.model.Category$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
                  return new jp.pelrirel.ticketcamp.model.Category$$Parcelable(Category$$Parcelable.read(parcel$$3, new org.parceler.IdentityCollection()));
                }

                @Override
                public jp.pelrirel.ticketcamp.model.Category$$Parcelable[] newArray(int size) {
                  return new jp.pelrirel.ticketcamp.model.Category$$Parcelable[size];
                }

      };
}
