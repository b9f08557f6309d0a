/*
 * Serializable category record with Lombok accessors and value equality over every field. The
 * ancestors list and counts are kept as received, and campaign may be null.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Not final: SubscribingCategoryEntity extends it.
 */
@Data
public class CategoryEntity implements Serializable {

    private static final long serialVersionUID = -8392104122181591483L;

    long id;
    long parentId;
    boolean leaf;
    String name;
    String seoName;
    String kana;
    String kanaGroup;
    int ticketCount;
    int requestCount;
    int upcomingEventCount;
    int subscriberCount;
    int displayOrder;
    String leadParagraph;
    List<CategoryNodeEntity> ancestors;
    @Nullable
    CampaignEntity campaign;

    /**
     * Returns the same value as Lombok's generated isLeaf(), since both read the leaf field.
     */
    public boolean isLeafCategory() {
        return leaf;
    }
}
