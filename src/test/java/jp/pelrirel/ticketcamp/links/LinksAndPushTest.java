/*
 * Robolectric tests that drive the app from outside, the way links, web pages and push messages
 * reach it. Each link becomes a VIEW intent through StandInRule.viewIntent and runs through
 * DeepLinkActivity and, if that forwards, a new MainActivity; the test then checks which fragment
 * is shown. Web-page tests read the URL the WebView last loaded, fetch that page from standIn.api,
 * pull a link out of its HTML and hand it to the web view's client as a tap would. Push tests
 * start MyGcmListenerService with a message, fire the posted notification and deliver the
 * resulting intent to an existing MainActivity, with standIn.settle() after each step the next
 * assertion depends on.
 */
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
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.TCWebViewFragment;
import jp.pelrirel.ticketcamp.view.account.point.PointFragment;
import jp.pelrirel.ticketcamp.view.home.TopFragment;
import jp.pelrirel.ticketcamp.view.place.PlaceDetailFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links into the app, in-app web pages and push messages. */
@RunWith(RobolectricTestRunner.class)
public class LinksAndPushTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets its own rule and api
     * object.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Opens the link in DeepLinkActivity, which the manifest routes it to, and the MainActivity it may start. */
    private MainActivity open(String link) {
        Intent view = StandInRule.viewIntent(link);
        // viewIntent can return null for a URL the app does not take (see the webhost check
        // below); a null here fails with a NullPointerException, not an assertion message.
        assertEquals(DeepLinkActivity.class.getName(), view.getComponent().getClassName());
        // Assigning this to a MainActivity only compiles because DeepLinkActivity is a
        // MainActivity, so a link it shows itself comes back unchanged.
        MainActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        standIn.settle();
        // This pops the first intent the activity started. If there is one, a fresh MainActivity
        // is built from it whatever its component, and that activity is returned instead.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            standIn.settle();
        }
        return activity;
    }

    /** The host's part: the page at the url, here served by the stand-in, and the first of its links that holds part. */
    private String linkOn(String url, String part) throws Exception {
        try (Scanner in = new Scanner(new URL(standIn.api.getBaseUrl() + Uri.parse(url).getPath().substring(1)).openStream(),
                "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // page. part goes into the regex unquoted: an empty part matches the first href, and
            // group 1 is the attribute value without its quotes.
            Matcher link = Pattern.compile("href=\"([^\"]*" + part + "[^\"]*)\"").matcher(in.useDelimiter("\\A").next());
            // A page with no matching link fails here instead of returning null.
            assertTrue(link.find());
            return link.group(1);
        }
    }

    /** Hands the push to the app's listener and taps its notification; the single-top MainActivity gets the intent. */
    private Notification tapPush(ActivityController<MainActivity> main, String title, String message, String url)
            throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(app, MyGcmListenerService.class).putExtra("from", "000000000000")
                .putExtra("title", title).putExtra("message", message).putExtra("url", url);
        // create() runs onCreate before startCommand delivers the push with flags 0 and start id
        // 1.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under TicketCampApplication.NOTIFICATION_ID_GCM; if the
        // service posted nothing under that id, the next line throws.
        Notification notification = shadowOf(manager).getNotification(TicketCampApplication.NOTIFICATION_ID_GCM);
        // send() fires the content PendingIntent as a tap would, and idling the main looper lets
        // the start it causes be recorded before it is read.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent goes to the existing activity through newIntent, which calls
        // onNewIntent as a single-top launch does; no second MainActivity is built.
        main.newIntent(shadowOf(main.get()).getNextStartedActivity());
        standIn.settle();
        return notification;
    }

    @Test
    public void aWebLinkOpensItsScreen() {
        // The site's "-/r/tickets/<id>" web path maps to the ticket detail screen.
        assertTrue(open("https://market.example/-/r/tickets/1004").getCurrentFragment() instanceof TicketDetailFragment);
    }

    @Test
    public void aBadLinkShowsTopWithItsMessage() {
        // An unknown path still opens the app but falls back to Top, and the failure is only
        // reported through the toast checked next.
        MainActivity main = open("https://market.example/no-such-page");
        assertTrue(main.getCurrentFragment() instanceof TopFragment);
        assertEquals(main.getString(R.string.error_message_fail_to_access_page), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkWithoutItsIdLeavesTopShown() {
        // The two calls build separate activities. Without an id segment after the host, neither
        // link replaces Top.
        assertTrue(open("ticketcamp://categories").getCurrentFragment() instanceof TopFragment);
        assertTrue(open("ticketcamp://orders").getCurrentFragment() instanceof TopFragment);
    }

    @Test
    public void anInAppWebPagesLinkOpensItsScreen() throws Exception {
        MainActivity main = open("ticketcamp://redirect?url=%2Fcampaigns%2Fwinter%2F&internal=1&login=0");
        assertTrue(main.getCurrentFragment() instanceof TCWebViewFragment);
        WebView web = (WebView) main.getCurrentFragment().getView().findViewById(R.id.webView);
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("https://market.example/campaigns/winter/", loaded.toString());
        // A tap on the page's link goes to the web view's client.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, linkOn(loaded.toString(), ""));
        // The result being ticket detail shows that the first href on the campaign page is a
        // ticket link the client routes into the app.
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof TicketDetailFragment);
    }

    @Test
    public void aPushMessageShowsANotificationWhoseTapOpensItsScreen() throws Exception {
        standIn.login("sakura@example.com", "sakura-pass");
        // Logging in starts the registration service. Robolectric only records the start, so the
        // test builds and runs that service itself.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmRegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(GcmRegistrationIntentService.class, registration).startCommand(0, 1);
        standIn.settle();
        // api.requests holds one "METHOD path" string per call, so this proves the token was sent.
        assertTrue(standIn.api.requests.contains("POST account/device-tokens"));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        standIn.settle();
        Notification notification = tapPush(main, "値下げのお知らせ", "ウォッチ中のチケットが値下げされました。",
                "ticketcamp://tickets/1004?pid=p-77");
        assertEquals("値下げのお知らせ", shadowOf(notification).getContentTitle());
        assertTrue(main.get().getCurrentFragment() instanceof TicketDetailFragment);
        assertEquals("p-77", standIn.api.data().getAsJsonArray("push_notification_opens").get(0)
                .getAsJsonObject().get("pid").getAsString());
    }

    @Test
    public void aPhonesWebLinkOfTheSiteOpensItsScreenInTheApp() {
        assertTrue(open("https://market.example/venue/1").getCurrentFragment() instanceof PlaceDetailFragment);
        // The help host has no filter, so viewIntent gives null; such a URL reaches the app only
        // by push, as the last test shows.
        assertNull(StandInRule.viewIntent("https://webhost.example/help/ticket/"));
    }

    @Test
    public void aSlugLinkOpensItsCategoryWithTheSlugsTheAppsStartSaved() {
        // Main is started first so the app's start makes its categories/nodes request before the
        // link is opened.
        standIn.startMain();
        MainActivity main = open("https://item.market.example/hoshizora-orchestra-tickets");
        assertTrue(main.getCurrentFragment() instanceof TicketListFragment);
        // The category's display name on screen shows that the slug in the host's path was
        // resolved to its category.
        assertTrue(StandInRule.screen(main).contains("星空オーケストラ"));
        // Once a day: DeepLinkActivity's start asks no more.
        assertEquals(1, Collections.frequency(standIn.api.requests, "GET categories/nodes"));
    }

    @Test
    public void anInPageLinkOfTheHelpPagesOpensItsScreen() throws Exception {
        MainActivity main = open("ticketcamp://help/ticket");
        // find returns the WebView inside the help screen the custom-scheme link opened.
        WebView web = StandInRule.find(main.getCurrentFragment().getView(), WebView.class);
        // The help page's first href containing "/-/r/" is tapped, and it leads into the app.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, linkOn(shadowOf(web).getLastLoadedUrl(), "/-/r/"));
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof TicketDetailFragment);
    }

    @Test
    public void aLoggedInCampaignShowsItsPageOnceAndItsLinkOpensItsScreen() throws Exception {
        standIn.login("sakura@example.com", "sakura-pass");
        // The campaign needs the session from the login above; its web view is given a token
        // redirect URL on the tickets.example host.
        MainActivity main = open("ticketcamp://campaigns/fukubiki");
        TCBaseFragment campaign = main.getCurrentFragment();
        WebView web = StandInRule.find(campaign.getView(), WebView.class);
        // The web view's part: it loads the token redirect and hands the redirect to its client.
        HttpURLConnection redirect = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()
                .replace("https://tickets.example/", standIn.api.getBaseUrl())).openConnection();
        // Redirects are not followed, so the 3xx answer's Location header, read on the next line,
        // is the campaign page itself.
        redirect.setInstanceFollowRedirects(false);
        String page = redirect.getHeaderField("Location");
        // The client returns false for the campaign page, so the web view loads it in place and no
        // new fragment is pushed; assertSame below proves that.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page));
        standIn.settle();
        assertSame(campaign, main.getCurrentFragment());
        // A "/-/r/" link on that page leaves the web view and opens the points screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, linkOn(page, "/-/r/"));
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof PointFragment);
    }

    @Test
    public void aPushedWebPageOpensInTheWebViewTitledWithItsMessageAndItsLinksOpenTheirScreens() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        standIn.settle();
        tapPush(main, "お知らせ", "チケットの買い方をまとめました。", "https://webhost.example/help/ticket/");
        WebView web = StandInRule.find(main.get().getCurrentFragment().getView(), WebView.class);
        assertEquals("https://webhost.example/help/ticket/", shadowOf(web).getLastLoadedUrl());
        assertTrue(StandInRule.screen(main.get()).contains("チケットの買い方をまとめました。"));
        // A phone number on the page is handed to the phone.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0312345678");
        // Only the data of the started intent is checked; the tel: URI is passed through
        // unchanged.
        assertEquals(Uri.parse("tel:0312345678"), shadowOf(main.get()).getNextStartedActivity().getData());
        // Links on the pushed page are still routed into the app, which ends on ticket detail.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, linkOn(shadowOf(web).getLastLoadedUrl(), "/-/r/"));
        standIn.settle();
        assertTrue(main.get().getCurrentFragment() instanceof TicketDetailFragment);
    }
}
