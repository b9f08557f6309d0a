package jp.pelrirel.ticketcamp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.ApiStandIn;
import jp.pelrirel.ticketcamp.activity.SplashActivity;
import jp.pelrirel.ticketcamp.view.home.AnnounceFragment;
import jp.pelrirel.ticketcamp.view.home.NotificationsFragment;
import jp.pelrirel.ticketcamp.view.home.TopFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailFragment;
import jp.pelrirel.ticketcamp.view.tutorial.TutorialActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and home: launch, tutorial, Top/Home, drawer, notifications, announcements. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * Builds MainActivity directly rather than through SplashActivity, so the tutorial check is
     * bypassed; unlike StandInRule.startMain, it leaves the tutorial mission unmarked.
     */
    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        standIn.settle();
        return main;
    }

    @Test
    public void launchShowsTutorialOnlyOnTheFirstRun() {
        // Robolectric records the started activity instead of launching it, so the check reads the
        // recorded Intent's class name; with fresh preferences it must be the tutorial.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Marking the mission complete changes the next launch's target; a new SplashActivity is
        // built because the first one has already started its activity.
        TicketCampApplication.getInstance().getPrefManager().completeMission("tutorial");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchMessageShowsUntilItIsDismissed() {
        // The row is added before MainActivity is built, so the launch-message call made during
        // setup already returns it; id 7 is the value the read flag is checked for afterwards.
        standIn.api.data().getAsJsonArray("launch_messages").add(ApiStandIn.obj(
                "id", 7, "title", "メンテナンスのお知らせ", "html", "1月5日に<b>メンテナンス</b>を行います。"));
        MainActivity main = startMain();
        assertTrue(StandInRule.screen(main).contains("メンテナンスのお知らせ"));
        // The settle after dismissing lets the dismissal's follow-up work on the main looper run
        // before the read flag is checked.
        ShadowDialog.getLatestDialog().dismiss();
        standIn.settle();
        assertTrue(TicketCampApplication.getInstance().getPrefManager().isLaunchMessageRead(7));
    }

    @Test
    public void aNewerRequiredVersionBlocksTheAppWithAnUpdateDialog() {
        standIn.api.data().getAsJsonObject("app_version").addProperty("version", "6.5.0");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        standIn.settle();
        // The version is checked again when the app comes back from the background.
        main.pause().resume();
        // This settle lets the version call made on resume finish; screen() writes button texts in
        // brackets, which is why the expected text is "[アップデート]".
        standIn.settle();
        assertTrue(StandInRule.screen(main.get()).contains("[アップデート]"));
        // Back leaves it open.
        ShadowDialog.getLatestDialog().onBackPressed();
        // Still showing after onBackPressed means back did not cancel the dialog, so the user
        // cannot get past it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void maintenanceShowsTheServersNotice() {
        standIn.api.data().add("maintenance", ApiStandIn.obj("title", "メンテナンス中", "message", "ただいまメンテナンス中です。"));
        MainActivity main = startMain();
        assertTrue(StandInRule.screen(main).contains("ただいまメンテナンス中です。"));
        // Back leaves it open.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tutorialEndsOnItsLastPageInTheMainScreen() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        // Page index 3 is taken as the tutorial's last page; settle runs the page change's posted
        // work before the exit button's visibility is checked.
        pager.setCurrentItem(3);
        standIn.settle();
        assertTrue(tutorial.findViewById(R.id.tutorial_exit_button).isShown());

        // The click's started activity is only recorded, so the Intent and the mission flag can be
        // checked right away, without another settle.
        tutorial.findViewById(R.id.tutorial_exit_button).performClick();
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(TicketCampApplication.getInstance().getPrefManager().isMissionCompleted("tutorial"));
    }

    @Test
    public void homeShowsTheSiteCountsAndTheOfferRanking() {
        MainActivity main = startMain();
        assertTrue(main.getCurrentFragment() instanceof TopFragment);
        // The active listings and requests of every area's seed; offers rank 星空オーケストラ first.
        assertEquals(String.valueOf(standIn.active("ticket", null).size()), text(main, R.id.site_ticket_count));
        // Both expected counts come from StandInRule.active, which keeps the stored tickets with
        // status 0 and the given ticket_type, with null meaning every category; the count is
        // compared as a plain decimal string.
        assertEquals(String.valueOf(standIn.active("request", null).size()), text(main, R.id.site_request_count));
        ViewGroup ranking = main.findViewById(R.id.ranking_rows);
        // With the default seed, the ranking holds exactly two rows, and the first row's title
        // must be the expected event.
        assertEquals(2, ranking.getChildCount());
        assertEquals("星空オーケストラ", text(ranking.getChildAt(0), R.id.row_ranking_title));
        // Request lines are recorded as "METHOD path?query", so contains matches the banner call
        // only with this exact region parameter.
        assertTrue(standIn.api.requests.contains("GET site/banners?region=top-carousel"));
    }

    @Test
    public void topTabsShowMyWatchListAndNewTickets() {
        MainActivity main = startMain();
        standIn.login("sakura@example.com", "sakura-pass");
        // A new TopFragment replaces the one shown at launch, so its tabs load again with the
        // session that login has just set up.
        main.replaceFragment(TopFragment.newInstance());
        standIn.settle();
        ViewPager tabs = main.findViewById(R.id.view_pager);
        // Passing false jumps straight to the tab without a smooth scroll; settle then lets the
        // tab's calls finish before the screen is read.
        tabs.setCurrentItem(2, false);
        standIn.settle();
        // Her watch list, by event date: 1001 and 1002 are both for the Tokyo show.
        assertTrue(StandInRule.screen(main).contains("アリーナ席です。連番でお譲りします。"));
        // The expected heading embeds the number of active ticket rows in category 11 computed
        // from the seed, so it follows any change to the seed.
        tabs.setCurrentItem(3, false);
        standIn.settle();
        // She subscribes to 星空オーケストラ, with the listings of every area's seed.
        assertTrue(StandInRule.screen(main).contains(
                "星空オーケストラの新着チケット（" + standIn.active("ticket", 11L).size() + "件）"));
    }

    @Test
    public void drawerRowOpensItsScreen() {
        MainActivity main = startMain();
        // The drawer row is clicked without opening the drawer, because performClick does not need
        // the row to be on screen.
        main.findViewById(R.id.drawer_menu_announcement).performClick();
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof AnnounceFragment);
    }

    @Test
    public void announcementsListTheSiteNotices() {
        MainActivity main = startMain();
        // replaceFragment swaps the announcement list in directly instead of reaching it through
        // the drawer.
        main.replaceFragment(AnnounceFragment.newInstance());
        standIn.settle();
        assertTrue(StandInRule.screen(main).contains("年末年始のお問い合わせ対応について"));
        // The list must come from the notifications call made with the platform=android query.
        assertTrue(standIn.api.requests.contains("GET site/notifications?platform=android"));
    }

    @Test
    public void bellOpensMyNotificationsAndARowDeletesItAndOpensItsLink() {
        // The controller is kept because the link is later delivered through newIntent to this
        // same MainActivity instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        standIn.settle();
        standIn.login("sakura@example.com", "sakura-pass");
        main.findViewById(R.id.header_notification_layout).performClick();
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof NotificationsFragment);
        assertTrue(StandInRule.screen(main).contains("新着チケットのお知らせ"));

        // tap looks for the first TextView whose text equals the string, climbs to its nearest
        // clickable ancestor and clicks it; searching only the fragment's view keeps matching
        // texts elsewhere, such as in the drawer, out of reach.
        StandInRule.tap(main.getCurrentFragment().getView(), "チケットが閲覧されました");
        standIn.settle();
        // n-1-1 is expected to be the id of the row that was tapped, so deleting it is part of the
        // tap.
        assertTrue(standIn.api.requests.contains("DELETE account/notifications/n-1-1"));
        // The row's link goes out as a broadcast, and IntentReceiver opens MainActivity with it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The broadcast link is expected to be turned into a MainActivity start that carries the
        // link as its data.
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ticketcamp://tickets/1004", opened.getDataString());
        // MainActivity is single top: the link arrives as a new intent and opens its screen.
        controller.newIntent(opened);
        // Without this settle, the detail screen's transaction and its API calls would not have
        // run when the fragment is checked.
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof TicketDetailFragment);
    }

    /**
     * Reads the text from the activity's decor view, so any view in the window can be found by id.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Casts to TextView; an id missing from the tree makes findViewById return null, and reading
     * its text throws a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
