/*
 * Loads ticket search results and category metadata through RxJava, delivers them to an attached
 * view on the Android main thread, and picks which point campaign applies to a query. A caller
 * attaches the view with setView and detaches it in onDestroy, and every result callback checks
 * for a null view, so results arriving after detach are dropped. Each subscription is added to
 * mSubscription from SubscribingPresenter. getActivePointCampaign, by contrast, is synchronous and
 * blocks only over an in-memory event list.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import android.support.annotation.Nullable;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.EventGroup;
import jp.pelrirel.ticketcamp.presenter.TicketListPresenter;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.repository.EventRepository;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.rest.converter.EventConverter;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.util.Trio;
import jp.pelrirel.ticketcamp.viewmodel.point.PointCampaign;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class TicketListPresenterImpl extends SubscribingPresenter implements TicketListPresenter {
    private final TicketListResponseParser mParser;
    private final TicketRepository mTicketRepository;
    private final EventRepository mEventRepository;
    private final CategoryRepository mCategoryRepository;

    /**
     * Null before setView and after onDestroy; every callback below checks it.
     */
    private TicketListView mView;

    @Inject
    public TicketListPresenterImpl(TicketListResponseParser parser,
                                   TicketRepository ticketRepository,
                                   EventRepository eventRepository,
                                   CategoryRepository categoryRepository) {
        mParser = parser;
        mTicketRepository = ticketRepository;
        mEventRepository = eventRepository;
        mCategoryRepository = categoryRepository;
    }

    @Override
    public void setView(TicketListView view) {
        mView = view;
    }

    @Override
    public void onDestroy() {
        // Cleared before calling super, so any result still delivered later reaches no view.
        mView = null;
        super.onDestroy();
    }

    @Override
    public void search(TicketListQuery query) {
        // Parsing runs on whatever thread the repository emits on; observeOn moves only the
        // delivery to the main thread. Failures go to the view with code 1, while metadata
        // failures use 2.
        mSubscription.add(
                mTicketRepository.getTickets(query)
                        .map(response -> mParser.parse(response))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                r -> {
                                    if (mView != null) mView.showTickets(r.getTickets(), r.getCursor(), r.getTotalCount());
                                },
                                e -> {
                                    if (mView != null) mView.showError(1, e);
                                }
                        )
        );
    }

    @Override
    public void getMetadata(long categoryId) {
        // Each event entity is converted, and toList emits the whole list once, only after the
        // source completes.
        Observable<List<Event>> eventListObservable =
                mEventRepository.getEvents(categoryId)
                        .flatMap(list -> Observable.from(list))
                        .map(entity -> EventConverter.convert(entity))
                        .toList();

        Observable<List<EventGroupEntity>> eventGroupListObservable =
                mCategoryRepository.getEventGroups(categoryId);

        Observable<CategoryEntity> categoryDetailObservable =
                mCategoryRepository.getCategoryDetail(categoryId);

        // zip waits for one item from each of the three sources and packs them as category,
        // events, groups, the order showMetadata takes; an error from any source ends the whole
        // load with code 2.
        mSubscription.add(
                Observable.zip(categoryDetailObservable, eventListObservable,
                        eventGroupListObservable,
                        (category, events, groups) -> new Trio<>(category, events, groups))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                r -> {
                                    if (mView != null)
                                        mView.showMetadata(r.first, r.second, r.third);
                                },
                                e -> {
                                    if (mView != null) mView.showError(2, e);
                                }
                        )
        );
    }

    /**
     * Precedence is event group id, then event id, then a shared-group fallback; returns null for
     * a null or empty event list.
     */
    @Nullable
    @Override
    public PointCampaign getActivePointCampaign(TicketListQuery query,
                                                @Nullable List<Event> events) {
        if (events == null || events.isEmpty()) {
            return null;
        }

        if (query.eventGroupId > 0) {
            // Events without a group are skipped; firstOrDefault always emits exactly one item,
            // possibly null, so single() cannot fail on an empty result.
            EventGroup group = Observable.from(events)
                    .filter(e -> e.group != null)
                    .map(e -> e.group)
                    .firstOrDefault(null, g -> g.id == query.eventGroupId)
                    .toBlocking()
                    .single();

            // If the group is missing or its campaign is inactive, null is returned at once, with
            // no fallback.
            return group != null && isActiveCampaign(group.pointCampaign) ?
                    new PointCampaign(group.pointCampaign) : null;
        }

        if (query.eventId > 0) {
            // Unlike the group case, an event id with no matching event falls through to the
            // fallback below.
            Event event = Observable.from(events)
                    .firstOrDefault(null, e -> e.id == query.eventId)
                    .toBlocking().single();

            if (event != null) {
                jp.pelrirel.ticketcamp.model.PointCampaign pointCampaign = event.getPointCampaign();
                return isActiveCampaign(pointCampaign) ? new PointCampaign(pointCampaign) : null;
            }
        }

        // Fall back to the first event's group campaign, only if all events share that group.
        final EventGroup group1 = events.get(0).group;

        // Without an active campaign on the first event's group there is nothing to fall back to.
        if (group1 == null || !isActiveCampaign(group1.pointCampaign)) {
            return null;
        }

        final long groupId = group1.id;

        // Looks for any event outside the first event's group, counting a missing group as
        // outside; for groups [5, 5, 7] it finds the third event and null is returned, while [5,
        // 5] yields group 5's campaign.
        Event otherEvent = Observable.from(events)
                .firstOrDefault(null, e -> e.group == null || e.group.id != groupId)
                .toBlocking()
                .single();

        if (otherEvent != null) {
            return null;
        }

        return new PointCampaign(group1.pointCampaign);
    }

    private boolean isActiveCampaign(@Nullable jp.pelrirel.ticketcamp.model.PointCampaign campaign) {
        // The end must be strictly after the current time, so a campaign ending at this very
        // moment counts as inactive.
        return campaign != null && campaign.endsAt.after(new Date());
    }
}
