/*
 * Wraps TicketAPIService calls for ticket lists, counts, details, commissions, comments, offers
 * and related categories as RxJava observables that subscribe on the io scheduler. Most methods
 * forward their arguments unchanged. A few reshape input or output, turning a query object into a
 * map, a boolean into a string or a Date into the API date-time format. The three offer decisions
 * chain the service's reply through flatMap into poll, inherited from PollingRepository along with
 * the TaskAPIService given to the constructor. Callers of those three see what poll emits rather
 * than the first reply.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.rest.TaskAPIService;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;
import jp.pelrirel.ticketcamp.rest.converter.TicketConverter;
import jp.pelrirel.ticketcamp.rest.entity.AsyncTaskEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.OfferEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketCommentEntity;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.util.Formatter;

import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class TicketRepositoryImpl extends PollingRepository implements TicketRepository {
    private TicketAPIService mService;

    @Inject
    public TicketRepositoryImpl(TicketAPIService service, TaskAPIService taskService) {
        // The task service is given to the superclass to back the inherited poll; this class keeps
        // only the ticket service.
        super(taskService);
        mService = service;
    }

    @Override
    public Observable<Response<List<CompactTicketEntity>>> getTickets(TicketListQuery query) {
        return mService.getTickets(query.getQueryMap())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Integer> getTicketCount(TicketListQuery query) {
        // subscribeOn sets where subscription starts wherever it sits in the chain, so the map
        // placed after it still applies, and only the getCount() value reaches the caller.
        return mService.getTicketCount(query.getQueryMap())
                .subscribeOn(Schedulers.io())
                .map((count) -> count.getCount());
    }

    @Override
    public Observable<Ticket> getTicketDetail(long ticketId) {
        // Converts the raw entity with TicketConverter, so callers receive the Ticket model rather
        // than the service's entity.
        return mService.getTicketDetail(ticketId)
                .map((ticketEntity) -> TicketConverter.convert(ticketEntity))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ExtendedTicketEntity> getTicketDetailExtended(long ticketId) {
        return mService.getTicketDetailExtended(ticketId)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<CommissionEntity> getCommission(long ticketId, int count) {
        return mService.getCommission(ticketId, count)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Response<List<CompactTicketEntity>>> getRelatedTickets(long ticketId) {
        return mService.getRelatedTickets(ticketId)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<TicketCommentEntity>> getComments(long ticketId) {
        return mService.getComments(ticketId)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<TicketCommentEntity> postComment(long ticketId, String content, boolean checkBlacklistWord) {
        // The flag travels as a string, e.g. checkBlacklistWord=false sends "false".
        return mService.postComment(ticketId, content, checkBlacklistWord ? "true" : "false")
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<TicketCommentEntity> deleteComment(long ticketId, long commentId) {
        return mService.deleteComment(ticketId, commentId)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<OfferEntity> offer(long ticketId, int version, String message, int count) {
        return mService.offer(ticketId, version, message, count)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<AsyncTaskEntity> approveBuyOffer(long ticketId, long offerId, Date expiredAt) {
        // expiredAt is formatted with Formatter.formatApiDateTime before sending. Each item the
        // service emits is passed to poll, and the polled results are merged into the returned
        // stream, so an error from either step ends it.
        return mService.approveBuyOffer(ticketId, offerId, Formatter.formatApiDateTime(expiredAt))
                .subscribeOn(Schedulers.io())
                .flatMap((taskId) -> this.poll(taskId));
    }

    @Override
    public Observable<AsyncTaskEntity> approveSellOffer(long ticketId, long offerId) {
        return mService.approveSellOffer(ticketId, offerId)
                .subscribeOn(Schedulers.io())
                .flatMap((taskId) -> this.poll(taskId));
    }

    @Override
    public Observable<AsyncTaskEntity> rejectOffer(long ticketId, long offerId) {
        return mService.rejectOffer(ticketId, offerId)
                .subscribeOn(Schedulers.io())
                .flatMap((taskId) -> this.poll(taskId));
    }

    @Override
    public Observable<List<CategoryEntity>> getRelatedCategories(long ticketId) {
        return mService.getRelatedCategories(ticketId)
                .subscribeOn(Schedulers.io());
    }
}
