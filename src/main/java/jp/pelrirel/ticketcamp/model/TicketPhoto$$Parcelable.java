/*
 * Wraps a TicketPhoto so Android can pass it through a Parcel, using static read and write that
 * flatten its eight fields with Parceler's IdentityCollection. writeToParcel and the CREATOR each
 * start a fresh IdentityCollection and then call write or read. Those helpers register each photo
 * under an integer identity, so an instance seen twice in one pass is written once and read back
 * as the same object. read must consume values in exactly the order write emits them.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TicketPhoto$$Parcelable
    implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.TicketPhoto>
{

    public TicketPhoto$$Parcelable(jp.pelrirel.ticketcamp.model.TicketPhoto photo)
    {
        ticketPhoto = photo;
    }

    public int describeContents()
    {
        // No file descriptors are written, so no special contents flags are reported.
        return 0;
    }

    public jp.pelrirel.ticketcamp.model.TicketPhoto getParcel()
    {
        return ticketPhoto;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // A fresh collection per call means identity sharing spans only this one parcel write.
        write(ticketPhoto, parcel, flags, new IdentityCollection());
    }

    public static final Parcelable.Creator<jp.pelrirel.ticketcamp.model.TicketPhoto$$Parcelable> CREATOR = new Parcelable.Creator<jp.pelrirel.ticketcamp.model.TicketPhoto$$Parcelable>()
    {

        public jp.pelrirel.ticketcamp.model.TicketPhoto$$Parcelable createFromParcel(Parcel parcel)
        {
            return new jp.pelrirel.ticketcamp.model.TicketPhoto$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public jp.pelrirel.ticketcamp.model.TicketPhoto$$Parcelable[] newArray(int size)
        {
            return new jp.pelrirel.ticketcamp.model.TicketPhoto$$Parcelable[size];
        }

    }
;
    private jp.pelrirel.ticketcamp.model.TicketPhoto ticketPhoto;

    public static jp.pelrirel.ticketcamp.model.TicketPhoto read(Parcel parcel, IdentityCollection identityMap)
    {
        jp.pelrirel.ticketcamp.model.TicketPhoto result;
        int identity = parcel.readInt();
        // A known identity means this photo was already read in this pass. A reserved identity
        // means the photo is still being built, which is a loop, so reading fails instead of
        // returning a half-made object.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            result = (jp.pelrirel.ticketcamp.model.TicketPhoto)identityMap.get(identity);
        } else
        {
            // The blank photo is registered under a reserved slot first, then under the identity
            // read from the parcel once its fields are filled.
            int reservation = identityMap.reserve();
            jp.pelrirel.ticketcamp.model.TicketPhoto photo = new jp.pelrirel.ticketcamp.model.TicketPhoto();
            identityMap.put(reservation, photo);
            // Field order must match write exactly: smallUrl, mediumUrl, width, largeUrl, id,
            // originalUrl, contentType, height. Any swap shifts every later value.
            photo.smallUrl = parcel.readString();
            photo.mediumUrl = parcel.readString();
            photo.width = parcel.readInt();
            photo.largeUrl = parcel.readString();
            photo.id = parcel.readLong();
            photo.originalUrl = parcel.readString();
            photo.contentType = parcel.readString();
            photo.height = parcel.readInt();
            result = photo;
            identityMap.put(identity, result);
        }
        return result;
    }

    public static void write(jp.pelrirel.ticketcamp.model.TicketPhoto photo, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(photo);
        // getKey returns -1 for a photo not yet written in this pass; otherwise only its identity
        // is written. For example, writing the same photo twice emits its fields once and a bare
        // identity the second time, which read maps back to the same instance.
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            int newIdentity = identityMap.put(photo);
            parcel.writeInt(newIdentity);
            parcel.writeString(photo.smallUrl);
            parcel.writeString(photo.mediumUrl);
            parcel.writeInt(photo.width);
            parcel.writeString(photo.largeUrl);
            parcel.writeLong(photo.id);
            parcel.writeString(photo.originalUrl);
            parcel.writeString(photo.contentType);
            parcel.writeInt(photo.height);
        }
    }

}
