/*
 * Turns a SpinnerSelectionView.State into an Android Parcel and back, and wraps the State so it
 * can travel anywhere a Parcelable is accepted. write puts down an identity key and, the first
 * time it sees an object, that object's items, text, textColor and position, in that order. read
 * takes the same values back in the same order. An IdentityCollection is handed through both
 * calls, so a State met twice in one parcel is written once, and later copies carry only its key.
 * writeToParcel and CREATOR each start with a fresh collection.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SpinnerSelectionView$State$$Parcelable implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView.State> {

    private jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView.State state$$2;

    public SpinnerSelectionView$State$$Parcelable(jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView.State state$$3) {
        state$$2 = state$$3;
    }

    @Override
    public void writeToParcel(Parcel parcel$$5, int flags) {
        // Each top-level write gets a new IdentityCollection, so keys only mean something within
        // this one parcel.
        write(state$$2, parcel$$5, flags, new IdentityCollection());
    }

    public static void write(jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView.State state$$6, Parcel parcel$$7, int flags, IdentityCollection identity$$5) {
        // getKey gives -1 for an object not yet seen in this collection, and that case goes to the
        // else branch.
        int identity$$6 = identity$$5.getKey(state$$6);
        if (identity$$6 != -1) {
            // The object is already in the parcel, so only its key is written. read finds the key
            // in its own collection and reuses the instance it built earlier.
            parcel$$7.writeInt(identity$$6);
        } else {
            // put assigns the new key, and the key is written before the fields so that read sees
            // it first.
            parcel$$7.writeInt(identity$$5.put(state$$6));
            if (state$$6.items == null) {
                // -1 marks a null list, so read can tell null apart from an empty list, which is
                // written as size 0.
                parcel$$7.writeInt(-1);
            } else {
                parcel$$7.writeInt(state$$6.items.size());
                for (String string$$0 : state$$6.items) {
                    parcel$$7.writeString(string$$0);
                }
            }
            // The order text, textColor, position must match the order in which read takes them;
            // otherwise values shift into the wrong fields.
            parcel$$7.writeString(state$$6.text);
            parcel$$7.writeInt(state$$6.textColor);
            parcel$$7.writeInt(state$$6.position);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView.State getParcel() {
        return state$$2;
    }

    public static jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView.State read(Parcel parcel$$8, IdentityCollection identity$$7) {
        jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView.State state$$4;
        int identity$$8 = parcel$$8.readInt();
        if (identity$$7.containsKey(identity$$8)) {
            // A reserved key belongs to an object that is still being built, so meeting it again
            // means the object refers back to itself.
            if (identity$$7.isReserved(identity$$8)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            state$$4 = (jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView.State) identity$$7.get(identity$$8);
        } else {
            // The reservation is taken before any field is read, so a nested reference to this
            // same key is caught by the check above.
            int token$$8 = identity$$7.reserve();
            List list;
            int length$$1 = parcel$$8.readInt();
            // A negative length is the -1 that write uses for null, so the null list comes back.
            if (length$$1 < 0) {
                list = null;
            } else {
                list = new ArrayList(length$$1);
                for (int i$$8 = 0; i$$8 < length$$1; i$$8++) {
                    list.add(parcel$$8.readString());
                }
            }
            String text = parcel$$8.readString();
            int textColor = parcel$$8.readInt();
            int position = parcel$$8.readInt();
            state$$4 = new SpinnerSelectionView.State(list, text, textColor, position);
            // The finished State replaces the reservation under token$$8 and is also stored under
            // the key read from the parcel, so later copies of that key resolve to this instance.
            identity$$7.put(token$$8, state$$4);
            identity$$7.put(identity$$8, state$$4);
        }
        return state$$4;
    }

    public static final Creator<SpinnerSelectionView$State$$Parcelable> CREATOR = new Creator<SpinnerSelectionView$State$$Parcelable>() {
        @Override
        public SpinnerSelectionView$State$$Parcelable createFromParcel(Parcel parcel$$10) {
            return new SpinnerSelectionView$State$$Parcelable(read(parcel$$10, new IdentityCollection()));
        }

        @Override
        public SpinnerSelectionView$State$$Parcelable[] newArray(int size) {
            return new SpinnerSelectionView$State$$Parcelable[size];
        }
    };
}
