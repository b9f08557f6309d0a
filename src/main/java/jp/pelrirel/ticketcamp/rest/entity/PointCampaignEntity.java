/*
 * Lombok @Data value holder, Serializable, for a point campaign: name, type code with display
 * text, earning amount and rate with display text, expiry settings, active period and a message
 * format.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class PointCampaignEntity implements Serializable {

    private static final long serialVersionUID = -1295909559875420410L;

    long id;
    String name;
    int campaignType;
    String campaignTypeDisplay;
    int earningAmount;
    float earningRate;
    String earningDisplay;
    int pointExpireHours;
    /**
     * Only this date is marked nullable, so callers check it before use.
     */
    @Nullable
    Date pointExpiredAt;
    Date startsAt;
    Date endsAt;
    String messageFormat;
}
