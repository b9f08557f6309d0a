package jp.pelrirel.ticketcamp.links;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.activity.DeepLinkActivity;
import jp.pelrirel.ticketcamp.service.GcmRegistrationIntentService;
import jp.pelrirel.ticketcamp.service.MyGcmListenerService;
import jp.pelrirel.ticketcamp.view.TCWebViewFragment;
import jp.pelrirel.ticketcamp.view.home.TopFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailFragment;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links into the app, in-app web pages and push messages. */
@RunWith(RobolectricTestRunner.class)
public class LinksAndPushTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Opens the link in DeepLinkActivity as the phone would, and the MainActivity it may start. */
    private MainActivity open(String link) {
        MainActivity activity = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        standIn.settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            standIn.settle();
        }
        return activity;
    }

    @Test
    public void aWebLinkOpensItsScreen() {
        assertTrue(open("https://market.example/-/r/tickets/1004").getCurrentFragment() instanceof TicketDetailFragment);
    }

    @Test
    public void aBadLinkShowsTopWithItsMessage() {
        MainActivity main = open("https://market.example/no-such-page");
        assertTrue(main.getCurrentFragment() instanceof TopFragment);
        assertEquals(main.getString(R.string.error_message_fail_to_access_page), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInAppWebPagesLinkOpensItsScreen() throws Exception {
        MainActivity main = open("ticketcamp://redirect?url=%2Fcampaigns%2Fwinter%2F&internal=1&login=0");
        assertTrue(main.getCurrentFragment() instanceof TCWebViewFragment);
        WebView web = (WebView) main.getCurrentFragment().getView().findViewById(R.id.webView);
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("https://market.example/campaigns/winter/", loaded.toString());
        // The host's part: the web view loads the page, here from the stand-in, and a tap on its
        // link goes to the web view's client.
        String page;
        try (Scanner in = new Scanner(new URL(standIn.api.getBaseUrl() + loaded.getPath().substring(1)).openStream(),
                "UTF-8")) {
            page = in.useDelimiter("\\A").next();
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof TicketDetailFragment);
    }

    @Test
    public void aPushMessageShowsANotificationWhoseTapOpensItsScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        standIn.login("sakura@example.com", "sakura-pass");
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmRegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(GcmRegistrationIntentService.class, registration).startCommand(0, 1);
        standIn.settle();
        assertTrue(standIn.api.requests.contains("POST account/device-tokens"));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        standIn.settle();
        Intent push = new Intent(app, MyGcmListenerService.class).putExtra("from", "000000000000")
                .putExtra("title", "値下げのお知らせ").putExtra("message", "ウォッチ中のチケットが値下げされました。")
                .putExtra("url", "ticketcamp://tickets/1004?pid=p-77");
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(TicketCampApplication.NOTIFICATION_ID_GCM);
        assertEquals("値下げのお知らせ", shadowOf(notification).getContentTitle());

        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // IntentReceiver starts the single-top MainActivity, which gets the link as a new intent.
        main.newIntent(shadowOf(main.get()).getNextStartedActivity());
        standIn.settle();
        assertTrue(main.get().getCurrentFragment() instanceof TicketDetailFragment);
        assertEquals("p-77", standIn.api.data().getAsJsonArray("push_notification_opens").get(0)
                .getAsJsonObject().get("pid").getAsString());
    }
}
