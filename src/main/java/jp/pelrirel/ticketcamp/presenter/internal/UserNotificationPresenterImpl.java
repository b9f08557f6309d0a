package jp.pelrirel.ticketcamp.presenter.internal;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.presenter.UserNotificationPresenter;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.PointAPIService;
import jp.pelrirel.ticketcamp.rest.entity.UserNotificationEntity;
import jp.pelrirel.ticketcamp.rest.value.UserNotificationCategory;
import jp.pelrirel.ticketcamp.viewmodel.NotificationItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserNotificationPresenterImpl extends SubscribingPresenter implements UserNotificationPresenter {
    private UserNotificationView mView;
    private AccountAPIService mAccountService;
    private PointAPIService mPointService;

    @Override
    public void setView(UserNotificationView view) {
        mView = view;
    }

    public UserNotificationPresenterImpl(AccountAPIService accountService, PointAPIService pointService) {
        mAccountService = accountService;
        mPointService = pointService;
    }

    @Override
    public void onDestroy() {
        // The view is cleared before the parent teardown, so any callback that still arrives finds
        // null and skips the UI update.
        mView = null;
        super.onDestroy();
    }

    @Override
    public void getNotifications() {
        mSubscription.add(mAccountService.getUserNotifications()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        notifications -> {
                            if (mView != null ) {
                                // The count is the size of the raw list, so it counts every
                                // fetched notification, including those in categories that
                                // grouping leaves out.
                                mView.showUserNotifications(group(notifications), notifications.size());
                            }
                        },
                        e -> {
                            if (mView != null) {
                                mView.showError(1, e);
                            }
                        })
        );
    }

    @Override
    public void deleteNotification(String token, @Nullable Uri uri) {
        mSubscription.add(mAccountService.deleteUserNotification(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (o) -> {
                            // The URI is followed only after the server delete succeeds; if the
                            // delete fails, the error is shown and the URI is not opened.
                            if (uri != null) {
                                handleUri(uri);
                            }
                        },
                        e -> {
                            if (mView != null) {
                                mView.showError(2, e);
                            }
                        })
        );
    }

    @Override
    public void openNotification(NotificationItem item) {
        String deleteToken = item.getDeleteToken();
        Uri uri = item.getUri();
        // An item with a token is marked read first. An authenticated user deletes it on the
        // server, and the URI waits for that call. An anonymous user stores the token in
        // preferences, and the URI is followed at once.
        if (!TextUtils.isEmpty(deleteToken)) {
            if (UserContext.getInstance().isAuthenticated()) {
                deleteNotification(deleteToken, uri);
            } else {
                TicketCampApplication.getInstance().getPrefManager()
                        .addReadAnonymousUserNotificationToken(deleteToken);
                if (uri != null) {
                    handleUri(uri);
                }
            }
        } else if (uri != null) {
            handleUri(uri);
        }
    }

    @Override
    public void resendEmailActivation() {
        mSubscription.add(mAccountService.resendEmailActivation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (aVoid) -> {
                            if (mView != null) {
                                mView.onResendEmailActivation();
                            }
                        },
                        e -> {
                            if (mView != null) {
                                mView.showError(3, e);
                            }
                        })
        );
    }

    @Override
    public void earnPoint(Map<String, String> params) {
        mSubscription.add(mPointService.earnPoint(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        o -> {
                            if (mView != null) {
                                mView.showEarnPointResult(o);
                            }
                        },
                        o -> {
                            if (mView != null) {
                                mView.showError(4, o);
                            }
                        }));
    }

    /**
     * Keys come from UserNotificationCategory.CATEGORIES, so the LinkedHashMap keeps that fixed
     * category order whatever order the notifications arrive in.
     */
    private LinkedHashMap<Integer, List<NotificationItem>> group(List<UserNotificationEntity> notifications) {
        LinkedHashMap<Integer, List<NotificationItem>> map = new LinkedHashMap<>();
        List<Integer> keys = rx.Observable
                .from(UserNotificationCategory.CATEGORIES)
                .map(UserNotificationCategory::getKey)
                .toList()
                .toBlocking()
                .single();
        // Every category gets an empty list up front, so the add below needs no null check for
        // known categories.
        rx.Observable
                .from(keys)
                .forEach(k -> map.put(k, new ArrayList<>()));
        rx.Observable
                .from(notifications)
                .map(NotificationItem::new)
                .forEach(n -> map.get(n.getCategoryId()).add(n));
        // Empty categories are dropped by iterating the key list, not the map. For example, with
        // keys [1, 2, 3] and notifications only in category 2, the result is {2: [...]}.
        rx.Observable
                .from(keys)
                .filter(k -> map.get(k).isEmpty())
                .forEach(map::remove);
        return map;
    }

    /**
     * Only two account paths get special handling. Every other URI, including other account paths,
     * reaches showNotificationUri.
     */
    private void handleUri(Uri uri) {

        // accountイベントを処理
        if (uri.getScheme().equals("ticketcamp") && uri.getHost().equals("account")) {
            // 末尾のスラッシュを除去
            String path = uri.getPath();
            // Trailing slashes are stripped so that "/points/earn/" and "/points/earn//" match the
            // case labels.
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            switch (path) {
                case "/email-activation-resend":
                    if (mView != null) {
                        mView.confirmResendEmailActivation();
                    }
                    // Returning here skips the generic showNotificationUri fallback below.
                    return;
                case "/points/earn":
                    Map<String, String> map = new HashMap<>();
                    // Each query parameter becomes one entry, for example ?id=5&type=a gives {id:
                    // "5", type: "a"}. getQueryParameter returns only the first value of a
                    // repeated key.
                    for (String key : uri.getQueryParameterNames()) {
                        map.put(key, uri.getQueryParameter(key));
                    }
                    earnPoint(map);
                    return;
            }
        }

        // それ以外を処理
        if (mView != null) {
            mView.showNotificationUri(uri);
        }
    }
}
