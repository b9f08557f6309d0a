package jp.pelrirel.ticketcamp.presenter;

import android.support.annotation.Nullable;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;

public interface EventListPresenter extends Presenter {

    interface EventListView {
        /**
         * A LinkedHashMap keeps the insertion order of its string keys. Groups and category may be
         * null.
         */
        void showEvents(LinkedHashMap<String, List<Event>> eventList, @Nullable List<EventGroupEntity> eventGroups, @Nullable CategoryEntity category);
        void showError(Throwable error);
    }

    void setView(EventListView view);

    /**
     * The overloads filter by query, by query plus date range, by event group, or by category
     * alone.
     */
    void getEvents(String query, int offset, String sort, long categoryId);

    void getEvents(String query, Date from, Date to, int offset, String sort, long categoryId);

    /**
     * Looks up by event group id and takes no query, sort or category.
     */
    void getEvents(long eventGroupId, int offset);

    void getEvents(long categoryId);
}
