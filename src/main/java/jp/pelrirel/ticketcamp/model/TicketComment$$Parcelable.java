/*
 * Writes a TicketComment to an Android Parcel and reads it back as a Parceler wrapper. The nested
 * User is passed to User$$Parcelable with the same IdentityCollection, so a user shared by several
 * comments in one stream is written once. An instance's identity key precedes its fields. A repeat
 * occurrence writes the key alone, and the reader resolves it to the already-built object.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TicketComment$$Parcelable
        implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.TicketComment>
{

    private jp.pelrirel.ticketcamp.model.TicketComment ticketComment;

    public TicketComment$$Parcelable(jp.pelrirel.ticketcamp.model.TicketComment ticketComment) {
        this.ticketComment = ticketComment;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(ticketComment, parcel, flags, new IdentityCollection());
    }

    public static void write(jp.pelrirel.ticketcamp.model.TicketComment ticketComment, Parcel parcel, int flags,
            org.parceler.IdentityCollection identityMap)
    {
        // getKey returns -1 for a comment not yet written in this stream, which selects the full
        // write.
        int identity = identityMap.getKey(ticketComment);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(ticketComment));
            // The date goes through Java serialization rather than a primitive write, and read
            // casts it back to Date. The write order is createdAt, id, user, content, and read
            // must mirror it.
            parcel.writeSerializable(ticketComment.createdAt);
            parcel.writeLong(ticketComment.id);
            // The user is written inline at this point using the shared identityMap, so its bytes
            // sit between id and content.
            User$$Parcelable.write(ticketComment.user, parcel, flags, identityMap);
            parcel.writeString(ticketComment.content);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public jp.pelrirel.ticketcamp.model.TicketComment getParcel() {
        return ticketComment;
    }

    public static final Creator<TicketComment$$Parcelable> CREATOR = new Creator<TicketComment$$Parcelable>() {


        @Override
        public TicketComment$$Parcelable createFromParcel(Parcel parcel) {
            return new TicketComment$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public TicketComment$$Parcelable[] newArray(int size) {
            return new TicketComment$$Parcelable[size];
        }
    };

    public static jp.pelrirel.ticketcamp.model.TicketComment read(Parcel parcel,
            IdentityCollection identityMap)
    {
        jp.pelrirel.ticketcamp.model.TicketComment ticketComment;
        int identity = parcel.readInt();
        // A known key returns the comment built earlier. A key that is still reserved means a loop
        // reached a half-built comment, and the read fails.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            ticketComment = (jp.pelrirel.ticketcamp.model.TicketComment)identityMap.get(identity);
        } else {
            // The comment is registered under a reserved key before User$$Parcelable.read runs, so
            // the nested read sees it as already known.
            int key = identityMap.reserve();
            ticketComment = new jp.pelrirel.ticketcamp.model.TicketComment();
            identityMap.put(key, ticketComment);
            ticketComment.createdAt = (Date)parcel.readSerializable();
            ticketComment.id = parcel.readLong();
            ticketComment.user = User$$Parcelable.read(parcel, identityMap);
            ticketComment.content = parcel.readString();
            identityMap.put(identity, ticketComment);
        }
        return ticketComment;
    }

}
