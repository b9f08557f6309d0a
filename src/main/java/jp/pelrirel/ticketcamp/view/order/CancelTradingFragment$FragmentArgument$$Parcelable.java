/*
 * Writes a CancelTradingFragment.FragmentArgument into an Android Parcel and rebuilds it, using
 * Parceler's identity tracking. write and read must handle the four fields in the same order:
 * orderId as long, ticketVersion as int, title as String, isSkipOffer as int. Each writeToParcel
 * or createFromParcel starts a fresh IdentityCollection, so identities link instances only within
 * one parcel.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CancelTradingFragment$FragmentArgument$$Parcelable implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.view.order.CancelTradingFragment.FragmentArgument> {
  /**
   * Android needs this static CREATOR to rebuild the wrapper on the receiving side.
   */
  public static final Parcelable.Creator<CancelTradingFragment$FragmentArgument$$Parcelable> CREATOR = new Creator<CancelTradingFragment$FragmentArgument$$Parcelable>() {
    public CancelTradingFragment$FragmentArgument$$Parcelable createFromParcel(Parcel parcel) {
      return new CancelTradingFragment$FragmentArgument$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public CancelTradingFragment$FragmentArgument$$Parcelable[] newArray(int size) {
      return new CancelTradingFragment$FragmentArgument$$Parcelable[size];
    }
  };
  private jp.pelrirel.ticketcamp.view.order.CancelTradingFragment.FragmentArgument fragmentArgument$$31;

  public CancelTradingFragment$FragmentArgument$$Parcelable(jp.pelrirel.ticketcamp.view.order.CancelTradingFragment.FragmentArgument fragmentArgument$$33) {
    fragmentArgument$$31 = fragmentArgument$$33;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(fragmentArgument$$31, parcel, flags, new IdentityCollection());
  }

  public static void write(jp.pelrirel.ticketcamp.view.order.CancelTradingFragment.FragmentArgument fragmentArgument$$35, Parcel parcel$$39, int flags$$23, IdentityCollection identityMap$$15) {
    // -1 means this instance has not been written yet. Otherwise only its identity int is written,
    // and the reader resolves it from its own map.
    int identity$$15 = identityMap$$15.getKey(fragmentArgument$$35);
    if (identity$$15 != -1) {
      parcel$$39.writeInt(identity$$15);
    } else {
      parcel$$39.writeInt(identityMap$$15.put(fragmentArgument$$35));
      parcel$$39.writeLong(fragmentArgument$$35.orderId);
      parcel$$39.writeInt(fragmentArgument$$35.ticketVersion);
      parcel$$39.writeString(fragmentArgument$$35.title);
      // true is written as 1 and false as 0. On reading, any int other than 1 becomes false.
      parcel$$39.writeInt(fragmentArgument$$35.isSkipOffer ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    // 0 means the contents hold no file descriptors.
    return 0;
  }

  @Override
  public jp.pelrirel.ticketcamp.view.order.CancelTradingFragment.FragmentArgument getParcel() {
    return fragmentArgument$$31;
  }

  public static jp.pelrirel.ticketcamp.view.order.CancelTradingFragment.FragmentArgument read(Parcel parcel$$40, IdentityCollection identityMap$$16) {
    int identity$$16 = parcel$$40.readInt();
    if (identityMap$$16.containsKey(identity$$16)) {
      // A reserved key belongs to an instance still being built, so meeting it again means a
      // reference loop during construction.
      if (identityMap$$16.isReserved(identity$$16)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (CancelTradingFragment.FragmentArgument) identityMap$$16.get(identity$$16);
    } else {
      // The slot is reserved before the fields are read, so a nested reference back to this
      // instance is caught above.
      int dto$$10 = identityMap$$16.reserve();
      long orderId$$10 = parcel$$40.readLong();
      int ticketVersion$$8 = parcel$$40.readInt();
      String title$$9 = parcel$$40.readString();
      boolean isSkipOffer$$7 = parcel$$40.readInt() == 1;
      jp.pelrirel.ticketcamp.view.order.CancelTradingFragment.FragmentArgument fragmentArgument$$37 = new jp.pelrirel.ticketcamp.view.order.CancelTradingFragment.FragmentArgument(orderId$$10, ticketVersion$$8, title$$9, isSkipOffer$$7);
      // The object is stored under both the reserved slot and the written identity, so later
      // references by either key find the same object.
      identityMap$$16.put(dto$$10, fragmentArgument$$37);
      identityMap$$16.put(identity$$16, fragmentArgument$$37);
      return fragmentArgument$$37;
    }
  }
}
