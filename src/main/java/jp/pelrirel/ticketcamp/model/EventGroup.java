/*
 * Holds an event group's id, name and point campaign as public fields that Parceler fills
 * directly, with value equality over all three.
 */
package jp.pelrirel.ticketcamp.model;

import org.parceler.Parcel;

@Parcel
public class EventGroup {

    public long id;
    public String name;
    public PointCampaign pointCampaign;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventGroup that = (EventGroup) o;

        if (id != that.id) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return !(pointCampaign != null ? !pointCampaign.equals(that.pointCampaign) : that.pointCampaign != null);

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves; for example, id 1
        // and id 1L<<32 both give 1.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (pointCampaign != null ? pointCampaign.hashCode() : 0);
        return result;
    }
}
