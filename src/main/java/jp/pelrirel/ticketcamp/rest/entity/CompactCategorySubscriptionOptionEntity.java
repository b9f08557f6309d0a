package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Request body of a category subscription: price_lower_limit, price_upper_limit, count, origin,
 * query and event_ids.
 */
@Data
public class CompactCategorySubscriptionOptionEntity implements Serializable {

    private static final long serialVersionUID = 578474499359670607L;

    @Nullable
    Integer priceLowerLimit;
    @Nullable
    Integer priceUpperLimit;
    @Nullable
    Integer count;
    @Nullable
    Integer origin;
    @Nullable
    String query;
    List<Long> eventIds;
}
