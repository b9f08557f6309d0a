/*
 * Writes a TicketLabel to an Android Parcel and reads it back as a Parceler wrapper. writeToParcel
 * and CREATOR each start a fresh IdentityCollection, which the static write and read methods also
 * accept from callers that hold one. A label's identity key precedes its flag, three colours and
 * two strings. A repeat occurrence writes only the key.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TicketLabel$$Parcelable
        implements Parcelable, ParcelWrapper<TicketLabel>
{

    private TicketLabel ticketLabel;

    public TicketLabel$$Parcelable(TicketLabel ticketLabel) {
        this.ticketLabel = ticketLabel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(ticketLabel, parcel, flags, new IdentityCollection());
    }

    public static void write(TicketLabel ticketLabel, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for a label not yet written, which selects the full write.
        int identity = identityMap.getKey(ticketLabel);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(ticketLabel));
            // The parcel has no boolean write here, so the flag is encoded as 1 or 0. The field
            // order is important, fgColor, borderColor, bgColor, text, displayClass, and read must
            // mirror it.
            parcel.writeInt(ticketLabel.important ? 1 : 0);
            parcel.writeInt(ticketLabel.fgColor);
            parcel.writeInt(ticketLabel.borderColor);
            parcel.writeInt(ticketLabel.bgColor);
            parcel.writeString(ticketLabel.text);
            parcel.writeString(ticketLabel.displayClass);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public TicketLabel getParcel() {
        return ticketLabel;
    }

    public static final Creator<TicketLabel$$Parcelable> CREATOR = new Creator<TicketLabel$$Parcelable>() {


        @Override
        public TicketLabel$$Parcelable createFromParcel(Parcel parcel) {
            return new TicketLabel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public TicketLabel$$Parcelable[] newArray(int size) {
            return new TicketLabel$$Parcelable[size];
        }
    };

    public static TicketLabel read(Parcel parcel, IdentityCollection identityMap) {
        TicketLabel ticketLabel;
        int identity = parcel.readInt();
        // A known key returns the label built earlier. A key that is still reserved means a
        // half-built label, and the read throws.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            ticketLabel = (TicketLabel)identityMap.get(identity);
        } else {
            // Reserving a key and storing the new label under it before filling its fields
            // registers the label while it is being read.
            int key = identityMap.reserve();
            ticketLabel = new TicketLabel();
            identityMap.put(key, ticketLabel);
            // Only the value 1 becomes true; any other int read here yields false.
            ticketLabel.important = parcel.readInt() == 1;
            ticketLabel.fgColor = parcel.readInt();
            ticketLabel.borderColor = parcel.readInt();
            ticketLabel.bgColor = parcel.readInt();
            ticketLabel.text = parcel.readString();
            ticketLabel.displayClass = parcel.readString();
            identityMap.put(identity, ticketLabel);
        }
        return ticketLabel;
    }

}
