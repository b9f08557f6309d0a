package jp.pelrirel.ticketcamp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import jp.pelrirel.ticketcamp.activity.SplashActivity;
import jp.pelrirel.ticketcamp.service.MyGcmListenerService;
import jp.pelrirel.ticketcamp.view.tutorial.TutorialActivity;

/**
 * The README's start command: starts the API stand-in and the app from its launcher, then hands the
 * link in -Dlink to the activity whose manifest filter takes it, as the phone would; lets it settle
 * and prints the screens;
 * given -Dpush=title|message|url, it then delivers that push message, taps its notification and
 * prints the screen it opens.
 * Not a test: surefire runs it only when asked for with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void start() {
        Activity activity = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        String link = System.getProperty("link");
        if (link != null && !link.isEmpty()) {
            print(activity);
            Intent view = StandInRule.viewIntent(link);
            if (view == null) {
                System.out.println("== no activity of the app takes " + link);
                return;
            }
            activity = follow(Robolectric.buildActivity(classOf(view), view).setup().get());
        }
        print(activity);
        String push = System.getProperty("push");
        if (push != null && !push.isEmpty()) {
            // -Dpush=title|message|url: the GCM stand-in hands the message to the app's listener;
            // the notification it posts is then tapped.
            String[] parts = push.split("\\|", 3);
            Context app = RuntimeEnvironment.getApplication();
            Intent message = new Intent(app, MyGcmListenerService.class).putExtra("title", parts[0])
                    .putExtra("message", parts.length > 1 ? parts[1] : null)
                    .putExtra("url", parts.length > 2 ? parts[2] : null);
            Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
            Notification notification = Shadows.shadowOf((NotificationManager) app.getSystemService(
                    Context.NOTIFICATION_SERVICE)).getNotification(TicketCampApplication.NOTIFICATION_ID_GCM);
            System.out.println("== notification: " + Shadows.shadowOf(notification).getContentTitle()
                    + " — " + Shadows.shadowOf(notification).getContentText());
            try {
                notification.contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
            standIn.settle();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(classOf(next), next).setup().get();
                standIn.settle();
            }
            print(activity);
        }
    }

    /** Lets the activity settle and follows the activities it starts, past the tutorial. */
    private Activity follow(Activity activity) {
        standIn.settle();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        for (int hops = 0; next != null && hops < 3; hops++) {
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
            standIn.settle();
            if (activity instanceof TutorialActivity) {
                // A first run shows the tutorial: print it, then skip it as the user would.
                print(activity);
                activity.findViewById(R.id.tutorial_skip_button).performClick();
            }
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " — " + activity.getTitle());
        for (String line : StandInRule.screen(activity)) {
            System.out.println("  " + line);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
