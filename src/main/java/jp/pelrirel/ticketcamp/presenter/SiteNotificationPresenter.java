/*
 * Declares a presenter that fetches site notifications with no arguments, and a view that receives
 * them as a NotificationItem list or an error.
 */
package jp.pelrirel.ticketcamp.presenter;

import java.util.List;

import jp.pelrirel.ticketcamp.viewmodel.NotificationItem;

public interface SiteNotificationPresenter extends Presenter {

    void setView (SiteNotificationView view);

    void getSiteNotifications ();

    interface SiteNotificationView {
        void showSiteNotifications (List<NotificationItem> items);

        void showError (Throwable t);
    }
}
