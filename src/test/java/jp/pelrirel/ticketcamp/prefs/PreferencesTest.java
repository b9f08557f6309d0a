/*
 * Drives the notification settings, category subscriptions, templates, blocks, contact form, chat
 * switch and event requests through real activities and fragments under Robolectric, then checks
 * both the visible text and the backend tables held by standIn.api. Most tests log in through
 * main(), act with click, type or StandInRule.tap, and call standIn.settle() before asserting, so
 * the screen and tables show the finished requests. Screens opened by the app are caught with
 * shadowOf(...).getNextStartedActivity() and replayed through start(), because Robolectric records
 * the intent without launching it. The tall screen qualifier keeps long lists laid out, so the row
 * helpers can find rows as child views.
 */
package jp.pelrirel.ticketcamp.prefs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.PreferenceRoutes;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.activity.CategorySubscriptionActivity;
import jp.pelrirel.ticketcamp.activity.ImportMatchedCategoriesActivity;
import jp.pelrirel.ticketcamp.activity.ImportMusicActivity;
import jp.pelrirel.ticketcamp.activity.MessageTemplateActivity;
import jp.pelrirel.ticketcamp.activity.NewTicketOptionsActivity;
import jp.pelrirel.ticketcamp.activity.PerformanceRegisterActivity;
import jp.pelrirel.ticketcamp.activity.SpotifyImportActivity;
import jp.pelrirel.ticketcamp.rest.entity.ContactGuideMessage;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.view.account.ContactFormFragment;
import jp.pelrirel.ticketcamp.view.account.UserBlacklistFragment;
import jp.pelrirel.ticketcamp.view.account.signup.MobileAuthFragment;
import jp.pelrirel.ticketcamp.view.invitation.InvitationCodeFragment;
import jp.pelrirel.ticketcamp.view.widget.SwitchView;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Preferences and support: notification settings, alerts, favourites, templates, blocks, contact. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PreferencesTest {
    /**
     * Shared by every test: it logs in, settles pending work, reads screen text and holds the
     * backend data that the assertions read back.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** The main screen with さくら logged in. */
    private MainActivity main() {
        // Logging in before the activity is built means the main screen starts with a session;
        // after the build, settle lets its first loads finish.
        standIn.login("sakura@example.com", "sakura-pass");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        standIn.settle();
        return main;
    }

    private void click(View view) {
        // performClick alone can leave requests pending, so each click settles before the test
        // looks at the screen or the tables.
        view.performClick();
        standIn.settle();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass rewrites the passed intent in place to target cls from the application context,
        // so an intent recorded from another activity can be started as the real screen; setup()
        // runs the lifecycle through resume.
        T activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        standIn.settle();
        return activity;
    }

    private List<String> screen(Activity activity) {
        return StandInRule.screen(activity);
    }

    private JsonObject table(String name) {
        // Returns the live object from the backend data, so later reads show whatever the app has
        // written since.
        return standIn.api.data().getAsJsonObject(name);
    }

    private List<Long> subscribedIds() {
        List<Long> ids = new ArrayList<>();
        // Subscriptions are stored per user under the key "1", the id the login returns for the
        // test account; the ids come back in stored order, with duplicates kept.
        for (JsonElement e : table("subscriptions").getAsJsonArray("1")) {
            ids.add(e.getAsJsonObject().get("category_id").getAsLong());
        }
        return ids;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean shown(Activity activity, int id) {
        // Only this view's own visibility is checked, not its parents', so a visible label inside
        // a hidden container still counts as shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void notificationSettingsShowTheStoredOptionsAndSaveAToggle() {
        MainActivity main = main();
        click(main.findViewById(R.id.drawer_menu_notification_settings));
        List<String> screen = screen(main);
        // These summaries come from the stored options and subscriptions, so this screen must
        // already have read them after one settle.
        assertTrue(screen.contains("首都圏、関西"));
        assertTrue(screen.contains("夕方、夜"));
        assertTrue(screen.contains("ひだまりシスターズ"));
        assertTrue(screen.contains("青空ガールズ"));
        SwitchView recommendation = main.findViewById(R.id.notification_recommendation_email);
        // The stored recommendation option starts off, and the later assertion expects a 1 after
        // one click, so a single tap turns it on.
        assertFalse(recommendation.getState());

        // The click goes to the row, not to the switch, so the row has to forward the toggle and
        // send it.
        click(main.findViewById(R.id.notification_recommendation_email_row));
        assertEquals(1, table("notification_options").getAsJsonObject("1").get("recommendation").getAsInt());
    }

    @Test
    public void aLongPressedCategoryIsUnsubscribed() {
        MainActivity main = main();
        click(main.findViewById(R.id.drawer_menu_notification_settings));
        // The long press has to land on the row, not on its label, and find climbs from the label
        // to the nearest long-clickable view.
        View row = find(main.findViewById(R.id.recycler), "青空ガールズ");
        row.performLongClick();
        // The long press opens a menu, and the delete entry is tapped by its text; settle then
        // lets the unsubscribe request finish.
        StandInRule.tap(row, "削除");
        standIn.settle();
        // 10002 is the category id the test expects for this row; the test checks both the stored
        // subscriptions and the list.
        assertFalse(subscribedIds().contains(10002L));
        assertFalse(screen(main).contains("青空ガールズ"));
    }

    /** The list row (the nearest long-clickable view) that shows the text; null if none does. */
    private static View find(View root, String text) {
        // The search is depth-first in child order and returns the first match; contentEquals
        // compares the text's characters, so styled text still matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            // The walk stops at the first long-clickable ancestor, or at the topmost View ancestor
            // if none is long-clickable, so a match never returns null.
            while (!v.isLongClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        // Hidden views are searched too, unlike the find in SellingTest, which only accepts shown
        // views.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The area dialog sends every key of its row, picked or not, and the summary follows.
    @Test
    public void areaPicksAreSavedForTheWholeRow() {
        MainActivity main = main();
        click(main.findViewById(R.id.drawer_menu_notification_settings));
        // Opening the row shows a list dialog; the latest dialog's decor view is searched because
        // the dialog is not part of the activity's views.
        click(main.findViewById(R.id.notification_marketing_category_area_row));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView areas = dialog.findViewById(R.id.base_list_dialog_list_view);
        // Item 0 is the first area in the dialog; the summary below shows it added to the two
        // areas already stored.
        areas.performItemClick(areas.getChildAt(0), 0, 0);
        click(dialog.findViewById(R.id.base_list_dialog_button));
        JsonObject options = table("notification_options").getAsJsonObject("1");
        // Kansai stays 1 because it was already stored, and okinawa is stored as an explicit 0,
        // not left out.
        assertEquals(1, options.get("marketing_category_area_hokkaido").getAsInt());
        assertEquals(1, options.get("marketing_category_area_kansai").getAsInt());
        assertEquals(0, options.get("marketing_category_area_okinawa").getAsInt());
        assertTrue(screen(main).contains("北海道、首都圏、関西"));
    }

    @Test
    public void alertOptionsNeedAnEventAndSaveTheChosenOne() {
        MainActivity main = main();
        click(main.findViewById(R.id.drawer_menu_notification_settings));
        // Tapping a subscribed category only records an intent to the options screen, so the test
        // replays it with start().
        StandInRule.tap(main.findViewById(R.id.recycler), "星空オーケストラ");
        Intent next = shadowOf(main).getNextStartedActivity();
        NewTicketOptionsActivity options = start(NewTicketOptionsActivity.class, next);

        // With the condition switch on and no event picked, submitting must show the error dialog
        // and send nothing; the dialog is dismissed so later taps reach the screen.
        click(((SwitchView) options.findViewById(R.id.header_subscription_option_switch)));
        click(options.getSubmitButton());
        assertTrue(screen(options).contains(options.getString(R.string.fragment_subscription_option_button_error)));
        ShadowDialog.getLatestDialog().dismiss();

        StandInRule.tap(options.getWindow().getDecorView(), "星空オーケストラ 全国ツアー2027 大阪公演");
        click(options.getSubmitButton());
        // The first stored subscription is the one this screen edits, and the event list is stored
        // as a JSON array of ids.
        JsonObject stored = table("subscriptions").getAsJsonArray("1").get(0).getAsJsonObject().getAsJsonObject("options");
        assertEquals("[102]", stored.get("event_ids").toString());
        assertTrue(options.isFinishing());
    }

    // With the condition switched off, the category's alert options are cleared.
    @Test
    public void switchingTheConditionOffClearsTheAlertOptions() {
        MainActivity main = main();
        click(main.findViewById(R.id.drawer_menu_notification_settings));
        StandInRule.tap(main.findViewById(R.id.recycler), "ひだまりシスターズ");
        NewTicketOptionsActivity options = start(NewTicketOptionsActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(screen(options).contains("ひだまりシスターズ 春のツアー2027 東京公演"));

        click(options.findViewById(R.id.header_subscription_option_switch));
        click(options.getSubmitButton());
        // The second subscription is this category's; isJsonNull needs the options key to be
        // present with a null value, because a missing key would make get return null and throw.
        assertTrue(table("subscriptions").getAsJsonArray("1").get(1).getAsJsonObject().get("options").isJsonNull());
        assertTrue(options.isFinishing());
    }

    @Test
    public void favouriteCategoriesGoFromGenresToRelatedOnesAndSubscribe() {
        // The screen is started before the login, and the genres and categories are still expected
        // to show.
        CategorySubscriptionActivity activity = start(CategorySubscriptionActivity.class, new Intent());
        standIn.login("sakura@example.com", "sakura-pass");
        assertTrue(screen(activity).contains("ロック・バンド"));
        assertTrue(screen(activity).contains("青空ガールズ"));
        TextView next = activity.findViewById(R.id.header_right_btn);
        click(next);
        // Pressing next with no leaf category checked shows the error dialog, which must be
        // dismissed before the list can be tapped.
        assertTrue(screen(activity).contains(activity.getString(R.string.dialog_message_no_category_leaf_selected)));
        ShadowDialog.getLatestDialog().dismiss();

        check(activity, R.id.category_group_list, "星空オーケストラ");
        click(next);
        // Related to 星空オーケストラ: the other leaves of ライブ・コンサート (other areas add some), most subscribed first.
        ListView leaves = activity.findViewById(R.id.recommended_category_list);
        // Starting at -1 leaves out the picked category itself, assuming it is one of the leaves
        // under parent 100; with three such leaves, others is 2.
        int others = -1;
        for (JsonElement e : standIn.api.data().getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            if (category.get("leaf").getAsBoolean() && category.get("parent_id").getAsLong() == 100) {
                others++;
            }
        }
        // The expected count is taken from the data, so adding categories to the backend tables
        // does not break the test.
        assertEquals(others, leaves.getAdapter().getCount());
        check(activity, R.id.recommended_category_list, "夜明けのギター");
        click(next);
        check(activity, R.id.recommended_category_list, "ミッドナイト・バンド");
        click(next);
        // Both picks, one from the genres and one from the related list, end up in the stored
        // subscriptions after the last next.
        assertTrue(subscribedIds().contains(10004L));
        assertTrue(subscribedIds().contains(12L));
    }

    private static void check(Activity activity, int listId, String name) {
        // Only rows that are attached as child views are searched, so a row scrolled off screen is
        // reported as missing.
        ListView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, name) != null) {
                // Adding getFirstVisiblePosition turns the child index into an adapter position
                // before the click is sent to the list's item listener.
                list.performItemClick(row, list.getFirstVisiblePosition() + i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Failing here gives the row's name in the message instead of a null pointer later on.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void spotifyArtistsAreMatchedToCategoriesAndSubscribed() throws Exception {
        // The listener started here is stopped in the finally block, so a failed assertion does
        // not leave it running for later tests.
        PreferenceRoutes.listenTls(standIn.api);
        try {
            importFromSpotify();
        } finally {
            PreferenceRoutes.stopTls();
        }
    }

    private void importFromSpotify() throws Exception {
        // Only the login and the main screen's setup are needed here; the returned activity is not
        // used.
        main();
        ImportMusicActivity music = start(ImportMusicActivity.class, new Intent());
        click(music.findViewById(R.id.spotify_import));
        SpotifyImportActivity spotify = start(SpotifyImportActivity.class, shadowOf(music).getNextStartedActivity());

        // The web view's part: it loads Spotify's sign-in, which sends it back to the app's
        // redirect address with the token.
        WebView web = StandInRule.find(spotify.getWindow().getDecorView(), WebView.class);
        // Redirects are not followed, so the sign-in response keeps its Location header, the
        // address the web view would be sent to.
        Response signIn = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build()).execute();
        // Passing that address to the web view's client copies what the web view does on a
        // redirect; the client then starts the next screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signIn.header("Location"));
        standIn.settle();

        ImportMatchedCategoriesActivity matched = start(ImportMatchedCategoriesActivity.class,
                shadowOf(spotify).getNextStartedActivity());
        // Followed and top artists that have a category, most subscribed first.
        assertEquals(3, ((ListView) matched.findViewById(R.id.matched_category_list)).getAdapter().getCount());
        // The matched list must show a category the account does not subscribe to yet, or the
        // subscribe step below would prove nothing.
        assertTrue(screen(matched).contains("月あかりユニット"));
        // One button subscribes all the matched categories; the stored subscriptions then hold
        // both checked ids.
        click(matched.findViewById(R.id.button_related_dialog));
        assertTrue(subscribedIds().contains(10004L));
        assertTrue(subscribedIds().contains(10003L));
    }

    @Test
    public void invitationCodeShowsTheCodeAndCopiesIt() {
        MainActivity main = main();
        main.replaceFragment(InvitationCodeFragment.newInstance());
        standIn.settle();
        assertTrue(screen(main).contains("SAKURA1"));
        // The code and the amount come from the account's invitation data after the fragment's
        // load settles.
        assertTrue(screen(main).contains("500"));
        // No settle is needed before the clipboard is read, so the copy is expected to happen
        // inside the click.
        main.findViewById(R.id.fragment_invitation_code_image_btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SAKURA1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void messageTemplatesAreListedAndAnEmptyOneIsRefused() {
        main();
        MessageTemplateActivity templates = start(MessageTemplateActivity.class,
                new Intent().putExtra("management", true).putExtra("filter", "all"));
        assertTrue(screen(templates).contains("お礼（取引完了）"));
        assertTrue(screen(templates).contains("ご挨拶"));
        // A template that belongs to another user must not be listed, even with the "all" filter.
        assertFalse(screen(templates).contains("たけしの定型文"));

        click(templates.findViewById(R.id.create));
        TextView save = templates.findViewById(R.id.header_right_btn);
        // Saving with an empty title and content shows the error dialog and adds nothing; it is
        // dismissed before the fields are typed.
        click(save);
        assertTrue(screen(templates).contains(templates.getString(R.string.message_template_edit_error_empty)));
        ShadowDialog.getLatestDialog().dismiss();

        type(templates, R.id.message_template_edit_title, "発送予定");
        type(templates, R.id.message_template_edit_content, "週末に発送します。");
        click(save);
        // The saved template shows on the list after the save settles, which means the list
        // reloads or adds it.
        assertTrue(screen(templates).contains("発送予定"));
    }

    // The site's default templates can't be removed; her own ones can.
    @Test
    public void onlyOwnTemplatesAreRemovable() {
        main();
        MessageTemplateActivity templates = start(MessageTemplateActivity.class,
                new Intent().putExtra("management", true).putExtra("filter", "all"));
        View list = templates.findViewById(R.id.recycler);
        // A long press on a site template shows the not-removable dialog and no delete control.
        find(list, "お礼（取引完了）").performLongClick();
        standIn.settle();
        assertTrue(screen(templates).contains(templates.getString(R.string.error_message_not_removable)));
        ShadowDialog.getLatestDialog().dismiss();

        View own = find(list, "入金確認");
        own.performLongClick();
        // The own template's long press shows a delete button inside the row itself, found by id
        // under that row.
        click(own.findViewById(R.id.delete));
        assertFalse(screen(templates).contains("入金確認"));
        // byId returns null once the row with id 10003 is gone from the message_templates table.
        assertEquals(null, standIn.api.byId("message_templates", 10003));
    }

    @Test
    public void blockedUsersAreListedAndOneIsUnblockedAfterTheConfirm() {
        MainActivity main = main();
        main.replaceFragment(UserBlacklistFragment.newInstance());
        standIn.settle();
        assertTrue(screen(main).contains("はると"));
        assertTrue(screen(main).contains("ゆうき"));
        View row = find(main.findViewById(R.id.recycler), "はると");
        // The remove button only asks first; nothing is unblocked until the dialog's yes button is
        // tapped.
        click(row.findViewById(R.id.remove_button));
        assertTrue(screen(main).contains("はるとさんのブロックを解除しますか？"));
        StandInRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.button_yes));
        standIn.settle();
        assertFalse(screen(main).contains("はると"));
        // The account had two blocked users on screen; one is left in the table after the confirm.
        assertEquals(1, table("blocked_users").getAsJsonArray("1").size());
    }

    @Test
    public void contactFromTheOrderPageIsPresetAndAnEmptyMessageIsRefused() {
        MainActivity main = main();
        // As the order page's cancel-contact menu opens it: trade subject, cancel guide, ticket id.
        main.replaceFragment(ContactFormFragment.newInstance(12, Collections.singletonList(new ContactGuideMessage(
                main.getString(R.string.order_section_title_cancel), main.getString(R.string.order_cancel_notice))), 1001));
        standIn.settle();
        // The guide passed to newInstance is shown on the form, and subject 12 is shown as the
        // trade subject.
        assertTrue(screen(main).contains(main.getString(R.string.order_cancel_notice)));
        assertEquals(main.getString(R.string.contact_subject_trade), ((TextView) main.findViewById(R.id.form_subject)).getText().toString());
        // The mail field is filled from the logged-in account.
        assertEquals("sakura@example.com", ((TextView) main.findViewById(R.id.form_mail)).getText().toString());
        // No settle follows this click, so the empty content error is expected to show straight
        // away, without a request.
        main.findViewById(R.id.form_send_btn).performClick();
        assertTrue(shown(main, R.id.form_content_error_label));

        type(main, R.id.form_content, "取引をキャンセルしたいです。");
        click(main.findViewById(R.id.form_send_btn));
        JsonObject sent = standIn.api.data().getAsJsonArray("contacts").get(0).getAsJsonObject();
        // Subject 12 and ticket 1001 from newInstance are sent with the typed content as the first
        // stored contact.
        assertEquals(12, sent.get("subject").getAsInt());
        assertEquals(1001, sent.get("ticket_id").getAsLong());
        assertEquals("取引をキャンセルしたいです。", sent.get("content").getAsString());
    }

    // A subject is required, the address must be one, and a ticket id a positive number.
    @Test
    public void contactFormChecksSubjectAddressAndTicketId() {
        MainActivity main = main();
        // Subject 0, no guides and ticket 0 open the form with no subject chosen.
        main.replaceFragment(ContactFormFragment.newInstance(0, null, 0));
        standIn.settle();
        type(main, R.id.form_content, "ポイントが付与されていません。");
        click(main.findViewById(R.id.form_send_btn));
        assertTrue(shown(main, R.id.form_subject_error_label));

        click(main.findViewById(R.id.form_subject));
        // Item 3 of the subject dialog is a subject that asks for a ticket id; the last assertion
        // shows it is stored as subject 15.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertTrue(shown(main, R.id.form_ticket_id_container));
        type(main, R.id.form_mail, "sakura");
        click(main.findViewById(R.id.form_send_btn));
        assertEquals("正しくメールアドレスを入力してください。", ((TextView) main.findViewById(R.id.form_mail_error_message)).getText().toString());

        type(main, R.id.form_mail, "sakura@example.com");
        // A negative ticket id is refused before anything is sent, which the empty contacts table
        // proves.
        type(main, R.id.form_ticket_id, "-5");
        click(main.findViewById(R.id.form_send_btn));
        assertEquals(0, standIn.api.data().getAsJsonArray("contacts").size());
        type(main, R.id.form_ticket_id, "1002");
        click(main.findViewById(R.id.form_send_btn));
        // With a valid address and a positive ticket id, the form sends, and the subject is the
        // one item 3 chose.
        assertEquals(15, standIn.api.data().getAsJsonArray("contacts").get(0).getAsJsonObject().get("subject").getAsInt());
    }

    @Test
    public void chatSupportSwitchIsSavedAndTheOfflineChatShowsNoWidget() {
        MainActivity main = main();
        PreferenceManager prefs = TicketCampApplication.getInstance().getPrefManager();
        click(main.findViewById(R.id.drawer_menu_account_settings));
        SwitchView chat = main.findViewById(R.id.fragment_account_chat_support_switch);
        // The chat switch starts on; each row click flips the saved preference, so two clicks
        // bring it back on.
        assertTrue(chat.getState());
        click(main.findViewById(R.id.account_chat_support_title_row));
        assertFalse(prefs.isChatSupportEnabled());
        click(main.findViewById(R.id.account_chat_support_title_row));
        assertTrue(prefs.isChatSupportEnabled());

        // The SMS screen asks the chat account, which stays offline: the widget never starts.
        while (shadowOf(main).getNextStartedService() != null) {
            // The services started at login (push registration) are not the chat's.
        }
        main.replaceFragment(MobileAuthFragment.newInstance());
        standIn.settle();
        // After the drain, any service started by the SMS screen would show here; null means the
        // chat widget never started.
        assertNull(shadowOf(main).getNextStartedService());
    }

    @Test
    public void eventRequestNeedsNameAndDetailsThenAValidAddress() {
        main();
        PerformanceRegisterActivity request = start(PerformanceRegisterActivity.class, new Intent());
        // Without a settle the missing name and details are expected to be flagged at once, before
        // any request.
        request.findViewById(R.id.request_send_btn).performClick();
        assertTrue(shown(request, R.id.perform_request_name_error_label));
        assertTrue(shown(request, R.id.perform_request_content_error_label));

        type(request, R.id.perform_request_name, "ひだまりシスターズ 冬の特別公演");
        type(request, R.id.perform_request_content, "2027年12月24日 東京ドームシティホール");
        // An address with nothing after the @ is refused with a dialog, which is dismissed so the
        // field can be typed again.
        type(request, R.id.perform_request_mail, "sakura@");
        click(request.findViewById(R.id.request_send_btn));
        assertTrue(screen(request).contains("正しくメールアドレスを入力してください。"));
        ShadowDialog.getLatestDialog().dismiss();

        type(request, R.id.perform_request_mail, "sakura@example.com");
        click(request.findViewById(R.id.request_send_btn));
        // The first stored request holds the typed name, and the success text is shown on the same
        // screen.
        JsonObject sent = standIn.api.data().getAsJsonArray("event_requests").get(0).getAsJsonObject();
        assertEquals("ひだまりシスターズ 冬の特別公演", sent.get("name").getAsString());
        assertTrue(screen(request).contains("公演情報の登録依頼を受け付けました"));
    }
}
