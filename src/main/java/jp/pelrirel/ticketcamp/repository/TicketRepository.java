/*
 * Declares ticket reads and actions as RxJava Observables. They cover lists and counts for a
 * TicketListQuery, detail in two shapes, related tickets and categories, offers and their approval
 * or rejection, commissions, and comments.
 */
package jp.pelrirel.ticketcamp.repository;

import java.util.Date;
import java.util.List;

import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.rest.entity.AsyncTaskEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.OfferEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketCommentEntity;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;

import retrofit2.Response;

import rx.Observable;

public interface TicketRepository {

    /**
     * Wrapping the list in a retrofit Response keeps status and headers readable next to the body;
     * getRelatedTickets does the same.
     */
    Observable<Response<List<CompactTicketEntity>>> getTickets(TicketListQuery query);

    Observable<Integer> getTicketCount(TicketListQuery query);

    /**
     * getTicketDetail yields the app's Ticket model, while getTicketDetailExtended yields an
     * ExtendedTicketEntity for the same id.
     */
    Observable<Ticket> getTicketDetail(long id);

    Observable<ExtendedTicketEntity> getTicketDetailExtended(long id);

    Observable<Response<List<CompactTicketEntity>>> getRelatedTickets(long id);

    Observable<OfferEntity> offer(long ticketId, int version, String message, int count);

    /**
     * Approval and rejection answer with an AsyncTaskEntity rather than the changed offer; only
     * the buy-side approval takes an expiredAt date.
     */
    Observable<AsyncTaskEntity> approveSellOffer(long ticketId, long offerId);

    Observable<AsyncTaskEntity> approveBuyOffer(long ticketId, long offerId, Date expiredAt);

    Observable<AsyncTaskEntity> rejectOffer(long ticketId, long offerId);

    Observable<List<TicketCommentEntity>> getComments(long id);

    Observable<CommissionEntity> getCommission(long ticketId, int count);

    Observable<List<CategoryEntity>> getRelatedCategories(long id);

    /**
     * checkBlacklistWord asks the server to refuse blacklisted words (sent as "true"/"false").
     */
    Observable<TicketCommentEntity> postComment(long ticketId, String content, boolean checkBlacklistWord);

    Observable<TicketCommentEntity> deleteComment(long id, long commentId);
}
