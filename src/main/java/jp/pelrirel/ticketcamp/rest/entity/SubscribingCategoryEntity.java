package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A category the user subscribes to, with the options of that subscription.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SubscribingCategoryEntity extends CategoryEntity {

    private static final long serialVersionUID = -7385160654500269555L;

    @Nullable
    CategorySubscriptionOptionEntity options;
}
