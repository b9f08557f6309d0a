/*
 * Relays a received broadcast to MainActivity. A NOTIFICATION_ACTION broadcast becomes a notify/
 * URI under the app prefix, carrying url and message. Any other broadcast passes on its own data
 * URI and title, then clears the notification named by its messageId.
 */
package jp.pelrirel.ticketcamp.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.MainActivity;

public class IntentReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION_ACTION = "ticketcamp_notification_action";

    @Override
    public void onReceive(Context context, Intent intent) {
        // TextUtils.equals accepts a null action, so a broadcast with no action goes to the else
        // branch.
        if (TextUtils.equals(intent.getAction(), NOTIFICATION_ACTION)) {
            Intent activityIntent = new Intent(context, MainActivity.class);
            activityIntent.setData(Uri.parse(AppConfig.getAppURLPrefix() + "notify/"));
            activityIntent.putExtra("url", intent.getStringExtra("url"));
            activityIntent.putExtra("message", intent.getStringExtra("message"));
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's context.
            // SINGLE_TOP hands the intent to a MainActivity already on top instead of stacking
            // another.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(activityIntent);
        } else {
            Intent activityIntent = new Intent(context, MainActivity.class);
            activityIntent.putExtra("title", intent.getStringExtra("title"));
            activityIntent.setData(intent.getData());
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(activityIntent);

            // Cancel the Notification
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Without a messageId extra, notification id 0 is cancelled.
            notificationManager.cancel(intent.getIntExtra("messageId", 0));
        }
    }

}
