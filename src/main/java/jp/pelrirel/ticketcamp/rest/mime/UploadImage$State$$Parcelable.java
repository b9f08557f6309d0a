/*
 * Wraps an UploadImage.State so it can travel in an Android Parcel, writing its thumbnail, URI,
 * display name, MIME type and temporary flag in a fixed order and reading them back in that same
 * order. writeToParcel and CREATOR each start a fresh IdentityCollection, while the static write
 * and read take a shared one, so a State met twice in one parcel is written in full once and
 * afterwards only as its identity number.
 */
package jp.pelrirel.ticketcamp.rest.mime;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UploadImage$State$$Parcelable implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.rest.mime.UploadImage.State> {

    /**
     * The wrapped State, handed back unchanged by getParcel.
     */
    private jp.pelrirel.ticketcamp.rest.mime.UploadImage.State state$$2;

    public UploadImage$State$$Parcelable(jp.pelrirel.ticketcamp.rest.mime.UploadImage.State state$$3) {
        state$$2 = state$$3;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(state$$2, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(jp.pelrirel.ticketcamp.rest.mime.UploadImage.State state$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey gives -1 when this State has not yet been written with this map; otherwise only
        // its identity number is written, and read resolves that number from its own map.
        int identity$$1 = identityMap$$0.getKey(state$$1);
        if (identity$$1 != -1) {
            parcel$$1.writeInt(identity$$1);
        } else {
            // The new identity goes first so read can match it; the field order after it must
            // match read exactly, with temporary written as 1 or 0.
            parcel$$1.writeInt(identityMap$$0.put(state$$1));
            parcel$$1.writeParcelable(state$$1.thumbnail, flags$$0);
            parcel$$1.writeParcelable(state$$1.uri, flags$$0);
            parcel$$1.writeString(state$$1.displayName);
            parcel$$1.writeString(state$$1.mimeType);
            parcel$$1.writeInt(state$$1.temporary ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public jp.pelrirel.ticketcamp.rest.mime.UploadImage.State getParcel() {
        return state$$2;
    }

    public static jp.pelrirel.ticketcamp.rest.mime.UploadImage.State read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$2.readInt();
        // A known identity returns the cached instance, unless its slot is still only reserved,
        // which means this State would be needed inside its own construction.
        if (identityMap$$1.containsKey(identity$$0)) {
            if (identityMap$$1.isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (jp.pelrirel.ticketcamp.rest.mime.UploadImage.State) identityMap$$1.get(identity$$0);
        } else {
            // The key is reserved before any field is read because State is built only after all
            // five values are read, through its five-argument constructor.
            int key$$1 = identityMap$$1.reserve();
            Bitmap bitmap$$0 = parcel$$2.readParcelable(jp.pelrirel.ticketcamp.rest.mime.UploadImage$State$$Parcelable.class.getClassLoader());
            Uri uri$$0 = parcel$$2.readParcelable(jp.pelrirel.ticketcamp.rest.mime.UploadImage$State$$Parcelable.class.getClassLoader());
            String displayName$$0 = parcel$$2.readString();
            String mimeType$$0 = parcel$$2.readString();
            // Any value other than 1 reads as false, matching the 1 or 0 written above.
            boolean temporary$$0 = parcel$$2.readInt() == 1;
            jp.pelrirel.ticketcamp.rest.mime.UploadImage.State state$$0 = new jp.pelrirel.ticketcamp.rest.mime.UploadImage.State(bitmap$$0, uri$$0, displayName$$0, mimeType$$0, temporary$$0);
            // Both the reserved key and the incoming identity now point at the instance, so later
            // references in the same parcel resolve to it.
            identityMap$$1.put(key$$1, state$$0);
            identityMap$$1.put(identity$$0, state$$0);
            return state$$0;
        }
    }

    public static final Parcelable.Creator<UploadImage$State$$Parcelable> CREATOR = new Parcelable.Creator<UploadImage$State$$Parcelable>() {
        @Override
        public UploadImage$State$$Parcelable[] newArray(int size) {
            return new UploadImage$State$$Parcelable[size];
        }

        @Override
        public UploadImage$State$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new UploadImage$State$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }
    };
}
