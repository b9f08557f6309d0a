/*
 * Base of the recommendation fragments that gives each subclass the recommendation API service
 * from the shared service factory.
 */
package jp.pelrirel.ticketcamp.view.recommends;

import jp.pelrirel.ticketcamp.rest.RecommendationAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;

/**
 * Base of the category recommendation screens.
 */
public abstract class BaseRecommendationFragment extends TCBaseFragment {

    /**
     * Fetched from the factory on every call rather than cached in a field.
     */
    protected RecommendationAPIService getService() {
        return TicketCampServiceFactory.getInstance().getAPIService(RecommendationAPIService.class);
    }
}
