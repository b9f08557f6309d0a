/*
 * Wraps a Ticket so Android can send it through a Parcel, using Parceler's IdentityCollection to
 * keep track of object identity. writeToParcel and CREATOR are the Parcelable entry points; each
 * creates a fresh identity map and hands it to the static write or read. write flattens every
 * Ticket field, including nested profiles, orders, offers, lists and enums, into one fixed
 * sequence. read rebuilds the fields in exactly that sequence. The two field orders are a shared
 * contract: adding, removing or reordering a field in one method without the same change in the
 * other shifts every later value.
 */
package jp.pelrirel.ticketcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable holder for one Ticket; getParcel hands the wrapped instance back after unparcelling.
 */
public class Ticket$$Parcelable
    implements Parcelable, ParcelWrapper<jp.pelrirel.ticketcamp.model.Ticket>
{

  /**
   * Instance written by writeToParcel, or the one rebuilt by createFromParcel.
   */
  private jp.pelrirel.ticketcamp.model.Ticket ticket;

  public Ticket$$Parcelable(jp.pelrirel.ticketcamp.model.Ticket ticket$$2) {
    ticket = ticket$$2;
  }

  /**
   * Returns 0 because nothing written here is a file descriptor needing special handling.
   */
  public int describeContents() {
    return 0;
  }

  /**
   * Starts a top-level write with an empty identity map, so identity keys are numbered per parcel
   * and never carry over between parcels.
   */
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(ticket, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Passes the same identity map to every nested writer, so nested objects are keyed in one space
   * shared with this ticket. The write always starts with an int key. Read expects the full field
   * block only after a key it has not seen before.
   */
  public static void write(jp.pelrirel.ticketcamp.model.Ticket ticket$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // getKey gives -1 when this instance has not been written yet in this map.
    int identity$$0 = identityMap$$0 .getKey(ticket$$1);
    if (identity$$0 != -1) {
      // The instance is already in this parcel, so only its key is written. This keeps shared or
      // cyclic references to one copy and stops endless recursion.
      parcel$$1 .writeInt(identity$$0);
    } else {
      // put registers the ticket and returns its new key; the key is written before the fields so
      // read can map it.
      parcel$$1 .writeInt(identityMap$$0 .put(ticket$$1));
      jp.pelrirel.ticketcamp.model.Ticket.ShippingSpeed shippingSpeed$$0$$5 = ticket$$1 .shippingSpeed; 
      // Enums are stored by name() rather than toString(), because ShippingSpeed overrides
      // toString to return a localized label. A null enum is written as a null string.
      parcel$$1 .writeString((shippingSpeed$$0$$5 == null)?null:shippingSpeed$$0$$5 .name());
      parcel$$1 .writeInt(ticket$$1 .separate);
      parcel$$1 .writeInt(ticket$$1 .watcherCount);
      jp.pelrirel.ticketcamp.model.Profile$$Parcelable.write(ticket$$1 .mOwnerProfile, parcel$$1, flags, identityMap$$0);
      parcel$$1 .writeInt(ticket$$1 .mPaymentLimit);
      parcel$$1 .writeString(ticket$$1 .mSeatDescription);
      jp.pelrirel.ticketcamp.model.CategoryLeaf$$Parcelable.write(ticket$$1 .mCategory, parcel$$1, flags, identityMap$$0);
      parcel$$1 .writeString(ticket$$1 .bannerHtml);
      // Lists use -1 for null and otherwise write the size followed by each element. An empty list
      // writes 0 and comes back as an empty list, not as null.
      if (ticket$$1 .photos == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(ticket$$1 .photos.size());
        for (jp.pelrirel.ticketcamp.model.TicketPhoto ticketPhoto$$4$$1 : ticket$$1 .photos) {
          jp.pelrirel.ticketcamp.model.TicketPhoto$$Parcelable.write(ticketPhoto$$4$$1, parcel$$1, flags, identityMap$$0);
        }
      }
      // Dates go through Java serialization, and null is allowed.
      parcel$$1 .writeSerializable(ticket$$1 .createdAt);
      parcel$$1 .writeInt(ticket$$1 .price);
      parcel$$1 .writeLong(ticket$$1 .id);
      parcel$$1 .writeString(ticket$$1 .shippingSpeedText);
      jp.pelrirel.ticketcamp.model.Order$$Parcelable.write(ticket$$1 .mCurrentOrder, parcel$$1, flags, identityMap$$0);
      parcel$$1 .writeInt(ticket$$1 .count);
      // Booleans are written as 1 or 0; read turns them back with == 1.
      parcel$$1 .writeInt(ticket$$1 .canGuaranteePlan?1 :0);
      parcel$$1 .writeInt(ticket$$1 .version);
      parcel$$1 .writeInt(ticket$$1 .extraPaymentTo);
      jp.pelrirel.ticketcamp.model.Ticket.OfferStatus offerStatus$$0$$5 = ticket$$1 .offerStatus; 
      parcel$$1 .writeString((offerStatus$$0$$5 == null)?null:offerStatus$$0$$5 .name());
      if (ticket$$1 .labels == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(ticket$$1 .labels.size());
        for (jp.pelrirel.ticketcamp.model.TicketLabel ticketLabel$$1 : ticket$$1 .labels) {
          jp.pelrirel.ticketcamp.model.TicketLabel$$Parcelable.write(ticketLabel$$1, parcel$$1, flags, identityMap$$0);
        }
      }
      jp.pelrirel.ticketcamp.model.Ticket.CommentStatus commentStatus$$0$$5 = ticket$$1 .commentStatus; 
      parcel$$1 .writeString((commentStatus$$0$$5 == null)?null:commentStatus$$0$$5 .name());
      parcel$$1 .writeInt(ticket$$1 .seat?1 :0);
      jp.pelrirel.ticketcamp.model.Section$$Parcelable.write(ticket$$1 .mSection, parcel$$1, flags, identityMap$$0);
      parcel$$1 .writeInt(ticket$$1 .sequence);
      parcel$$1 .writeInt(ticket$$1 .shippingFee);
      jp.pelrirel.ticketcamp.model.Profile$$Parcelable.write(ticket$$1 .mSellerProfile, parcel$$1, flags, identityMap$$0);
      parcel$$1 .writeString(ticket$$1 .extraPaymentToDisplay);
      jp.pelrirel.ticketcamp.model.Ticket.TicketStatus status$$0$$5 = ticket$$1 .status; 
      parcel$$1 .writeString((status$$0$$5 == null)?null:status$$0$$5 .name());
      parcel$$1 .writeSerializable(ticket$$1 .mReceiptStartDatetime);
      parcel$$1 .writeString(ticket$$1 .gender);
      parcel$$1 .writeInt(ticket$$1 .origin);
      parcel$$1 .writeString(ticket$$1 .description);
      parcel$$1 .writeSerializable(ticket$$1 .mEditedAt);
      jp.pelrirel.ticketcamp.model.Offer$$Parcelable.write(ticket$$1 .mCurrentOffer, parcel$$1, flags, identityMap$$0);
      parcel$$1 .writeSerializable(ticket$$1 .expiredAt);
      parcel$$1 .writeInt(ticket$$1 .extraPaymentTotalPrice);
      // A nullable Integer is written as a -1 marker for null, or as 1 followed by the value. For
      // example, previousPrice 3000 writes 1 and then 3000.
      if (ticket$$1 .previousPrice == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(ticket$$1 .previousPrice);
      }
      parcel$$1 .writeInt(ticket$$1 .mSuggestedRegularPrice);
      jp.pelrirel.ticketcamp.model.Event$$Parcelable.write(ticket$$1 .event, parcel$$1, flags, identityMap$$0);
      jp.pelrirel.ticketcamp.model.Profile$$Parcelable.write(ticket$$1 .mBuyerProfile, parcel$$1, flags, identityMap$$0);
      if (ticket$$1 .shippingMethods == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(ticket$$1 .shippingMethods.size());
        // Each element gets its own null marker, so a list such as [10, null] writes 2, then 1,
        // 10, then -1.
        for (Integer int$$1 : ticket$$1 .shippingMethods) {
          if (int$$1 == null) {
            parcel$$1 .writeInt(-1);
          } else {
            parcel$$1 .writeInt(1);
            parcel$$1 .writeInt(int$$1);
          }
        }
      }
      jp.pelrirel.ticketcamp.model.User$$Parcelable.write(ticket$$1 .owner, parcel$$1, flags, identityMap$$0);
      parcel$$1 .writeInt(ticket$$1 .dirty);
      parcel$$1 .writeInt(ticket$$1 .accessCount);
      if (ticket$$1 .comments == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(ticket$$1 .comments.size());
        for (jp.pelrirel.ticketcamp.model.TicketComment ticketComment$$1 : ticket$$1 .comments) {
          jp.pelrirel.ticketcamp.model.TicketComment$$Parcelable.write(ticketComment$$1, parcel$$1, flags, identityMap$$0);
        }
      }
      parcel$$1 .writeInt(ticket$$1 .extraPayment?1 :0);
      parcel$$1 .writeString(ticket$$1 .ticketType);
      parcel$$1 .writeInt(ticket$$1 .bannerHeight);
      parcel$$1 .writeInt(ticket$$1 .skipOffer?1 :0);
      parcel$$1 .writeSerializable(ticket$$1 .mClosedAt);
      parcel$$1 .writeInt(ticket$$1 .onHand);
      parcel$$1 .writeSerializable(ticket$$1 .mOrderedAt);
      parcel$$1 .writeInt(ticket$$1 .isRegularPrice?1 :0);
    }
  }

  /**
   * Returns the wrapped Ticket, which is the one rebuilt by createFromParcel when this wrapper
   * came from a Parcel.
   */
  public jp.pelrirel.ticketcamp.model.Ticket getParcel() {
    return ticket;
  }

  /**
   * Must consume the same values in the same order that write produced them. Any mismatch misreads
   * every later field.
   */
  public static jp.pelrirel.ticketcamp.model.Ticket read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2 .readInt();
    // A key already in the map means the ticket was fully read earlier in this parcel, so that
    // same instance is returned.
    if (identityMap$$1 .containsKey(identity$$1)) {
      // A reserved but unfilled key means this ticket is being read further up the stack. Only a
      // placeholder exists for it, and it cannot be handed out.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((jp.pelrirel.ticketcamp.model.Ticket) identityMap$$1 .get(identity$$1));
    } else {
      // Reserves a slot and stores the empty Ticket in it before reading the fields. Nested
      // objects that point back to this ticket can then resolve to this one instance.
      int reservation$$2 = identityMap$$1 .reserve();
      jp.pelrirel.ticketcamp.model.Ticket ticket$$0;
      ticket$$0 = new jp.pelrirel.ticketcamp.model.Ticket();
      identityMap$$1 .put(reservation$$2, ticket$$0);
      String string$$1 = parcel$$2 .readString();
      // Enum.valueOf throws IllegalArgumentException when the stored name matches no constant, so
      // renaming an enum constant breaks reading of that field.
      ticket$$0 .shippingSpeed = ((string$$1 == null)?null:Enum.valueOf(jp.pelrirel.ticketcamp.model.Ticket.ShippingSpeed.class, string$$1));
      ticket$$0 .separate = parcel$$2 .readInt();
      ticket$$0 .watcherCount = parcel$$2 .readInt();
      jp.pelrirel.ticketcamp.model.Profile profile$$2 = null;
      profile$$2 = jp.pelrirel.ticketcamp.model.Profile$$Parcelable.read(parcel$$2, identityMap$$1);
      ticket$$0 .mOwnerProfile = profile$$2;
      ticket$$0 .mPaymentLimit = parcel$$2 .readInt();
      ticket$$0 .mSeatDescription = parcel$$2 .readString();
      jp.pelrirel.ticketcamp.model.CategoryLeaf categoryLeaf$$0 = null;
      categoryLeaf$$0 = jp.pelrirel.ticketcamp.model.CategoryLeaf$$Parcelable.read(parcel$$2, identityMap$$1);
      ticket$$0 .mCategory = categoryLeaf$$0;
      ticket$$0 .bannerHtml = parcel$$2 .readString();
      java.util.ArrayList<jp.pelrirel.ticketcamp.model.TicketPhoto> arrayList$$1 = null;
      // A negative count means the list was null. Otherwise a list of exactly that capacity is
      // filled in write order.
      int count$$0$$1 = parcel$$2 .readInt();
      if (count$$0$$1 < 0) {
        arrayList$$1 = null;
      } else {
        arrayList$$1 = new java.util.ArrayList<jp.pelrirel.ticketcamp.model.TicketPhoto>(count$$0$$1);
        for (int i$$0$$1 = 0; (i$$0$$1 <count$$0$$1); i$$0$$1 ++) {
          jp.pelrirel.ticketcamp.model.TicketPhoto ticketPhoto$$2$$1 = null;
          ticketPhoto$$2$$1 = jp.pelrirel.ticketcamp.model.TicketPhoto$$Parcelable.read(parcel$$2, identityMap$$1);
          arrayList$$1 .add(ticketPhoto$$2$$1);
        }
      }
      ticket$$0 .photos = arrayList$$1;
      ticket$$0 .createdAt = ((java.util.Date) parcel$$2 .readSerializable());
      ticket$$0 .price = parcel$$2 .readInt();
      ticket$$0 .id = parcel$$2 .readLong();
      ticket$$0 .shippingSpeedText = parcel$$2 .readString();
      jp.pelrirel.ticketcamp.model.Order order$$1 = null;
      order$$1 = jp.pelrirel.ticketcamp.model.Order$$Parcelable.read(parcel$$2, identityMap$$1);
      ticket$$0 .mCurrentOrder = order$$1;
      ticket$$0 .count = parcel$$2 .readInt();
      ticket$$0 .canGuaranteePlan = (parcel$$2 .readInt() == 1);
      ticket$$0 .version = parcel$$2 .readInt();
      ticket$$0 .extraPaymentTo = parcel$$2 .readInt();
      String string$$3 = parcel$$2 .readString();
      ticket$$0 .offerStatus = ((string$$3 == null)?null:Enum.valueOf(jp.pelrirel.ticketcamp.model.Ticket.OfferStatus.class, string$$3));
      java.util.ArrayList<jp.pelrirel.ticketcamp.model.TicketLabel> arrayList$$3 = null;
      int count$$2$$1 = parcel$$2 .readInt();
      if (count$$2$$1 < 0) {
        arrayList$$3 = null;
      } else {
        arrayList$$3 = new java.util.ArrayList<jp.pelrirel.ticketcamp.model.TicketLabel>(count$$2$$1);
        for (int i$$2$$1 = 0; (i$$2$$1 <count$$2$$1); i$$2$$1 ++) {
          jp.pelrirel.ticketcamp.model.TicketLabel ticketLabel$$3$$1 = null;
          ticketLabel$$3$$1 = jp.pelrirel.ticketcamp.model.TicketLabel$$Parcelable.read(parcel$$2, identityMap$$1);
          arrayList$$3 .add(ticketLabel$$3$$1);
        }
      }
      ticket$$0 .labels = arrayList$$3;
      String string$$5 = parcel$$2 .readString();
      ticket$$0 .commentStatus = ((string$$5 == null)?null:Enum.valueOf(jp.pelrirel.ticketcamp.model.Ticket.CommentStatus.class, string$$5));
      ticket$$0 .seat = (parcel$$2 .readInt() == 1);
      jp.pelrirel.ticketcamp.model.Section section$$2 = null;
      section$$2 = jp.pelrirel.ticketcamp.model.Section$$Parcelable.read(parcel$$2, identityMap$$1);
      ticket$$0 .mSection = section$$2;
      ticket$$0 .sequence = parcel$$2 .readInt();
      ticket$$0 .shippingFee = parcel$$2 .readInt();
      jp.pelrirel.ticketcamp.model.Profile profile$$3 = null;
      profile$$3 = jp.pelrirel.ticketcamp.model.Profile$$Parcelable.read(parcel$$2, identityMap$$1);
      ticket$$0 .mSellerProfile = profile$$3;
      ticket$$0 .extraPaymentToDisplay = parcel$$2 .readString();
      String string$$7 = parcel$$2 .readString();
      ticket$$0 .status = ((string$$7 == null)?null:Enum.valueOf(jp.pelrirel.ticketcamp.model.Ticket.TicketStatus.class, string$$7));
      ticket$$0 .mReceiptStartDatetime = ((java.util.Date) parcel$$2 .readSerializable());
      ticket$$0 .gender = parcel$$2 .readString();
      ticket$$0 .origin = parcel$$2 .readInt();
      ticket$$0 .description = parcel$$2 .readString();
      ticket$$0 .mEditedAt = ((java.util.Date) parcel$$2 .readSerializable());
      jp.pelrirel.ticketcamp.model.Offer offer$$1 = null;
      offer$$1 = jp.pelrirel.ticketcamp.model.Offer$$Parcelable.read(parcel$$2, identityMap$$1);
      ticket$$0 .mCurrentOffer = offer$$1;
      ticket$$0 .expiredAt = ((java.util.Date) parcel$$2 .readSerializable());
      ticket$$0 .extraPaymentTotalPrice = parcel$$2 .readInt();
      Integer integer$$1 = null;
      // A negative marker gives a null Integer; any other marker is followed by the value itself.
      int int$$3 = parcel$$2 .readInt();
      if (int$$3 < 0) {
        integer$$1 = null;
      } else {
        integer$$1 = parcel$$2 .readInt();
      }
      ticket$$0 .previousPrice = integer$$1;
      ticket$$0 .mSuggestedRegularPrice = parcel$$2 .readInt();
      jp.pelrirel.ticketcamp.model.Event event$$2 = null;
      event$$2 = jp.pelrirel.ticketcamp.model.Event$$Parcelable.read(parcel$$2, identityMap$$1);
      ticket$$0 .event = event$$2;
      jp.pelrirel.ticketcamp.model.Profile profile$$5 = null;
      profile$$5 = jp.pelrirel.ticketcamp.model.Profile$$Parcelable.read(parcel$$2, identityMap$$1);
      ticket$$0 .mBuyerProfile = profile$$5;
      java.util.ArrayList<Integer> arrayList$$5 = null;
      int count$$4$$1 = parcel$$2 .readInt();
      if (count$$4$$1 < 0) {
        arrayList$$5 = null;
      } else {
        arrayList$$5 = new java.util.ArrayList<Integer>(count$$4$$1);
        for (int i$$4$$1 = 0; (i$$4$$1 <count$$4$$1); i$$4$$1 ++) {
          Integer int$$5$$1 = null;
          // The per-element marker mirrors write, so null elements come back as null entries in
          // the same positions.
          int int$$7 = parcel$$2 .readInt();
          if (int$$7 < 0) {
            int$$5$$1 = null;
          } else {
            int$$5$$1 = parcel$$2 .readInt();
          }
          arrayList$$5 .add(int$$5$$1);
        }
      }
      ticket$$0 .shippingMethods = arrayList$$5;
      jp.pelrirel.ticketcamp.model.User user$$2 = null;
      user$$2 = jp.pelrirel.ticketcamp.model.User$$Parcelable.read(parcel$$2, identityMap$$1);
      ticket$$0 .owner = user$$2;
      ticket$$0 .dirty = parcel$$2 .readInt();
      ticket$$0 .accessCount = parcel$$2 .readInt();
      java.util.ArrayList<jp.pelrirel.ticketcamp.model.TicketComment> arrayList$$7 = null;
      int count$$6$$1 = parcel$$2 .readInt();
      if (count$$6$$1 < 0) {
        arrayList$$7 = null;
      } else {
        arrayList$$7 = new java.util.ArrayList<jp.pelrirel.ticketcamp.model.TicketComment>(count$$6$$1);
        for (int i$$6$$1 = 0; (i$$6$$1 <count$$6$$1); i$$6$$1 ++) {
          jp.pelrirel.ticketcamp.model.TicketComment ticketComment$$2$$1 = null;
          ticketComment$$2$$1 = jp.pelrirel.ticketcamp.model.TicketComment$$Parcelable.read(parcel$$2, identityMap$$1);
          arrayList$$7 .add(ticketComment$$2$$1);
        }
      }
      ticket$$0 .comments = arrayList$$7;
      ticket$$0 .extraPayment = (parcel$$2 .readInt() == 1);
      ticket$$0 .ticketType = parcel$$2 .readString();
      ticket$$0 .bannerHeight = parcel$$2 .readInt();
      ticket$$0 .skipOffer = (parcel$$2 .readInt() == 1);
      ticket$$0 .mClosedAt = ((java.util.Date) parcel$$2 .readSerializable());
      ticket$$0 .onHand = parcel$$2 .readInt();
      ticket$$0 .mOrderedAt = ((java.util.Date) parcel$$2 .readSerializable());
      ticket$$0 .isRegularPrice = (parcel$$2 .readInt() == 1);
      jp.pelrirel.ticketcamp.model.Ticket ticket$$1 = ticket$$0;
      // Also maps the key read from the stream to the finished ticket, so later occurrences of
      // that key return it.
      identityMap$$1 .put(identity$$1, ticket$$1);
      return ticket$$1;
    }
  }

  /**
   * Android's factory for rebuilding wrappers from a Parcel.
   */
  public final static Creator<Ticket$$Parcelable> CREATOR = new Creator<Ticket$$Parcelable>() {


    public Ticket$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Each top-level read gets its own identity map, matching writeToParcel's fresh map.
      return new Ticket$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    // Creates the typed array Android asks for; its slots start as null.
    public Ticket$$Parcelable[] newArray(int size) {
      return new Ticket$$Parcelable[size] ;
    }

  }
  ;

}
