/*
 * Holds a campaign's banner HTML and message, compared and hashed by value over both fields, with
 * two nulls counting as equal. It is carried through Parcels by Campaign$$Parcelable.
 */
package jp.pelrirel.ticketcamp.model;

import org.parceler.Parcel;

@Parcel
public class Campaign {
    public String bannerHtml;
    public String message;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Campaign campaign = (Campaign) o;

        if (bannerHtml != null ? !bannerHtml.equals(campaign.bannerHtml) : campaign.bannerHtml != null)
            return false;
        return !(message != null ? !message.equals(campaign.message) : campaign.message != null);

    }

    @Override
    public int hashCode() {
        int result = bannerHtml != null ? bannerHtml.hashCode() : 0;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }
}
