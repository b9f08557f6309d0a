/*
 * Holds one category's ids, names, counters, ancestor path and campaign as public fields, which
 * Category$$Parcelable copies into and out of Parcels. equals and hashCode compare values field by
 * field over the same twelve fields, so equal categories always hash alike.
 */
package jp.pelrirel.ticketcamp.model;

import java.util.List;

import org.parceler.Parcel;

/**
 * カテゴリ
 */
@Parcel
public class Category {
    public long id;
    public long parentId;
    public boolean leaf;
    public String name;
    public String seoName;
    public String kana;
    public String kanaGroup;
    public int upcomingEventCount;
    public int ticketCount;
    public int requestCount;
    public int subscriberCount;
    /**
     * Ordered path of CategoryNode entries. List equality compares element by element with
     * CategoryNode.equals, so two paths match only when their nodes are in the same order.
     */
    public List<CategoryNode> ancestors;
    /**
     * Travels with the category through Parcels but takes no part in equals or hashCode.
     */
    public Campaign campaign;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Category category = (Category) o;

        if (id != category.id) return false;
        if (parentId != category.parentId) return false;
        if (leaf != category.leaf) return false;
        if (upcomingEventCount != category.upcomingEventCount) return false;
        if (ticketCount != category.ticketCount) return false;
        if (requestCount != category.requestCount) return false;
        if (name != null ? !name.equals(category.name) : category.name != null) return false;
        if (seoName != null ? !seoName.equals(category.seoName) : category.seoName != null) return false;
        if (kana != null ? !kana.equals(category.kana) : category.kana != null) return false;
        if (kanaGroup != null ? !kanaGroup.equals(category.kanaGroup) : category.kanaGroup != null)
            return false;
        if (ancestors != null ? !ancestors.equals(category.ancestors) : category.ancestors != null)
            return false;
        return subscriberCount == category.subscriberCount;

    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XOR-ing its high and low halves. Each step then
        // multiplies the running result by 31 before adding the next field.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (parentId ^ (parentId >>> 32));
        result = 31 * result + (leaf ? 1 : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (seoName != null ? seoName.hashCode() : 0);
        result = 31 * result + (kana != null ? kana.hashCode() : 0);
        result = 31 * result + (kanaGroup != null ? kanaGroup.hashCode() : 0);
        result = 31 * result + upcomingEventCount;
        result = 31 * result + ticketCount;
        result = 31 * result + requestCount;
        result = 31 * result + (ancestors != null ? ancestors.hashCode() : 0);
        result = 31 * result + subscriberCount;
        return result;
    }
}
