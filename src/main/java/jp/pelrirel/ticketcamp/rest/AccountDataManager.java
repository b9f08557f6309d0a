/*
 * Keeps in-memory copies of the signed-in user's watch-list ticket IDs, subscribed event-category
 * IDs and per-status ticket counts, so screens can query them without a network round trip. The
 * constructor injects AccountAPIService, RxBus and WatchListRepository, then listens on the bus:
 * every WatchListAddEvent or WatchListRemoveEvent updates mWatchingTicketIds and rebroadcasts the
 * size as a WatchListChangeEvent. The add and delete methods post those events instead of editing
 * the set, so the bus handler is where watch-list membership changes. Category and count loads run
 * on the io scheduler and deliver results on the Android main thread, where the fields are
 * written.
 */
package jp.pelrirel.ticketcamp.rest;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.di.components.ApplicationComponent;
import jp.pelrirel.ticketcamp.model.EventCategory;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListAddEvent;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListChangeEvent;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListRemoveEvent;
import jp.pelrirel.ticketcamp.repository.WatchListRepository;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventCategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.SubscribingCategoryEntity;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.util.PreferenceManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AccountDataManager {
    @Inject
    AccountAPIService mService;
    @Inject
    RxBus mBus;
    @Inject
    WatchListRepository mWatchListRepository;

    /**
     * -1 means the watch list has not been loaded yet, as documented on getWatchListCount; after
     * that it always holds the current size of mWatchingTicketIds.
     */
    private int mWatchListCount = -1;
    /**
     * All six counters stay 0 until loadTicketCount succeeds and are overwritten on each success.
     */
    private int mActiveBuyingTicketCount = 0;
    private int mOrderedBuyingTicketCount = 0;
    private int mClosedBuyingTicketCount = 0;
    private int mActiveSellingTicketCount = 0;
    private int mOrderedSellingTicketCount = 0;
    private int mClosedSellingTicketCount = 0;
    /**
     * Guards against parallel category loads: it is set when a request starts and cleared by
     * either the success or the error callback.
     */
    private boolean mLoadingCategorySubscriptionList;

    /**
     * TicketCount の最終更新日時 (ミリ秒)
     */
    private long mTicketCountLastUpdated = 0;

    /**
     * CopyOnWriteArraySet gives each lookup a consistent snapshot without locking, and a set means
     * re-adding an ID leaves the size unchanged.
     */
    private CopyOnWriteArraySet<Long> mWatchingTicketIds = new CopyOnWriteArraySet<>();
    /**
     * subscribeCategory adds IDs here before the server replies and removes them again on failure.
     */
    private CopyOnWriteArraySet<Long> mSubscribingCategoryIds = new CopyOnWriteArraySet<>();

    public static AccountDataManager newInstance(ApplicationComponent applicationComponent) {
        return new AccountDataManager(applicationComponent);
    }

    public AccountDataManager(ApplicationComponent applicationComponent) {
        // Fills the @Inject fields; it must run before the subscription below, which dereferences
        // mBus.
        applicationComponent.inject(this);

        // 監視リストの内容をローカル（mWatchingTicketIds）に記録し続ける
        mBus.toEventSubscription(ev -> {
            // Any other event type, including the WatchListChangeEvent sent by setWatchListCount,
            // matches neither branch, so the handler does not feed back into itself. The count
            // comes from the set size, so a second add of ticket 5 keeps it unchanged.
            if (ev instanceof WatchListAddEvent) {
                mWatchingTicketIds.add(((WatchListAddEvent)ev).getTicketId());
                setWatchListCount(mWatchingTicketIds.size());
            } else if (ev instanceof WatchListRemoveEvent) {
                mWatchingTicketIds.remove(((WatchListRemoveEvent)ev).getTicketId());
                setWatchListCount(mWatchingTicketIds.size());
            }
        });
    }

    public AccountAPIService getService() {
        return mService;
    }

    /**
     * 「監視リスト」のアイテム数を取得する。
     * ※アイテム数は未取得を表す -1, 該当なしを表す 0 を含む。
     */
    public int getWatchListCount() {
        return mWatchListCount;
    }

    /**
     * 「監視リスト」のアイテム数を更新し、同時に WatchListChangeEvent を発行する。
     */
    private void setWatchListCount(int count) {
        mWatchListCount = count;
        // Each count change is broadcast, even when the value is the same as before.
        mBus.send(new WatchListChangeEvent(count));
    }

    /**
     * 「監視リスト」のアイテム数を読み込む。
     */
    public void loadWatchList() {
        mWatchListRepository.getAllIds()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ticketIds -> {
                    // The set is replaced wholesale by the repository's IDs; only this success
                    // callback writes, so after an error the set and count keep their previous
                    // values.
                    mWatchingTicketIds.clear();
                    mWatchingTicketIds.addAll(ticketIds);
                    setWatchListCount(ticketIds.size());
                }, new EmptyOnError());
    }

    public boolean isWatchingTicket(@NonNull CompactTicketEntity ticket) {
        return isWatchingTicket(ticket.getId());
    }

    public boolean isWatchingTicket(long ticketId) {
        return mWatchingTicketIds.contains(ticketId);
    }

    public void addTicketToWatchList(@NonNull CompactTicketEntity ticket) {
        addTicketToWatchList(ticket.getId());
    }

    public void addTicketToWatchList(long ticketId) {
        // Signed-in users go through the repository and the add event is sent only after it
        // succeeds; otherwise the ID is saved to preferences and the event is sent at once. Both
        // paths rely on the bus handler to record the ID.
        if (UserContext.getInstance().isAuthenticated()) {
            mWatchListRepository.add(ticketId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(watchers ->  {
                            // 成功！
                            mBus.send(new WatchListAddEvent(ticketId));
                        }, new EmptyOnError());
        } else {
            // Prefs に保存
            PreferenceManager prefManager
                    = TicketCampApplication.getInstance().getPrefManager();
            prefManager.saveSubscriptionLocal(ticketId);
            mBus.send(new WatchListAddEvent(ticketId));
        }
    }

    public void deleteTicketFromWatchList(@NonNull CompactTicketEntity ticket) {
        deleteTicketFromWatchList(ticket.getId());
    }

    /**
     * Unlike adding, removal always goes through the repository with no authentication check, and
     * the local set changes only after it succeeds.
     */
    private void deleteTicketFromWatchList(long ticketId) {
        mWatchListRepository.remove(ticketId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(watchers -> {
                    // 成功！
                    mBus.send(new WatchListRemoveEvent(ticketId));
                }, new EmptyOnError());
    }

    /**
     * Writes straight into the set without a bus event, so mWatchListCount and listeners are not
     * updated.
     */
    public void addWatchingTicketIds(List<Long> ticketIds) {
        mWatchingTicketIds.addAll(ticketIds);
    }

    /**
     * 「カテゴリ購読リスト」を読み込む。
     */
    public void loadCategorySubscriptionList() {
        loadCategorySubscriptionList(false, null, null);
    }

    /**
     * 「カテゴリ購読リスト」を読み込む。
     */
    public void loadCategorySubscriptionList(boolean force, @Nullable Action1<List<SubscribingCategoryEntity>> onSuccess, @Nullable Action1<Throwable> onError) {
        // 同時に複数のリクエストを実行させないようにする。
        if (!mLoadingCategorySubscriptionList || force) {
            // The flag is set before subscribing. With force the guard is skipped, so a forced
            // load can overlap a running one, and whichever finishes first clears the flag.
            mLoadingCategorySubscriptionList = true;

            getService().getCategorySubscriptions()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(categories -> {
                                mLoadingCategorySubscriptionList = false;
                                // Only a forced load clears the set first, dropping IDs the server
                                // no longer returns; a normal load only adds, so stale IDs remain
                                // until removeSubscribingCategoryId is called.
                                if (force) {
                                    mSubscribingCategoryIds.clear();
                                }
                                for (CategoryEntity c : categories) {
                                    mSubscribingCategoryIds.add(c.getId());
                                }
                                if (onSuccess != null) {
                                    onSuccess.call(categories);
                                }
                            },
                            (e) -> {
                                // Clearing the flag here too lets the next non-forced load run
                                // after a failure.
                                mLoadingCategorySubscriptionList = false;
                                if (onError != null) {
                                    onError.call(e);
                                }
                            }
                    );
        }
    }

    /**
     * 指定したイベントカテゴリが購読対象（要は「お気に入り」）か否かを返す。
     */
    public boolean isSubscribingCategory(@NonNull EventCategoryEntity category) {
        return isSubscribingCategory(category.getId());
    }

    /**
     * 指定したイベントカテゴリが購読対象（要は「お気に入り」）か否かを返す。
     */
    public boolean isSubscribingCategory(@NonNull EventCategory category) {
        return isSubscribingCategory(category.id);
    }

    /**
     * 指定したイベントカテゴリIDが購読対象（要は「お気に入り」）か否かを返す。
     */
    public boolean isSubscribingCategory(long categoryId) {
        return mSubscribingCategoryIds.contains(categoryId);
    }

    /**
     * 購読リストからイベントカテゴリを削除する。
     */
    public boolean removeSubscribingCategoryId(long categoryId) {
        return mSubscribingCategoryIds.remove(categoryId);
    }

    /**
     * イベントカテゴリを購読する（＝お気に入り登録する）。
     */
    public void subscribeCategory(long categoryId, @Nullable Action0 onSuccess, @Nullable Action0 onError) {
        // Prior membership is recorded so that a failure undoes only this call's add: if category
        // 7 was already subscribed and the request fails, 7 stays in the set.
        boolean contained = isSubscribingCategory(categoryId);
        mSubscribingCategoryIds.add(categoryId);  // 即時反映させる。
        getService().subscribeCategory(categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribers -> {
                    if (onSuccess != null) {
                        onSuccess.call();
                    }
                }, (e) -> {
                    if (!contained) {
                        mSubscribingCategoryIds.remove(categoryId);
                    }
                    if (onError != null) {
                        onError.call();
                    }
                });
    }

    /**
     * 複数のイベントカテゴリを順に「お気に入り」登録する。
     * 途中で失敗した場合、以降のカテゴリは処理されない。
     */
    public void bulkSubscribeCategory(List<Long> categoryIds, @Nullable Action0 onComplete) {
        // Works recursively: it subscribes to the first ID, and the success callback calls this
        // method on a copy without that ID. For [3, 8, 9] it runs 3, then [8, 9], then [9], then
        // [] which calls onComplete. The error callback is null, so a failure stops the chain and
        // onComplete is never called. The caller's list is only copied, never modified.
        if (categoryIds.size() > 0) {
            long categoryId = categoryIds.get(0);
            ArrayList<Long> next = new ArrayList<>(categoryIds);
            next.remove(0);
            subscribeCategory(categoryId, () -> bulkSubscribeCategory(next, onComplete), null);
        } else {
            if (onComplete != null) {
                onComplete.call();
            }
        }
    }

    /**
     * チケット件数を更新する
     */
    public void loadTicketCount(@Nullable Action0 onComplete, @Nullable Action0 onError) {
        getService().getTicketCounts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        // success
                        map -> {
                            Map<String, Integer> countMap;
                            // The timestamp is taken before parsing. A side missing from the
                            // response keeps its previous counts, while a missing status key
                            // inside a present side sets that count to 0.
                            mTicketCountLastUpdated = new Date().getTime();
                            if (map.containsKey("buying")) {
                                countMap = map.get("buying");
                                mActiveBuyingTicketCount = countMap.containsKey("active") ? countMap.get("active") : 0;
                                mOrderedBuyingTicketCount = countMap.containsKey("ordered") ? countMap.get("ordered") : 0;
                                mClosedBuyingTicketCount = countMap.containsKey("closed") ? countMap.get("closed") : 0;
                            }
                            if (map.containsKey("selling")) {
                                countMap = map.get("selling");
                                mActiveSellingTicketCount = countMap.containsKey("active") ? countMap.get("active") : 0;
                                mOrderedSellingTicketCount = countMap.containsKey("ordered") ? countMap.get("ordered") : 0;
                                mClosedSellingTicketCount = countMap.containsKey("closed") ? countMap.get("closed") : 0;
                            }
                            if (onComplete != null) {
                                onComplete.call();
                            }
                        },
                        // error
                        (e) -> {
                            if (onError != null) {
                                onError.call();
                            }
                        });
    }

    /**
     * 購入側の active 状態のチケット件数を取得する
     */
    public int getActiveBuyingTicketCount() {
        return mActiveBuyingTicketCount;
    }

    /**
     * 購入側の ordered 状態のチケット件数を取得する
     */
    public int getOrderedBuyingTicketCount() {
        return mOrderedBuyingTicketCount;
    }

    /**
     * 購入側の closed 状態のチケット件数を取得する
     */
    public int getClosedBuyingTicketCount() {
        return mClosedBuyingTicketCount;
    }

    /**
     * 出品中のチケット件数を取得する
     */
    public int getActiveSellingTicketCount() {
        return mActiveSellingTicketCount;
    }

    public int getOrderedSellingTicketCount() {
        return mOrderedSellingTicketCount;
    }

    public int getClosedSellingTicketCount() {
        return mClosedSellingTicketCount;
    }

    @Nullable
    public Date getTicketCountLastUpdated() {
        // Returns null when counts were never loaded or the time was reset to 0.
        return mTicketCountLastUpdated > 0 ? new Date(mTicketCountLastUpdated) : null;
    }

    /**
     * Reset to 0, the elapsed time checked by shouldUpdateTicketCount is measured from the epoch
     * and far exceeds its 600000 ms (10 × 60 × 1000) limit. So the next check asks for a reload,
     * and getTicketCountLastUpdated returns null.
     */
    public void resetTicketCountLastUpdated() {
        mTicketCountLastUpdated = 0;
    }

    /**
     * 更新が必要かをチェックする
     */
    public boolean shouldUpdateTicketCount() {
        // 一定期間以上経過していれば再取得すべき
        return (new Date().getTime() - mTicketCountLastUpdated) > 10 * 60 * 1000;
    }
}
