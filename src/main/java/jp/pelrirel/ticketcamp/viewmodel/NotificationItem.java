/*
 * Builds one uniform notification row from either a site-wide notification or a user notification.
 * Each constructor fills a different subset of fields, and the rest keep their defaults:
 * categoryId 0, isNew false, label and ticketId null. Site notifications use their publish date as
 * the message and carry a new badge for three days. User notifications carry a category, ticket
 * id, delete token and an optional "upcoming" label. getMessage and getUri derive display values
 * on each call from the stored fields.
 */
package jp.pelrirel.ticketcamp.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.text.TextUtilsCompat;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.SiteNotificationEntity;
import jp.pelrirel.ticketcamp.rest.entity.UserNotificationEntity;
import jp.pelrirel.ticketcamp.rest.entity.UserNotificationLabelEntity;
import jp.pelrirel.ticketcamp.rest.value.UserNotificationCategory;
import jp.pelrirel.ticketcamp.util.Clock;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.HtmlCompat;

import rx.Observable;

public class NotificationItem {
    private String title;
    private String message;
    private String url;
    @Nullable
    private String label = null;
    @Nullable
    private Long ticketId;
    private String deleteToken;
    private int categoryId = 0;
    private boolean isNew = false;

    public NotificationItem(SiteNotificationEntity siteNotification) {
        title = siteNotification.getTitle();
        // 日付はmessageに
        message = Formatter.getLongDateFormat().format(siteNotification.getPublishedAt());
        url = siteNotification.getUrl();

        // Evaluated once at construction against the Clock singleton's calendar, so the badge does
        // not update while the item lives.
        isNew = shouldShowNewBadge(Clock.getInstance().getCalendar(), siteNotification);
    }

    public NotificationItem(UserNotificationEntity userNotification) {
        title = userNotification.getTitle();
        message = userNotification.getMessage();
        categoryId = UserNotificationCategory.getKey(userNotification.getCategory());
        ticketId = userNotification.getTicketId();
        url = userNotification.getUrl();
        deleteToken = userNotification.getDeleteToken();

        // display classが"upcoming"の最初のlabelを取り出す.
        UserNotificationLabelEntity nullableLabel = Observable.from(userNotification.getLabels())
                .firstOrDefault(null, l -> l.getDisplayClass().equals("upcoming"))
                .toBlocking()
                .single();
        if (nullableLabel != null) {
            label = nullableLabel.getText();
        }
    }

    public String getUrl() {
        return url;
    }

    public String getDeleteToken() {
        return deleteToken;
    }

    private boolean shouldShowNewBadge(
            Calendar currentDate,
            SiteNotificationEntity siteNotification) {
        // The cutoff is the publish time plus three calendar days in the default zone, e.g.
        // published 10:00 on the 1st shows the badge until just before 10:00 on the 4th.
        final Calendar endDateTime = GregorianCalendar.getInstance();
        endDateTime.setTime(siteNotification.getPublishedAt());
        endDateTime.add(Calendar.DATE, 3);
        return currentDate.before(endDateTime);
    }

    public String getTitle() {
        return title;
    }

    /** チケットID付きの場合にメッセージを調整する */
    public CharSequence getMessage(Context context) {
        // With a ticket id, the message is HTML-encoded before it is placed into the HTML string
        // resource, so characters such as "<" display literally instead of being parsed as markup;
        // a null or empty message becomes "". Without a ticket id the raw message is returned,
        // which for site notifications is the formatted publish date.
        return ticketId == null ? message :
                HtmlCompat.fromHtml(
                        context.getString(R.string.notification_message_with_ticket_id,
                                TextUtils.isEmpty(message) ? "" : TextUtilsCompat.htmlEncode(message),
                                ticketId));
    }

    public boolean isNew() {
        return isNew;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public int getCategoryId() {
        return categoryId;
    }

    @Nullable
    public Uri getUri() {
        // A null or empty url gives null instead of a parsed empty Uri.
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }
}
