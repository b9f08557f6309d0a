/*
 * Copies a campaign entity's banner HTML and message into a new Campaign model;
 * EventCategoryConverter uses it when a category carries a campaign.
 */
package jp.pelrirel.ticketcamp.rest.converter;

import jp.pelrirel.ticketcamp.model.Campaign;
import jp.pelrirel.ticketcamp.rest.entity.CampaignEntity;

public class CampaignConverter {

    public static Campaign convert(CampaignEntity entity) {
        Campaign campaign = new Campaign();
        campaign.bannerHtml = entity.getBannerHtml();
        campaign.message = entity.getMessage();
        return campaign;
    }

}
