/*
 * Plain value holder whose public fields PointCampaign$$Parcelable.read sets directly. equals and
 * hashCode cover the same twelve fields, so two campaigns rebuilt from separate parcels with
 * identical content are equal and hash alike.
 */
package jp.pelrirel.ticketcamp.model;

import android.support.annotation.Nullable;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class PointCampaign {
    public long id;
    public String name;
    public int campaignType;
    public String campaignTypeDisplay;
    public int earningAmount;
    public float earningRate;
    public String earningDisplay;
    public int pointExpireHours;
    /**
     * May be null. equals treats null as equal only to null, and hashCode counts it as 0.
     */
    public @Nullable
    Date pointExpiredAt;
    public String messageFormat;
    public Date startsAt;
    public Date endsAt;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PointCampaign that = (PointCampaign) o;

        if (id != that.id) return false;
        if (campaignType != that.campaignType) return false;
        if (earningAmount != that.earningAmount) return false;
        // Float.compare, unlike ==, makes NaN equal to NaN and tells 0.0f from -0.0f.
        if (Float.compare(that.earningRate, earningRate) != 0) return false;
        if (pointExpireHours != that.pointExpireHours) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (campaignTypeDisplay != null ? !campaignTypeDisplay.equals(that.campaignTypeDisplay) : that.campaignTypeDisplay != null)
            return false;
        if (earningDisplay != null ? !earningDisplay.equals(that.earningDisplay) : that.earningDisplay != null)
            return false;
        if (pointExpiredAt != null ? !pointExpiredAt.equals(that.pointExpiredAt) : that.pointExpiredAt != null)
            return false;
        if (startsAt != null ? !startsAt.equals(that.startsAt) : that.startsAt != null)
            return false;
        if (endsAt != null ? !endsAt.equals(that.endsAt) : that.endsAt != null)
            return false;
        return messageFormat != null ? messageFormat.equals(that.messageFormat) : that.messageFormat == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its two halves. For id = 4294967301, which is
        // 2^32 + 5, the high half 1 and the low half 5 give 4.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + campaignType;
        result = 31 * result + (campaignTypeDisplay != null ? campaignTypeDisplay.hashCode() : 0);
        result = 31 * result + earningAmount;
        // 0.0f and -0.0f both test equal to +0.0f here and hash to 0, even though equals separates
        // them. Unequal objects sharing a hash is allowed.
        result = 31 * result + (earningRate != +0.0f ? Float.floatToIntBits(earningRate) : 0);
        result = 31 * result + (earningDisplay != null ? earningDisplay.hashCode() : 0);
        result = 31 * result + pointExpireHours;
        result = 31 * result + (pointExpiredAt != null ? pointExpiredAt.hashCode() : 0);
        result = 31 * result + (startsAt != null ? startsAt.hashCode() : 0);
        result = 31 * result + (endsAt != null ? endsAt.hashCode() : 0);
        result = 31 * result + (messageFormat != null ? messageFormat.hashCode() : 0);
        return result;
    }
}
