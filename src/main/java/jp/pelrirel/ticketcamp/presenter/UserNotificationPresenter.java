/*
 * Declares the user notification contract: the presenter loads, opens and deletes notifications,
 * resends the email activation and earns points from a parameter map. The view gets grouped
 * notifications with an unread count, earn-point results, a URI to show, or a typed error.
 */
package jp.pelrirel.ticketcamp.presenter;

import android.net.Uri;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.rest.entity.EarnPointResultEntity;
import jp.pelrirel.ticketcamp.viewmodel.NotificationItem;

public interface UserNotificationPresenter extends Presenter {

    void setView (UserNotificationView view);

    void getNotifications ();

    void openNotification (NotificationItem item);

    void deleteNotification (String token, @Nullable Uri uri);

    void resendEmailActivation ();
    
    void earnPoint (Map<String, String> params);

    /**
     * Plain codes 1 to 4 naming the failed request (loading, deleting, resending the activation
     * email or earning points), passed to showError.
     */
    @IntDef({ErrorType.GET, ErrorType.DELETE, ErrorType.RESEND_EMAIL, ErrorType.EARN_POINT})
    @Retention (RetentionPolicy.SOURCE)
    @interface ErrorType {
        int GET = 1;
        int DELETE = 2;
        int RESEND_EMAIL = 3;
        int EARN_POINT = 4;
    }

    interface UserNotificationView {
        /**
         * A LinkedHashMap iterates in insertion order, so the view sees the groups in the order
         * they were put in.
         */
        void showUserNotifications (
                LinkedHashMap<Integer, List<NotificationItem>> items,
                int unreadCount);

        void showEarnPointResult (EarnPointResultEntity result);

        void showNotificationUri (Uri uri);

        void onResendEmailActivation ();

        void confirmResendEmailActivation ();

        void showError (@ErrorType int type, Throwable t);
    }
}
