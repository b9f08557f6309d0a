/*
 * Value class for a user that Parceler serializes through User$$Parcelable. Equals and hashCode
 * compare id, accountType, username and reputation. The last two are compared null-safely, and
 * Reputation's own equals decides the reputation part.
 */
package jp.pelrirel.ticketcamp.model;

import org.parceler.Parcel;

/**
 * Mirror of UserEntity. equals and hashCode use all four fields and must be changed together.
 */
@Parcel
public class User {

    public long id;

    public String username;

    public int accountType;

    public Reputation reputation;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        if (id != user.id) return false;
        if (accountType != user.accountType) return false;
        if (username != null ? !username.equals(user.username) : user.username != null) return false;
        return !(reputation != null ? !reputation.equals(user.reputation) : user.reputation != null);

    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (username != null ? username.hashCode() : 0);
        // accountType is already an int, so it is added without hashing.
        result = 31 * result + accountType;
        result = 31 * result + (reputation != null ? reputation.hashCode() : 0);
        return result;
    }
}
