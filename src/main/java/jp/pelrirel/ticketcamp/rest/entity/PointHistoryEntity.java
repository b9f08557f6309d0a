/*
 * Serializable Lombok @Data record of one history entry: an amount, a type code with display text,
 * and a settlement date, order, ticket and campaign, each of which may be null.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * historyType 1 means earned points.
 */
@Data
public class PointHistoryEntity implements Serializable {

    private static final long serialVersionUID = 8929437152736084079L;

    int amount;
    int historyType;
    String historyTypeDisplay;
    @Nullable
    Date settledAt;
    @Nullable
    OrderEntity order;
    @Nullable
    CompactTicketEntity ticket;
    @Nullable
    PointCampaignEntity campaign;
}
