package jp.pelrirel.ticketcamp.detail;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.ApiStandIn;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.activity.NewTicketOptionsActivity;
import jp.pelrirel.ticketcamp.receiver.LogoffReminderReceiver;
import jp.pelrirel.ticketcamp.view.RatingListFragment;
import jp.pelrirel.ticketcamp.view.dialog.RecommendedSubscriptionsDialogFragment;
import jp.pelrirel.ticketcamp.view.filter.TicketHistoryFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketCommentView;
import jp.pelrirel.ticketcamp.view.widget.SwitchView;

import static jp.pelrirel.ticketcamp.StandInRule.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ticket detail: view, watch, comments, report, share, category subscription, the guest's reminder. */
@RunWith(RobolectricTestRunner.class)
public class TicketDetailTest {
    /**
     * JUnit creates a new test instance, and so a new StandInRule, for each test method; tests
     * read and edit the backend's JSON through its api field.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Opens a ticketcamp:// link in MainActivity, as IntentReceiver does. */
    private MainActivity open(String link) {
        // setup() takes the activity through create, start and resume, so the link's ACTION_VIEW
        // intent is handled as on a launch; settling before returning means callers read the
        // screen only after that.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        standIn.settle();
        return main;
    }

    private static void tap(MainActivity main, String text) {
        // Passes the activity's decor view, the root of its own window; dialogs have windows of
        // their own, which is what tapInDialog is for.
        StandInRule.tap(main.getWindow().getDecorView(), text);
    }

    private static void tapInDialog(String text) {
        // Targets only the most recently shown dialog, so when dialogs follow one another, as in
        // the delete-then-block test, each must be answered in the order it appears.
        StandInRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Sets the field's text directly, with no key events, before the form's send button is tapped.
     */
    private static void type(MainActivity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private boolean commentStored(long userId, String content) {
        // Scans every stored comment for one with this user_id and exactly this content, so
        // spacing must match; false also covers a comment that has been deleted.
        for (JsonElement e : standIn.api.data().getAsJsonArray("ticket_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").getAsLong() == userId && c.get("content").getAsString().equals(content)) {
                return true;
            }
        }
        return false;
    }

    /** Picks an item of the latest list dialog, as a tap on its row does. */
    private static void pick(String item) {
        // The first row whose item text contains the given string is clicked, so a short string
        // may match an earlier row; performItemClick with a null view still calls the list's
        // item-click listener with the row's position and id.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(item)) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("not in the list: " + item);
    }

    /** Opens the share dialog of the ticket and picks an entry; answers the activity it starts. */
    private Intent share(MainActivity main, String entry) {
        // Settles after the tap and after the pick; getNextStartedActivity takes the intent off
        // the shadow's queue, so each call answers only what this share started.
        tap(main, "シェア");
        standIn.settle();
        pick(entry);
        standIn.settle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aGuestSeesTheTicketItsSellerAndItsQuestions() {
        // Button labels appear in the screen text within square brackets, as the purchase button's
        // does here.
        List<String> screen = StandInRule.screen(open("ticketcamp://tickets/1001"));
        assertTrue(screen.contains("星空オーケストラ 全国ツアー2027 東京公演"));
        assertTrue(screen.contains("アリーナ席です。連番でお譲りします。"));
        assertTrue(screen.contains("たけし"));
        assertTrue(screen.contains("星空オーケストラの取引評価"));
        assertTrue(screen.contains("Aブロック10列目です。"));
        assertTrue(screen.contains("[購入を申し込む]"));
    }

    @Test
    public void aSeparableListingOfFiveShowsItsRange() {
        // Changes the seeded ticket before its link is opened, so the detail is built from a count
        // of 5 and shows its range as "1-5".
        standIn.api.byId("tickets", 3403).addProperty("count", 5);
        List<String> screen = StandInRule.screen(open("ticketcamp://tickets/3403"));
        assertTrue(screen.contains("1-5"));
    }

    /**
     * The tall qualifier gives the history list room for all its rows, so every description the
     * assertions look for is on screen.
     */
    @Config(qualifiers = "h1600dp")
    @Test
    public void viewedTicketsLeadTheTopHistoryTabOnceEach() {
        standIn.login("sakura@example.com", "sakura-pass");
        // 1003 is in her seeded history, after 3401.
        open("ticketcamp://tickets/1003");
        // Opened last, so 1001 should lead the history, ahead of 1003 although 1003 was viewed
        // before it and was already there.
        MainActivity main = open("ticketcamp://tickets/1001");
        // What Top's history tab shows.
        main.replaceFragment(TicketHistoryFragment.newInstance());
        standIn.settle();
        List<String> screen = StandInRule.screen(main);
        // 1001's description must come first, then 1003's, then that of an entry already in the
        // history; the check on >= 0 keeps a missing 1001, index -1, from passing.
        int viewedLast = screen.indexOf("アリーナ席です。連番でお譲りします。");
        int viewedFirst = screen.indexOf("大阪公演、2枚連番です。");
        assertTrue(viewedLast >= 0 && viewedLast < viewedFirst && viewedFirst < screen.indexOf("アリーナA 2枚連番です。"));
        // lastIndexOf equal to indexOf means 1003's text appears once, so viewing a ticket already
        // in the history does not add a second row for it.
        assertEquals(viewedFirst, screen.lastIndexOf("大阪公演、2枚連番です。"));
    }

    // A tall screen lays out every rating.
    @Config(qualifiers = "h1600dp")
    @Test
    public void readMoreListsAllTheRatingsOfTheSeller() {
        standIn.login("sakura@example.com", "sakura-pass");
        MainActivity main = open("ticketcamp://tickets/1001");
        tap(main, "評価をすべて見る");
        standIn.settle();
        // The rating list fragment must be the current one after the tap, not just its text
        // present.
        assertTrue(main.getCurrentFragment() instanceof RatingListFragment);
        assertTrue(StandInRule.screen(main).contains("連絡が少し遅かったです。"));
        // The newest of the seller's ratings is listed too.
        assertTrue(StandInRule.screen(main).contains("迅速にお支払いいただきました。"));
    }

    @Test
    public void theSellerOfACanceledOrderSeesHisCancellationFee() {
        standIn.login("takeshi@example.com", "takeshi-pass");
        // The fee line states 1,500 yen as 10% of the ticket price, which puts the seeded order's
        // price at 15,000 yen.
        List<String> screen = StandInRule.screen(open("ticketcamp://tickets/4007"));
        assertTrue(screen.contains("キャンセル料：1,500円（チケット代金の10%）"));
        assertTrue(screen.contains("お支払い期限：26/12/22(火)"));
    }

    @Test
    public void aUserTheSellerBlocksCanNeitherOfferNorAsk() {
        standIn.login("takeshi@example.com", "takeshi-pass");
        MainActivity main = open("ticketcamp://tickets/4004");
        List<String> screen = StandInRule.screen(main);
        assertTrue(screen.contains("ブロック中のユーザーのチケットには申し込めません"));
        assertTrue(screen.contains("[コメントできません]"));
        // The label alone is not enough; the comment button itself must be disabled.
        assertFalse(main.findViewById(R.id.ticket_detail_comment_btn).isEnabled());
    }

    @Test
    public void theOwnerSeesTheOfferOnHisTicket() {
        standIn.login("sakura@example.com", "sakura-pass");
        List<String> screen = StandInRule.screen(open("ticketcamp://tickets/4001"));
        assertTrue(screen.contains("1枚購入希望です。よろしくお願いします。"));
        assertTrue(screen.contains("[承認する]"));
    }

    @Test
    public void aWatchAddsTheTicketToTheWatchListAndOffersItsCategoryMail() {
        standIn.login("sakura@example.com", "sakura-pass");
        MainActivity main = open("ticketcamp://tickets/4004");
        tap(main, "お気に入りに追加");
        standIn.settle();
        // User 1's watch list must hold 4004 as a number after the tap and lose it after
        // unwatching; the dialog offering category mail is dismissed before the unwatch tap.
        assertTrue(standIn.api.data().getAsJsonObject("watch_lists").getAsJsonArray("1").contains(new JsonPrimitive(4004)));
        assertTrue(StandInRule.screen(main).contains("[新着通知を受け取る]"));
        ShadowDialog.getLatestDialog().dismiss();
        tap(main, "お気に入り解除");
        standIn.settle();
        assertFalse(standIn.api.data().getAsJsonObject("watch_lists").getAsJsonArray("1").contains(new JsonPrimitive(4004)));
    }

    @Test
    public void aGuestsFirstWatchRemindsHimADayLaterAndTheReminderOpensTheTicket() {
        MainActivity main = open("ticketcamp://tickets/4002");
        tap(main, "お気に入りに追加");
        standIn.settle();
        assertTrue(TicketCampApplication.getInstance().getPrefManager().getLocalSubscriptionIds().contains(4002L));
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The alarm must be set more than 23 hours ahead: 23 × 3600 × 1000 = 82,800,000 ms, below
        // a day's 86,400,000 ms, leaving an hour for time spent in the test.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 23 * 3600 * 1000L);

        // Delivers the alarm by hand: the receiver gets the intent saved in the alarm's
        // PendingIntent and must post notification 1, whose text begins with the event's date and
        // name.
        new LogoffReminderReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertTrue(shadowOf(notification).getContentText().toString().startsWith("03/20の星空オーケストラ"));
        // Sends the notification's saved intent as a broadcast and idles the main looper so it is
        // delivered; the activity it starts is then built, settled and must show ticket 4002's
        // description.
        app.sendBroadcast(shadowOf(notification.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        MainActivity reminded = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        standIn.settle();
        assertTrue(StandInRule.screen(reminded).contains("即購入できます。東京公演のスタンド席2枚連番です。"));
    }

    @Test
    public void theOwnerAnswersDeletesAQuestionAndBlocksItsAuthor() {
        standIn.login("takeshi@example.com", "takeshi-pass");
        MainActivity main = open("ticketcamp://tickets/1001");
        tap(main, "コメントに回答する");
        standIn.settle();
        type(main, R.id.comment_form_edt, "はい、2枚とも同じブロックです。");
        tap(main, "送信する");
        standIn.settle();
        // The answer is stored under user 2, the takeshi login.
        assertTrue(commentStored(2, "はい、2枚とも同じブロックです。"));
        assertTrue(StandInRule.screen(main).contains("はい、2枚とも同じブロックです。"));

        TicketCommentView comments = (TicketCommentView) main.findViewById(R.id.ticket_detail_comment);
        // Row 0 is user 1's question; its remove button leads to a confirmation, and after it a
        // second dialog whose "はい" blocks the question's author.
        comments.getCommentRowAt(0).findViewById(R.id.ticket_comment_remove).performClick();
        standIn.settle();
        tapInDialog("はい");
        standIn.settle();
        assertFalse(commentStored(1, "座席はアリーナの何列目くらいでしょうか？"));
        assertFalse(StandInRule.screen(main).contains("座席はアリーナの何列目くらいでしょうか？"));
        tapInDialog("はい");
        standIn.settle();
        // The block is stored in blocked_users under the owner's id 2, with the blocked user 1 as
        // its first entry.
        assertEquals(1, standIn.api.data().getAsJsonObject("blocked_users").getAsJsonArray("2").get(0)
                .getAsJsonObject().get("user_id").getAsLong());
    }

    @Test
    public void anEmptyQuestionIsRefusedAndABlacklistedWordIsSentOnlyWhenConfirmed() {
        standIn.login("sakura@example.com", "sakura-pass");
        MainActivity main = open("ticketcamp://tickets/1001");
        tap(main, "出品者に質問する");
        standIn.settle();
        // Spaces only count as empty: the error dialog is shown and closed with nothing stored.
        type(main, R.id.comment_form_edt, "   ");
        tap(main, "送信する");
        standIn.settle();
        assertTrue(StandInRule.screen(main).contains("内容を入力してください"));
        tapInDialog("閉じる");

        type(main, R.id.comment_form_edt, "直接取引できますか？");
        tap(main, "送信する");
        standIn.settle();
        // This text brings up a confirmation before sending; nothing is stored until its send
        // button is tapped.
        assertTrue(StandInRule.screen(main).contains("送信前の確認"));
        assertFalse(commentStored(1, "直接取引できますか？"));
        tapInDialog("送信する");
        standIn.settle();
        assertTrue(commentStored(1, "直接取引できますか？"));
    }

    @Test
    public void aReportNeedsAReasonAndADescriptionAndIsStored() {
        MainActivity main = open("ticketcamp://tickets/1002");
        tap(main, "このチケットを通報する");
        standIn.settle();
        tap(main, "通報する");
        standIn.settle();
        // With neither a reason nor a description, both messages are shown together, one per line,
        // and no report is stored.
        assertTrue(StandInRule.screen(main).contains("通報の種類を選択してください\n通報内容を入力してください"));
        tapInDialog("OK");
        assertEquals(0, standIn.api.data().getAsJsonArray("ticket_reports").size());

        tap(main, "通報の種類を選択してください");
        standIn.settle();
        pick("サイト外での直接取引を求めている");
        type(main, R.id.ticket_report_description_body_et, "電話番号での直接取引を持ちかけられました。");
        tap(main, "通報する");
        standIn.settle();
        JsonObject report = standIn.api.data().getAsJsonArray("ticket_reports").get(0).getAsJsonObject();
        assertEquals(1002, report.get("ticket_id").getAsLong());
        // The picked reason is stored as type 3.
        assertEquals(3, report.get("type").getAsInt());
        assertEquals("通報を受け付けました", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTicketIsSharedToTheBrowserTwitterAndLine() {
        MainActivity main = open("ticketcamp://tickets/1001");
        assertEquals(Uri.parse("https://shop.example/1001/"), share(main, "ブラウザで開く").getData());

        // The Twitter entry starts an intent that carries the tweet intent in EXTRA_INTENT; its
        // text starts with the app name and event name and ends with the venue and the ticket's
        // short link.
        String tweet = share(main, "Twitterでつぶやく").<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(tweet.startsWith("チケットマーケット\n星空オーケストラ 全国ツアー2027 東京公演 "));
        assertTrue(tweet.endsWith(" 東京ドームシティホール\nhttps://shop.example/-/r/1001/"));

        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(main.getPackageManager()).installPackage(line);
        assertTrue(share(main, "LINEで送る").getData().toString().startsWith("line://msg/text/"));
    }

    @Test
    public void subscribingFromAWatchSetsInstantAlertsForTheChosenEvents() {
        standIn.login("sakura@example.com", "sakura-pass");
        MainActivity main = open("ticketcamp://tickets/4004");
        tap(main, "お気に入りに追加");
        standIn.settle();
        tapInDialog("新着通知を受け取る");
        standIn.settle();
        NewTicketOptionsActivity options = Robolectric.buildActivity(NewTicketOptionsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        standIn.settle();
        ((SwitchView) options.findViewById(R.id.header_subscription_option_switch)).setState(true);
        standIn.settle();
        options.getSubmitButton().performClick();
        standIn.settle();
        assertTrue(StandInRule.screen(options).contains("通知を受け取る条件を選択してください"));
        tapInDialog("OK");

        ListView events = find(options.getWindow().getDecorView(), ListView.class);
        // Moves the list to its last row before an event there is tapped by its text.
        events.setSelection(events.getCount() - 1);
        standIn.settle();
        StandInRule.tap(options.getWindow().getDecorView(), "港町ベイスターズ 開幕2戦目");
        standIn.settle();
        options.getSubmitButton().performClick();
        standIn.settle();
        JsonObject alerts = null;
        // Keeps the options of the last subscription of user 1 for category 21; if there is none,
        // alerts stays null and the assertion throws.
        for (JsonElement sub : standIn.api.data().getAsJsonObject("subscriptions").getAsJsonArray("1")) {
            if (sub.getAsJsonObject().get("category_id").getAsLong() == 21) {
                alerts = sub.getAsJsonObject().getAsJsonObject("options");
            }
        }
        assertEquals("[4001]", alerts.get("event_ids").toString());
        // A successful submit must also finish the options activity.
        assertTrue(options.isFinishing());
    }

    /** The logged-in user's ticket list of a category, from its event list as a user gets there. */
    private MainActivity ticketList(long categoryId) {
        // For tests that need no lifecycle steps the controller is dropped.
        return ticketListController(categoryId).get();
    }

    private ActivityController<MainActivity> ticketListController(long categoryId) {
        // Logs in as sakura, starts MainActivity, opens the category with the flag set and taps
        // the "すべての公演" row; the controller is returned so a test can pause and resume the
        // activity.
        standIn.login("sakura@example.com", "sakura-pass");
        ActivityController<MainActivity> page = standIn.startMainController();
        page.get().openCategory(categoryId, true);
        standIn.settle();
        StandInRule.tapRow(page.get().getWindow().getDecorView(), "すべての公演");
        standIn.settle();
        return page;
    }

    /** Narrows the list to sets of two through its search screen, as a user does. */
    private void narrowToPairs(MainActivity main) {
        // Opens the search screen, picks the count of 2 and runs the search, settling after each
        // click.
        main.findViewById(R.id.search_button).performClick();
        standIn.settle();
        main.findViewById(R.id.count_2).performClick();
        standIn.settle();
        main.findViewById(R.id.search).performClick();
        standIn.settle();
    }

    private JsonObject subscription(long categoryId) {
        // Returns the first subscription of user 1 for the category, or null when there is none.
        for (JsonElement sub : standIn.api.data().getAsJsonObject("subscriptions").getAsJsonArray("1")) {
            if (sub.getAsJsonObject().get("category_id").getAsLong() == categoryId) {
                return sub.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void theListsSubscribeButtonSubscribesAndOffersInstantAlerts() {
        MainActivity main = ticketList(3001);
        main.findViewById(R.id.subscribe_button).performClick();
        standIn.settle();
        assertTrue(subscription(3001) != null);
        // After subscribing, the option button must be visible and the screen must offer alerts
        // with conditions.
        assertEquals(View.VISIBLE, main.findViewById(R.id.subscription_option_button).getVisibility());
        assertTrue(StandInRule.screen(main).contains("条件を指定して受け取る"));
    }

    @Test
    public void narrowingAListOffersTheRecommendedAlertsForThePickedEvents() {
        MainActivity main = ticketList(3001);
        narrowToPairs(main);
        // The label is read from resources so the tap matches the dialog's button; the dialog
        // shown after the search is kept as its decor view, and tapping subscribe with no event
        // picked shows the error.
        String subscribe = main.getString(R.string.button_subscribe_type_a);
        View recommended = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandInRule.tap(recommended, subscribe);
        standIn.settle();
        assertTrue(StandInRule.screen(main).contains(main.getString(R.string.fragment_subscription_option_button_error)));
        tapInDialog("OK");

        ListView events = find(recommended, ListView.class);
        events.setSelection(events.getCount() - 1);
        standIn.settle();
        StandInRule.tap(recommended, "さくらんぼシスターズ 冬ツアー2027 名古屋公演");
        StandInRule.tap(recommended, subscribe);
        standIn.settle();
        // The category is subscribed with the narrowed count and the picked event, as the list shows.
        JsonObject alerts = subscription(3001).getAsJsonObject("options");
        // The stored options hold the picked event 3303 and the count 2 from the search, and the
        // list shows them as "1/24、2枚".
        assertEquals("[3303]", alerts.get("event_ids").toString());
        assertEquals(2, alerts.get("count").getAsInt());
        assertTrue(StandInRule.screen(main).contains("1/24、2枚"));
    }

    @Test
    public void theRecommendedAlertsAskForAnEventBeforeTheyLoadAndAreSentAgainAfterAPause() {
        // Already subscribed to the category, so the picked events are sent at once.
        standIn.api.data().getAsJsonObject("subscriptions").getAsJsonArray("1").add(ApiStandIn.obj("category_id", 3001, "options", null));
        // The subscription seeded above has null options, and this user already has the category.
        ActivityController<MainActivity> page = ticketListController(3001);
        MainActivity main = page.get();
        String subscribe = main.getString(R.string.button_subscribe_type_a);
        // A one-element array, since the anonymous callback can only write through an effectively
        // final local.
        Dialog[] recommended = new Dialog[1];
        // Tapped as it opens, before its events have come.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                // Registered with recursive true, so nested fragments are reported too; subscribe
                // is tapped as soon as the dialog fragment starts, before a settle has let its
                // events in, which must show the error.
                if (f instanceof RecommendedSubscriptionsDialogFragment) {
                    recommended[0] = ((RecommendedSubscriptionsDialogFragment) f).getDialog();
                    StandInRule.tap(recommended[0].getWindow().getDecorView(), subscribe);
                }
            }
        }, true);
        narrowToPairs(main);
        assertTrue(StandInRule.screen(main).contains(main.getString(R.string.fragment_subscription_option_button_error)));
        tapInDialog("OK");

        ListView events = find(recommended[0].getWindow().getDecorView(), ListView.class);
        events.setSelection(events.getCount() - 1);
        standIn.settle();
        StandInRule.tap(recommended[0].getWindow().getDecorView(), "さくらんぼシスターズ 冬ツアー2027 名古屋公演");
        StandInRule.tap(recommended[0].getWindow().getDecorView(), subscribe);
        // The app leaves the foreground before the answer comes, and comes back.
        page.pause().resume();
        // After the pause, resume and a settle, the dialog must be closed and the picked event
        // stored.
        standIn.settle();
        assertFalse(recommended[0].isShowing());
        assertEquals("[3303]", subscription(3001).getAsJsonObject("options").get("event_ids").toString());
    }

    @Test
    public void aGuestsCategoryPicksAreSubscribedInOrderAtLogin() {
        // Two category ids saved as a guest's picks; logging in as takeshi, user 2, must subscribe
        // them in this order and leave the saved list empty.
        TicketCampApplication.getInstance().getPrefManager().saveCategoryIdsToSubscribe(Arrays.asList(12L, 21L));
        standIn.login("takeshi@example.com", "takeshi-pass");
        JsonArray subscribed = standIn.api.data().getAsJsonObject("subscriptions").getAsJsonArray("2");
        assertEquals(2, subscribed.size());
        assertEquals(12, subscribed.get(0).getAsJsonObject().get("category_id").getAsLong());
        assertEquals(21, subscribed.get(1).getAsJsonObject().get("category_id").getAsLong());
        assertTrue(TicketCampApplication.getInstance().getPrefManager().getCategoryIdsToSubscribe().isEmpty());
    }
}
