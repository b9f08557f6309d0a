/*
 * Loads and updates the user's notification settings through AccountAPIService and pushes the
 * results to an attached NotificationSettingView. getSettings fetches the options map and the
 * subscribed-category list together. updateNotificationOption posts a map and shows it back on
 * success. unSubscribeCategory removes a category remotely, updates the app's account data, tells
 * the view, then refetches the list. Each request runs on the io scheduler, delivers on the
 * Android main thread and is added to the inherited mSubscription. setView must come before any
 * request, because the error handler is bound as mView::showError when the request is made.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import android.support.annotation.VisibleForTesting;
import android.util.Pair;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.presenter.NotificationSettingPresenter;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.entity.SubscribingCategoryEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * REST API に接続して通知設定のデータの読み込み・更新を行う Presenter の本実装。
 */
public class NotificationSettingPresenterImpl extends SubscribingPresenter
        implements NotificationSettingPresenter {

    /**
     * Protected and visible for testing so tests can set or inspect the view directly; onDestroy
     * resets it to null.
     */
    @VisibleForTesting
    protected NotificationSettingView mView;

    private final AccountAPIService mService;

    @Inject
    public NotificationSettingPresenterImpl(AccountAPIService service) {
        mService = service;
    }

    @Override
    public void setView(NotificationSettingView view) {
        mView = view;
    }

    @Override
    public void onDestroy() {
        mView = null;
        super.onDestroy();
    }

    @Override
    public void getSettings() {
        // Both requests are only built here; zip subscribes to them and waits for one item from
        // each.
        Observable<Map<String, Integer>> optionsObservable = mService.getNotificationOptions();
        Observable<List<SubscribingCategoryEntity>> categoriesObservable = mService.getCategorySubscriptions();
        // zip pairs the first options map with the first category list. If options arrive first
        // they are held until the list arrives, and both are shown in one callback. If either
        // source fails, showError gets the error and the view is shown neither.
        mSubscription.add(
                Observable.zip(optionsObservable, categoriesObservable,
                        (options, subscribingCategoryEntities)
                                -> Pair.create(options, subscribingCategoryEntities)
                ).subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(
                         stringLongPair -> {
                             // Options are shown before categories within the same main-thread
                             // callback.
                             mView.showNotificationOptions(stringLongPair.first);
                             mView.showSubscribingCategories(stringLongPair.second);
                         }, mView::showError));
    }

    @Override
    public void updateNotificationOption(Map<String, Integer> options) {
        // On success the view is shown the map that was sent, not a copy read back from the
        // server.
        mSubscription.add(
                mService.postNotificationOptions(options)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                aVoid -> mView.showNotificationOptions(options),
                                mView::showError));
    }

    @Override
    public void unSubscribeCategory(final long categoryId) {
        mSubscription.add(
                mService.unSubscribeCategory(categoryId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                subscribers -> {
                                    // The app-wide account data manager may be null; the local
                                    // removal is then skipped, but the view is still notified and
                                    // the list reloaded.
                                    AccountDataManager accountDataManager =
                                            TicketCampApplication.getInstance().getAccountDataManager();
                                    if (accountDataManager != null) {
                                        accountDataManager.removeSubscribingCategoryId(categoryId);
                                    }
                                    mView.notifyUnSubscribed(categoryId);
                                    // The reload starts only after the server confirmed the
                                    // removal, so the list shown afterwards comes from the server.
                                    reloadSubscribingCategory();
                                },
                                mView::showError));
    }

    /**
     * Fetches only the category list, without the options, and hands it to the view to replace the
     * shown categories.
     */
    private void reloadSubscribingCategory() {
        mSubscription.add(
                mService.getCategorySubscriptions()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                mView::showSubscribingCategories,
                                mView::showError));
    }

}
