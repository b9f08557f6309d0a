package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * EventParser re-reads a nested group by "id", "name" and the optional "point_campaign".
 */
@Data
public class EventGroupEntity implements Serializable {

    private static final long serialVersionUID = -5763276238569740866L;

    long id;
    String name;
    @Nullable
    PointCampaignEntity pointCampaign;
    List<EventCategoryEntity> categories;
    int ticketCount;
    String breadcrumbsDisplay;
}
