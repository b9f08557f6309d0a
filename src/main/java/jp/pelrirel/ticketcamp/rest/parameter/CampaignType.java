/*
 * Campaign status codes 1 earned, 2 backed and 9 canceled, checked by lint through the source-only
 * @IntDef.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({CampaignType.EARNED, CampaignType.BACKED, CampaignType.CANCELED})
public @interface CampaignType {
    int EARNED = 1;
    int BACKED = 2;
    int CANCELED = 9;
}
