/*
 * Keeps a paging loader, a list adapter and an end-of-list flag for each of four ticket sort
 * orders, selected by the strings "price", "high-price", "event-date" and "new". Callers pass an
 * order to request a page, report its completion, clear its adapter, or read and update its flag,
 * and each call is routed to that order's objects. All four loaders report back to this instance,
 * which forwards the page number to the single Callback set by the owner. Adapters arrive through
 * setters, and isReady tells whether all four are in place.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.view.ticket.list.SectionedTicketListAdapter;
import jp.pelrirel.ticketcamp.view.ticket.list.TicketListAdapter;
import jp.pelrirel.ticketcamp.view.ticket.list.TicketListAdapterImpl;

class TicketListDataManager implements PagingLoaderManager.Callback {

    /**
     * Told which page to fetch whenever any of the four loaders asks for one; only the page number
     * is passed, not the order it belongs to.
     */
    public interface Callback {
        void onLoadWithPage(int page);
    }

    /**
     * One loader per sort order, so each order keeps its own page position.
     */
    private final PagingLoaderManager mLowPricePagingLoaderManager = new PagingLoaderManager();
    private final PagingLoaderManager mHighPricePagingLoaderManager = new PagingLoaderManager();
    private final PagingLoaderManager mDatePagingLoaderManager = new PagingLoaderManager();
    private final PagingLoaderManager mNewPagingLoaderManager = new PagingLoaderManager();

    private Callback mCallback;

    private TicketListAdapterImpl mLowPriceTicketListAdapter;
    private TicketListAdapterImpl mHighPriceTicketListAdapter;
    private SectionedTicketListAdapter mDateTicketListAdapter;
    private TicketListAdapterImpl mNewTicketListAdapter;

    /**
     * True once the order has no further tickets to load; changed only through updateNoMoreTicket.
     */
    private boolean mLowPriceNoMoreTicket = false;
    private boolean mHighPriceNoMoreTicket = false;
    private boolean mDateNoMoreTicket = false;
    private boolean mNewNoMoreTicket = false;

    /**
     * Registering this as the callback of every loader funnels all page requests through
     * onLoadWithPage.
     */
    TicketListDataManager() {
        mLowPricePagingLoaderManager.setCallback(this);
        mHighPricePagingLoaderManager.setCallback(this);
        mDatePagingLoaderManager.setCallback(this);
        mNewPagingLoaderManager.setCallback(this);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * An unknown or mistyped order string throws IllegalArgumentException instead of falling back
     * to some loader.
     */
    private PagingLoaderManager getLoaderManager(String order) {
        switch (order) {
            case "price":
                return mLowPricePagingLoaderManager;
            case "high-price":
                return mHighPricePagingLoaderManager;
            case "event-date":
                return mDatePagingLoaderManager;
            case "new":
                return mNewPagingLoaderManager;
            default:
                throw new IllegalArgumentException("unknown sort order: " + order);
        }
    }

    /**
     * ローダーに次のページの情報の読み込みを要求する.
     * @param order 読み込むページのソート順
     * @param refresh true: 一番最初のページから読み込む, false: 次ページから読み込む
     */
    void requestNextPage(String order, Boolean refresh) {
        // refreshPage returns the loader itself, so the reset to the first page happens before the
        // load is requested on that same loader.
        if (refresh) {
            getLoaderManager(order)
                .refreshPage()
                .requestLoad();
        } else {
            getLoaderManager(order)
                .requestLoad();
        }
    }

    /**
     * Hands the outcome of a load to that order's loader, which needs it to finish the pending
     * request.
     */
    public void requestComplete(String order, boolean result) {
        getLoaderManager(order).requestComplete(result);
    }

    public TicketListAdapter getAdapter(String order) {
        switch (order) {
            case "price":
                // A missing adapter is only logged and null is returned, so callers must handle
                // null; an unknown order is logged and then throws.
                if (mLowPriceTicketListAdapter == null) {
                    Crashlytics.log(Log.WARN, order, "mLowPriceTicketListAdapter == null");
                }
                return mLowPriceTicketListAdapter;
            case "high-price":
                if (mHighPriceTicketListAdapter == null) {
                    Crashlytics.log(Log.WARN, order, "mHighPriceTicketListAdapter == null");
                }
                return mHighPriceTicketListAdapter;
            case "event-date":
                if (mDateTicketListAdapter == null) {
                    Crashlytics.log(Log.WARN, order, "mDateTicketListAdapter == null");
                }
                return mDateTicketListAdapter;
            case "new":
                if (mNewTicketListAdapter == null) {
                    Crashlytics.log(Log.WARN, order, "mNewTicketListAdapter == null");
                }
                return mNewTicketListAdapter;
            default:
                String tag = TicketListDataManager.class.getSimpleName();
                Crashlytics.log(Log.WARN, tag, "getAdapter - unknown sort order: " + order);
                throw new IllegalArgumentException("unknown sort order: " + order);
        }
    }

    /**
     * アダプターのデータをすべて削除する.
     * @param order 削除対象のソート順
     */
    void clearAdapter(String order) {
        TicketListAdapter adapter = getAdapter(order);

        // Skips orders whose adapter was never set, but an unknown order still throws from
        // getAdapter.
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * すべてのアダプタのデータを削除する.
     */
    void clearAllAdapters() {
        // Each of the four orders is cleared in turn, and any order without an adapter yet is
        // passed over.
        clearAdapter("price");
        clearAdapter("high-price");
        clearAdapter("event-date");
        clearAdapter("new");
    }

    boolean getNoMoreTicket(String order) {
        switch (order) {
            case "price":
                return mLowPriceNoMoreTicket;
            case "high-price":
                return mHighPriceNoMoreTicket;
            case "event-date":
                return mDateNoMoreTicket;
            case "new":
                return mNewNoMoreTicket;
        }

        // An unknown order is read as having no more tickets to load.
        return true;
    }

    /**
     * Unknown orders are ignored without error, unlike the loader and adapter lookups, which
     * throw.
     */
    void updateNoMoreTicket(String order, Boolean result) {
        switch (order) {
            case "price":
                mLowPriceNoMoreTicket = result;
                return;
            case "high-price":
                mHighPriceNoMoreTicket = result;
                return;
            case "event-date":
                mDateNoMoreTicket = result;
                return;
            case "new":
                mNewNoMoreTicket = result;
                return;
        }
    }

    @Override
    public void onLoadWithPage(int page) {
        // setCallback must have been called before any loader asks for a page, as the call goes
        // straight to mCallback.
        mCallback.onLoadWithPage(page);
    }

    void setLowPriceTicketListAdapter(TicketListAdapterImpl lowPriceTicketListAdapter) {
        mLowPriceTicketListAdapter = lowPriceTicketListAdapter;
    }

    void setHighPriceTicketListAdapter(TicketListAdapterImpl highPriceTicketListAdapter) {
        mHighPriceTicketListAdapter = highPriceTicketListAdapter;
    }

    /**
     * Only the event-date adapter has a getter; it is the SectionedTicketListAdapter type, which
     * getAdapter returns only as TicketListAdapter.
     */
    SectionedTicketListAdapter getDateTicketListAdapter() {
        return mDateTicketListAdapter;
    }

    void setDateTicketListAdapter(SectionedTicketListAdapter dateTicketListAdapter) {
        mDateTicketListAdapter = dateTicketListAdapter;
    }

    void setNewTicketListAdapter(TicketListAdapterImpl newTicketListAdapter) {
        mNewTicketListAdapter = newTicketListAdapter;
    }

    /**
     * True only after all four setters have received non-null adapters; until then getAdapter may
     * return null for some order.
     */
    public boolean isReady() {
        return (mLowPriceTicketListAdapter != null)
            && (mHighPriceTicketListAdapter != null)
            && (mDateTicketListAdapter != null)
            && (mNewTicketListAdapter != null);
    }

}
