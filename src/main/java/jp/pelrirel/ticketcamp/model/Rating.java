/*
 * Holds one rating: two users, an int value, a comment, a ticket and a creation date, with equals
 * and hashCode over all six fields. The users and ticket compare through their own equals and
 * hashCode.
 */
package jp.pelrirel.ticketcamp.model;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class Rating {
    public User toUser;
    public User fromUser;
    public int value;
    public String comment;
    public Ticket ticket;

    public Date createdAt;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Rating rating = (Rating) o;

        if (value != rating.value) return false;
        if (comment != null ? !comment.equals(rating.comment) : rating.comment != null)
            return false;
        if (fromUser != null ? !fromUser.equals(rating.fromUser) : rating.fromUser != null)
            return false;
        if (toUser != null ? !toUser.equals(rating.toUser) : rating.toUser != null)
            return false;
        if (createdAt != null ? !createdAt.equals(rating.createdAt) : rating.createdAt != null)
            return false;
        // A null ticket equals only a null ticket.
        return ticket != null ? ticket.equals(rating.ticket) : rating.ticket == null;

    }

    @Override
    public int hashCode() {
        // Starts from value and folds in the other fields as 31 * result + hash, with a null field
        // adding 0, so equal ratings hash alike.
        int result = value;
        result = 31 * result + (comment != null ? comment.hashCode() : 0);
        result = 31 * result + (fromUser != null ? fromUser.hashCode() : 0);
        result = 31 * result + (toUser != null ? toUser.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (ticket != null ? ticket.hashCode() : 0);
        return result;
    }
}
