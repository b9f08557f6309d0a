/*
 * Schedules and shows a one-off reminder notification about a ticket. setAlarm packs a URL, title
 * and ticker text into an explicit broadcast to this receiver and sets a wakeup alarm 24 hours
 * ahead. When the alarm fires, onReceive reads those extras back and posts a notification under id
 * 1, whose tap target getNotificationIntent builds from the URL. The keys ARG_URL, ARG_TITLE and
 * ARG_TICKER are the contract between the two halves.
 */
package jp.pelrirel.ticketcamp.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;

import java.net.URISyntaxException;
import java.util.Calendar;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;

public class LogoffReminderReceiver extends BroadcastReceiver {

    public static final String ARG_URL = "url";
    public static final String ARG_TITLE = "title";
    public static final String ARG_TICKER = "ticker";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Expects the extras written by setAlarm; getExtras() returns null for an intent that has
        // none, and the reads below would then throw.
        Bundle bundle = intent.getExtras();
        String url = bundle.getString(ARG_URL);
        String title = bundle.getString(ARG_TITLE);
        String ticker = bundle.getString(ARG_TICKER);
        int messageId = 1;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, messageId, getNotificationIntent(context, url), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.icon_notify_header)
                .setTicker(ticker)
                .setColor(ContextCompat.getColor(context, R.color.attention))
                .setContentTitle(title)
                .setContentText(ticker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            //noinspection deprecation
            notification = builder.getNotification();
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first removes any reminder still showing under the same id, so at most one
        // shows and the new one is posted afresh.
        notificationManager.cancel(messageId);
        notificationManager.notify(messageId, notification);
    }

    /**
     * Without a URL, or when it fails to parse, the result is the explicit MainActivity intent.
     * Otherwise Intent.parseUri builds it, and a plain URI such as the app prefix plus a ticket id
     * yields a view intent on that data.
     */
    private Intent getNotificationIntent(Context context, String url) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        if (url != null) {
            try {
                notificationIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Clearing component and selector and pinning the package keep the parsed intent
                // inside this app whatever the URI named. The flag mask below drops any URI read
                // or write grants it carried.
                notificationIntent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    notificationIntent.setSelector(null);
                }
                notificationIntent.setPackage(context.getPackageName());
                notificationIntent.setFlags(notificationIntent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            } catch (URISyntaxException e) {
                // The MainActivity intent assigned before the try is what gets returned here.
                e.printStackTrace();
            }
        }
        return notificationIntent;
    }

    /**
     * Needs a ticket whose event has a start date and a primary category. The ticker text is the
     * two-digit month, a slash and the two-digit day, followed by the category name.
     */
    public void setAlarm(Context context, CompactTicketEntity ticket) {
        // パラメータ生成
        final String date = DateFormat.format("MM", ticket.event.getStartDateTime()).toString() + "/" + DateFormat.format("dd", ticket.event.getStartDateTime()).toString();
        Intent intent = new Intent(context, LogoffReminderReceiver.class);
        // The app prefix followed by the ticket id; getNotificationIntent later turns it into the
        // tap target.
        intent.putExtra(LogoffReminderReceiver.ARG_URL, AppConfig.getAppURLPrefix() + ticket.getId());
        intent.putExtra(LogoffReminderReceiver.ARG_TITLE, context.getString(R.string.logoff_reminder_title));
        intent.putExtra(LogoffReminderReceiver.ARG_TICKER, context.getString(R.string.local_reminder_ticker, date, ticket.event.getPrimaryCategory().getName()));
        // Request code 0 with FLAG_UPDATE_CURRENT: while one is pending, the existing PendingIntent
        // takes this call's extras, and set() replaces its alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Fire 24 hours from now
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.HOUR, 24);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

}
