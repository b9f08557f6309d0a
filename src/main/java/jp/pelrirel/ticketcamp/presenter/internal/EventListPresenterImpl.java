/*
 * Loads event lists for a view, either every event of one category or one page filtered by
 * prefecture, dates, selling state, category or place, and groups the results by start date. Each
 * public getEvents overload funnels into the private getEvents(long, Map), which picks the
 * repository call, converts entities with EventConverter and groups them with dateEventMap. On the
 * first page of a positive category id the events are zipped with that category's event groups and
 * details. Results and errors reach the view on the main thread, and only while mView is non-null.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.presenter.EventListPresenter;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.repository.EventRepository;
import jp.pelrirel.ticketcamp.rest.converter.EventConverter;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;
import jp.pelrirel.ticketcamp.rest.parameter.Defaults;
import jp.pelrirel.ticketcamp.rest.query.EventListQueryBuilder;
import jp.pelrirel.ticketcamp.util.Trio;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class EventListPresenterImpl extends SubscribingPresenter implements EventListPresenter {
    @VisibleForTesting
    static final long PLACE_ID_UNSPECIFIED = -1L;
    /**
     * This negative routing id is passed by every query-based overload, so the categoryId > 0 test
     * fails and no groups or details are fetched; the real category id travels inside the query
     * map instead.
     */
    private static final long CATEGORY_ID_NO_EVENT_GROUP = -100L;

    private final EventRepository mEventRepository;
    private final CategoryRepository mCategoryRepository;

    private EventListView mView;

    @Inject
    public EventListPresenterImpl(EventRepository eventRepository,
                                  CategoryRepository categoryRepository) {
        mEventRepository = eventRepository;
        mCategoryRepository = categoryRepository;
    }

    @Override
    public void setView(EventListView view) {
        mView = view;
    }

    @Override
    public void onDestroy() {
        // The view is cleared before the superclass teardown, so a late result hits the null
        // checks and is dropped.
        mView = null;
        super.onDestroy();
    }

    @Override
    public void getEvents(long categoryId) {
        // A null query selects the whole-category repository call with page fixed at 1, so a
        // positive id takes the zipped path.
        getEvents(categoryId, null);
    }

    @Override
    public void getEvents(String prefecture, int page, String selling, long categoryId) {
        Map<String, String> query = buildQuery(prefecture, new Date(), null, page, selling, categoryId, PLACE_ID_UNSPECIFIED);
        getEvents(CATEGORY_ID_NO_EVENT_GROUP, query);
    }

    @Override
    public void getEvents(String prefecture, Date fromDate, Date toDate, int page, String selling, long categoryId) {
        Map<String, String> query = buildQuery(prefecture, fromDate, toDate, page, selling, categoryId, PLACE_ID_UNSPECIFIED);
        getEvents(CATEGORY_ID_NO_EVENT_GROUP, query);
    }

    @Override
    public void getEvents(long placeId, int page) {
        Map<String, String> query = buildQuery(null, new Date(), null, page, null, -1L, placeId);
        getEvents(CATEGORY_ID_NO_EVENT_GROUP, query);
    }

    private void getEvents(long categoryId, @Nullable Map<String, String> query) {
        Observable<List<EventEntity>> eventObservable;
        int page = 1;
        if (query == null) {
            // load all events for this category
            eventObservable = mEventRepository.getEvents(categoryId);
        } else {
            // load single page events
            eventObservable = mEventRepository.getEvents(query);
            // The page is parsed back from the query's "page" entry. It only matters when
            // categoryId is positive, which the shown overloads never combine with a query.
            page = Integer.valueOf(query.get("page"));
        }
        // This flattens, converts and re-collects every entity, so downstream receives one grouped
        // map once the repository observable completes.
        Observable<LinkedHashMap<String, List<Event>>> eventObservableForDisplaying = eventObservable
                .flatMap(events -> Observable.from(events))
                .map(entity -> EventConverter.convert(entity))
                .toList()
                .map(events -> dateEventMap(events));

        // For example, getEvents(5) runs with page 1 and takes the zipped branch, while a
        // prefecture query for page 2 routes with -100 and takes the plain branch.
        if (categoryId > 0 && page <= 1) {
            // the first page of a single category also loads its event groups and details
            getEvents(eventObservableForDisplaying,
                    mCategoryRepository.getEventGroups(categoryId),
                    mCategoryRepository.getCategoryDetail(categoryId));
        } else {
            getEvents(eventObservableForDisplaying);
        }
    }

    private void getEvents(Observable<LinkedHashMap<String, List<Event>>> eventsObservable) {
        // The subscription goes into the superclass's mSubscription. observeOn moves both
        // callbacks to the main thread before they touch the view.
        mSubscription.add(eventsObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(events -> {
                    if (mView != null) {
                        mView.showEvents(events, null, null);
                    }
                }, e -> {
                    if (mView != null) {
                        mView.showError(e);
                    }
                }));
    }

    private void getEvents(Observable<LinkedHashMap<String, List<Event>>> eventsObservable,
                           Observable<List<EventGroupEntity>> eventGroupsObservable,
                           Observable<CategoryEntity> categoryDetailObservable) {
        // zip waits until all three sources emit, so nothing is shown until events, groups and
        // details have all arrived. An error from any source goes to showError instead.
        mSubscription.add(Observable.zip(eventsObservable, eventGroupsObservable, categoryDetailObservable, (events, eventGroups, category) -> new Trio<>(events, eventGroups, category))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trio -> {
                    if (mView != null) {
                        mView.showEvents(trio.first, trio.second, trio.third);
                    }
                }, e -> {
                    if (mView != null) {
                        mView.showError(e);
                    }
                }));
    }

    /**
     * Null dates are left unset on the builder, and the limit is always Defaults.EVENT_LIST_LIMIT.
     * Other arguments, nulls included, pass straight through.
     */
    Map<String, String> buildQuery(String prefecture, Date fromDate, Date toDate, int page, String selling, long categoryId, long placeId) {
        EventListQueryBuilder builder = new EventListQueryBuilder()
                .setPrefecture(prefecture)
                .setPage(page)
                .setLimit(Defaults.EVENT_LIST_LIMIT)
                .setSelling(selling)
                .setCategoryId(categoryId)
                .setPlaceId(placeId);
        if (fromDate != null) {
            builder.setFromDate(fromDate);
        }
        if (toDate != null) {
            builder.setToDate(toDate);
        }
        return builder.toQueryMap();
    }

    // groups the events by start date, keeping the order in which the dates first appear
    LinkedHashMap<String, List<Event>> dateEventMap(List<Event> eventList) {
        // The LinkedHashSet drops repeated dates but keeps first-seen order, so for dates A, B, A
        // the keys become A then B. toBlocking returns synchronously because the source is an
        // in-memory list.
        LinkedHashSet<String> dates = Observable.from(eventList)
                .map(e -> e.startDateStr)
                .toList()
                .map(list -> new LinkedHashSet<>(list))
                .toBlocking()
                .first();
        LinkedHashMap<String, List<Event>> contents = new LinkedHashMap<>();
        for (String date : dates) {
            // Each date rescans the whole list, keeping the original order within a date, so A
            // above gets both of its events. TextUtils.equals also lets a null startDateStr form
            // its own group.
            List<Event> eventsForDateOnly = Observable.from(eventList)
                    .filter(e -> TextUtils.equals(date, e.startDateStr))
                    .toList()
                    .toBlocking()
                    .first();
            contents.put(date, eventsForDateOnly);
        }
        return contents;
    }
}
