/*
 * Subscription options holding full EventEntity objects. toCompact turns them into the
 * CompactCategorySubscriptionOptionEntity form, which keeps only the event ids.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class CategorySubscriptionOptionEntity implements Serializable {

    private static final long serialVersionUID = -8074771244072061799L;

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
    List<EventEntity> events;

    /**
     * Copies the scalar options and replaces the events by their ids.
     */
    public CompactCategorySubscriptionOptionEntity toCompact() {
        CompactCategorySubscriptionOptionEntity compact = new CompactCategorySubscriptionOptionEntity();
        // The Integer and String options are copied as references, so a null option stays null in
        // the compact form.
        compact.setPriceLowerLimit(priceLowerLimit);
        compact.setPriceUpperLimit(priceUpperLimit);
        compact.setCount(count);
        compact.setOrigin(origin);
        compact.setQuery(query);
        // Always a new non-null list, left empty when events is null. Two events with ids 5 and 8
        // give [5, 8] in the same order.
        List<Long> eventIds = new ArrayList<>();
        if (events != null) {
            for (EventEntity event : events) {
                eventIds.add(event.getId());
            }
        }
        compact.setEventIds(eventIds);
        return compact;
    }
}
