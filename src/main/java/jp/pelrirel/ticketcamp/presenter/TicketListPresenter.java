/*
 * Declares the ticket list contract: the presenter loads category metadata and runs ticket
 * searches. The view receives tickets with the query and total, or a category with optional event
 * lists. getActivePointCampaign returns its answer directly and may return null.
 */
package jp.pelrirel.ticketcamp.presenter;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.viewmodel.point.PointCampaign;

public interface TicketListPresenter extends Presenter {

    void setView (TicketListView view);

    void getMetadata (long categoryId);

    void search (TicketListQuery query);

    @Nullable
    PointCampaign getActivePointCampaign (
            TicketListQuery query, List<Event> eventList);

    /**
     * SEARCH is 1 and METADATA is 1 << 1 = 2; showError takes one of them, so the view knows
     * whether the search or the metadata load failed.
     */
    @IntDef({ErrorType.SEARCH, ErrorType.METADATA}) @Retention(
            RetentionPolicy.SOURCE) @interface ErrorType {
        int SEARCH = 1;
        int METADATA = 1 << 1;
    }

    interface TicketListView {
        void showTickets (List<CompactTicketEntity> tickets, String query,
                int total);

        void showMetadata (CategoryEntity category,
                @Nullable List<Event> events,
                @Nullable List<EventGroupEntity> featuredEvents);

        void showError (@ErrorType int type, Throwable t);
    }
    
}
