/*
 * Turns event group entities into display items for a venue screen. Each item keeps the id and
 * name, the first category's id and name, a ticket count formatted for the locale and the
 * breadcrumb text. fromEntities builds one item per entity and keeps the input order.
 */
package jp.pelrirel.ticketcamp.viewmodel.location;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.EventCategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;

public class VenueEventGroupItem {
    private long mId;
    private String mName;
    private long mCategoryId;
    private String mCategoryName;
    private String mTicketCount;
    private String mBreadcrumbsDisplay;

    public VenueEventGroupItem(EventGroupEntity entity) {
        mId = entity.getId();
        mName = entity.getName();

        List<EventCategoryEntity> categories = entity.getCategories();
        // With a null or empty category list, the category id stays at its default of 0 and the
        // name becomes an empty string rather than null.
        if (categories != null && !categories.isEmpty()) {
            // 最初に見つけたカテゴリーのみ使う
            EventCategoryEntity category = categories.get(0);
            mCategoryId = category.getId();
            mCategoryName = category.getName();
        } else {
            mCategoryName = "";
        }

        // Uses the default locale's grouping rules, so a count of 12345 becomes "12,345" in a
        // locale that groups with commas.
        mTicketCount = NumberFormat.getNumberInstance().format(entity.getTicketCount());
        mBreadcrumbsDisplay = entity.getBreadcrumbsDisplay();
    }

    public static List<VenueEventGroupItem> fromEntities(List<EventGroupEntity> entities) {
        ArrayList<VenueEventGroupItem> items = new ArrayList<>();
        // A null list throws a NullPointerException here; an empty list gives an empty result.
        for (EventGroupEntity entity : entities) {
            items.add(new VenueEventGroupItem(entity));
        }
        return items;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public long getCategoryId() {
        return mCategoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public String getTicketCount() {
        return mTicketCount;
    }

    public String getBreadcrumbsDisplay() {
        return mBreadcrumbsDisplay;
    }
}
