/*
 * Rx function that maps a NotificationItem to its isNew result, giving one Boolean for each item.
 */
package jp.pelrirel.ticketcamp;

import jp.pelrirel.ticketcamp.viewmodel.NotificationItem;

import rx.functions.Func1;

final class IsNewNotificationFunc implements Func1<NotificationItem, Boolean> {
    private static final IsNewNotificationFunc instance = new IsNewNotificationFunc();

    private IsNewNotificationFunc() {}

    public static Func1<NotificationItem, Boolean> create() {
        return instance;
    }

    @Override
    public Boolean call(NotificationItem item) {
        // A null item throws a NullPointerException here.
        return item.isNew();
    }
}
