/*
 * Writes an ImageObject, a file path plus a Bitmap, into an Android Parcel and rebuilds it through
 * Parceler. writeToParcel and CREATOR start a fresh IdentityCollection and delegate to the static
 * write and read, which other wrappers can call with a shared collection. Unlike models whose
 * fields are filled in place, read must gather both values before it can call the two-argument
 * constructor. The object therefore does not exist while its data is being read.
 */
package jp.pelrirel.ticketcamp.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ImageObject$$Parcelable
    implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.ImageObject>
{

  private jp.pelrirel.ticketcamp.model.ImageObject imageObject$$0;

  public ImageObject$$Parcelable(jp.pelrirel.ticketcamp.model.ImageObject imageObject$$2) {
    imageObject$$0 = imageObject$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(imageObject$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * The first sight of an instance writes a new key, then the path, then the Bitmap. A repeat
   * within the same collection writes only the key.
   */
  public static void write(jp.pelrirel.ticketcamp.model.ImageObject imageObject$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityCollection$$0) {
    int identity$$0 = identityCollection$$0.getKey(imageObject$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      parcel$$1 .writeInt(identityCollection$$0.put(imageObject$$1));
      parcel$$1 .writeString(imageObject$$1.mFilePath);
      // The Bitmap goes through Android's own Parcelable support with the caller's flags. A null
      // Bitmap is written as null and read back as null.
      parcel$$1 .writeParcelable(imageObject$$1.mBitmap, flags$$0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public jp.pelrirel.ticketcamp.model.ImageObject getParcel() {
    return imageObject$$0;
  }

  public final static Creator<jp.pelrirel.ticketcamp.model.ImageObject$$Parcelable> CREATOR = new Creator<jp.pelrirel.ticketcamp.model.ImageObject$$Parcelable>() {


    @Override
    public jp.pelrirel.ticketcamp.model.ImageObject$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new jp.pelrirel.ticketcamp.model.ImageObject$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public jp.pelrirel.ticketcamp.model.ImageObject$$Parcelable[] newArray(int size) {
      return new jp.pelrirel.ticketcamp.model.ImageObject$$Parcelable[size];
    }

  };

  /**
   * A known key returns the earlier instance. A key that is still reserved means something asked
   * for this object before its constructor ran, which cannot be satisfied, so an exception is
   * thrown.
   */
  public static jp.pelrirel.ticketcamp.model.ImageObject read(android.os.Parcel parcel$$4, org.parceler.IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$4 .readInt();
    if (identityCollection$$1 .containsKey(identity$$1)) {
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((jp.pelrirel.ticketcamp.model.ImageObject) identityCollection$$1.get(identity$$1));
    } else {
      int reservation$$0 = identityCollection$$1 .reserve();
      String path$$0;
      path$$0 = parcel$$4 .readString();
      Bitmap bitmap$$0;
      // The wrapper's class loader is passed so readParcelable can resolve the Bitmap class.
      bitmap$$0 = ((Bitmap) parcel$$4 .readParcelable(jp.pelrirel.ticketcamp.model.ImageObject$$Parcelable.class.getClassLoader()));
      jp.pelrirel.ticketcamp.model.ImageObject imageObject$$3 = new jp.pelrirel.ticketcamp.model.ImageObject(((String) path$$0), ((Bitmap) bitmap$$0));
      // The reservation is filled only here, after both values are read, because the constructor
      // needs them first.
      identityCollection$$1 .put(reservation$$0, imageObject$$3);
      jp.pelrirel.ticketcamp.model.ImageObject imageObject$$2 = imageObject$$3;
      identityCollection$$1 .put(identity$$1, imageObject$$2);
      return imageObject$$2;
    }
  }

}
