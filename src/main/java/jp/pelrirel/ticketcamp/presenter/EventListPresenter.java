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
     * The overloads filter by prefecture, by prefecture plus date range, by place, or by category
     * alone.
     */
    void getEvents(String prefecture, int page, String selling, long categoryId);

    void getEvents(String prefecture, Date fromDate, Date toDate, int page, String selling, long categoryId);

    /**
     * Events at one venue (place), from now on.
     */
    void getEvents(long placeId, int page);

    void getEvents(long categoryId);
}
