/*
 * Turns each incoming GCM message into one notification after caching its text and arrival time in
 * PreferenceManager. The tap fires a broadcast PendingIntent wrapping either a VIEW intent for the
 * app's own url or an IntentReceiver NOTIFICATION_ACTION intent, both limited to this package.
 */
package jp.pelrirel.ticketcamp.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.gcm.GcmListenerService;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.receiver.IntentReceiver;
import jp.pelrirel.ticketcamp.util.PreferenceManager;

/**
 * Shows a received push message (title, message, url) as a notification. Its tap goes to
 * IntentReceiver: a ticketcamp:// url opens its screen, a web page's url that page, any other
 * message the notification area.
 */
public class MyGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // The title falls back to the app name when the payload has no title key; message and url
        // may be null.
        String title = data.getString("title", getString(R.string.app_name));
        String message = data.getString("message");
        String url = data.getString("url");
        PreferenceManager prefManager = TicketCampApplication.getInstance().getPrefManager();
        prefManager.saveCachedPushMessage(message);
        prefManager.saveLastPushReceived(System.currentTimeMillis());

        Intent intent;
        // Only a url with the app's own prefix becomes a VIEW intent; a null url or any other url
        // takes the else branch, which carries the url and message as extras.
        if (url != null && url.startsWith(AppConfig.getAppURLPrefix())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.putExtra("title", title);
            intent.putExtra("messageId", TicketCampApplication.NOTIFICATION_ID_GCM);
        } else {
            intent = new Intent(IntentReceiver.NOTIFICATION_ACTION);
            intent.putExtra("url", url);
            intent.putExtra("message", message);
        }
        // Restricting the intent to this package keeps the broadcast inside the app.
        intent.setPackage(getPackageName());
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one pending intent and replaces
        // its extras, so the tap always carries the latest message's data.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, TicketCampApplication.NOTIFICATION_ID_GCM,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.icon_notify_header)
                .setTicker(message)
                .setColor(ContextCompat.getColor(this, R.color.attention))
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The same id on every message replaces the notification still shown instead of stacking a
        // new one.
        notificationManager.notify(TicketCampApplication.NOTIFICATION_ID_GCM, builder.build());
    }
}
