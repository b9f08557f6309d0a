/*
 * Maps a point-campaign entity to a PointCampaign model field for field, with no formatting or
 * calculation; EventConverter uses it for both event-level and group-level campaigns.
 */
package jp.pelrirel.ticketcamp.rest.converter;

import jp.pelrirel.ticketcamp.model.PointCampaign;
import jp.pelrirel.ticketcamp.rest.entity.PointCampaignEntity;

public class PointCampaignConverter {

    public static PointCampaign convert(PointCampaignEntity entity) {
        PointCampaign campaign = new PointCampaign();
        campaign.id = entity.getId();
        campaign.campaignType = entity.getCampaignType();
        campaign.campaignTypeDisplay = entity.getCampaignTypeDisplay();
        // The fixed earning amount, the earning rate and the prepared display text are all copied
        // as given; nothing here chooses between them.
        campaign.earningAmount = entity.getEarningAmount();
        campaign.earningRate = entity.getEarningRate();
        campaign.earningDisplay = entity.getEarningDisplay();
        campaign.pointExpireHours = entity.getPointExpireHours();
        campaign.pointExpiredAt = entity.getPointExpiredAt();
        campaign.startsAt = entity.getStartsAt();
        campaign.endsAt = entity.getEndsAt();
        campaign.messageFormat = entity.getMessageFormat();
        return campaign;
    }

}
