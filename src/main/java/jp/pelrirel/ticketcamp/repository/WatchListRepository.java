/*
 * Declares watch-list reads and edits as RxJava Observables. Tickets can be fetched for given ids
 * or by page, limit, sort and status.
 */
package jp.pelrirel.ticketcamp.repository;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketWatcherEntity;

import rx.Observable;

public interface WatchListRepository {

    Observable<List<CompactTicketEntity>> getTickets(List<Long> ids);

    Observable<List<CompactTicketEntity>> getTickets(int page, int limit, String sort, String status);

    Observable<List<Long>> getAllIds();

    /**
     * add and remove both answer with a list of TicketWatcherEntity.
     */
    Observable<List<TicketWatcherEntity>> add(long ticketId);

    Observable<List<TicketWatcherEntity>> remove(long ticketId);

    Observable<Void> postWatchListsRead();
}
