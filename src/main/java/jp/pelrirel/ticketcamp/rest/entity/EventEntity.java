/*
 * Serializable event record filled by Gson, holding place, schedule, ticket and request counts,
 * price ranges, categories, an optional group and point campaigns. Lombok @Data generates the
 * accessors, except the hand-written point campaign getter, which hasPointCampaign relies on.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class EventEntity implements Serializable{

    private static final long serialVersionUID = 4618994301803120847L;
    long id;
    public String name;

    PlaceEntity place;

    boolean canceled;

    boolean allDay;

    int ticketCount;
    int requestCount;

    int ticketMinPrice;
    int ticketMaxPrice;
    int requestMinPrice;
    int requestMaxPrice;

    @SerializedName("start_datetime")
    Date startDateTime;

    @SerializedName("end_datetime")
    Date endDateTime;

    @SerializedName("ticket_receipt_start_datetime")
    @Nullable
    Date ticketReceiptStartDateTime;

    /**
     * Gson fills this from the JSON flag no_regular_price.
     */
    @SerializedName("no_regular_price")
    boolean regularPriceProhibited;

    List<EventCategoryEntity> categories;

    @Nullable
    EventGroupEntity group;
    @Nullable
    PointCampaignEntity pointCampaign;
    @Nullable
    PointCampaignEntity upcomingPointCampaign;

    /**
     * Uses the resolved getter, so a campaign on the group alone counts, while
     * upcomingPointCampaign is never considered.
     */
    public boolean hasPointCampaign() {
        return getPointCampaign() != null;
    }

    // Falls back to the group's campaign when the event has none of its own
    @Nullable
    public PointCampaignEntity getPointCampaign() {
        return pointCampaign != null ? pointCampaign
                : group != null && group.getPointCampaign() != null ?
                group.getPointCampaign() : null;
    }

    /**
     * Expects categories to be non-null and non-empty; otherwise get(0) throws.
     */
    public EventCategoryEntity getPrimaryCategory() {
        return categories.get(0);
    }
}
