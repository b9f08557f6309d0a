/*
 * Reads and changes watch list data by combining two services. AccountAPIService supplies the
 * paged list and all ids, and it receives the watch-lists-read post. TicketAPIService looks
 * tickets up by id and adds or removes a watch. Every method subscribes on the io scheduler and
 * passes the service's result through unchanged.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.repository.WatchListRepository;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketWatcherEntity;

import rx.Observable;
import rx.schedulers.Schedulers;

public class WatchListRepositoryImpl implements WatchListRepository {
    private final AccountAPIService mAccountService;
    private final TicketAPIService mTicketService;

    @Inject
    public WatchListRepositoryImpl(AccountAPIService accountService, TicketAPIService ticketService) {
        mAccountService = accountService;
        mTicketService = ticketService;
    }

    @Override
    public Observable<List<CompactTicketEntity>> getTickets(int page, int limit, String sort, String status) {
        return mAccountService.getWatchList(page, limit, sort, status)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<CompactTicketEntity>> getTickets(List<Long> ids) {
        // Puts a comma after each id, e.g. [3, 7] gives "3,7,", an empty list gives an empty
        // string, and a null element becomes "null" through String.valueOf.
        StringBuilder idList = new StringBuilder();
        for(Long id : ids) {
            idList.append(String.valueOf(id)).append(",");
        }
        // Copies the builder's current contents into the string passed to lookup.
        String s = new String(idList);
        return mTicketService.lookup(s)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<Long>> getAllIds() {
        return mAccountService.getWatchListIds()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<TicketWatcherEntity>> add(long ticketId) {
        // Both add and remove return the service's list of watcher entities exactly as emitted.
        return mTicketService.watch(ticketId)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<TicketWatcherEntity>> remove(long ticketId) {
        return mTicketService.unWatch(ticketId)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> postWatchListsRead() {
        return mAccountService.postWatchListsRead()
                .subscribeOn(Schedulers.io());
    }

}
