/*
 * Drives the order page through Robolectric as buyer or seller and checks both what the screen
 * shows and what the rule's API stored. Each test logs in and opens an order by its deep link
 * through openOrder. It then clicks views and taps dialog buttons, calling standIn.settle() after
 * each action that reaches the API, and reads back orders, tickets, ratings and order_contacts.
 * Robolectric only records the intents the app starts, so next and startedFor build each started
 * activity by hand, and receiveResult hands results back to the order page. Camera and save tests
 * register MediaStoreStandIn under MediaStore's authority before the app first resolves it.
 */
package jp.pelrirel.ticketcamp.trading;

import android.app.Activity;
import android.Manifest;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.MediaViewerActivity;
import jp.pelrirel.ticketcamp.activity.MessageTemplateActivity;
import jp.pelrirel.ticketcamp.activity.OrderActivity;
import jp.pelrirel.ticketcamp.activity.RatingActivity;
import jp.pelrirel.ticketcamp.buying.WebViewHost;
import jp.pelrirel.ticketcamp.view.order.OrderFragment;
import jp.pelrirel.ticketcamp.view.order.OrderPhotoRow;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Trading on an order: the order page opened from its link by one of the parties,
 * against the stand-in's seeded orders 6001 (shipped, sakura sells to takeshi), 6002 (paid,
 * takeshi sells to sakura), 6003 (completed, with a photo and a PDF) and 9002 (shipped to sakura,
 * with the guarantee plan).
 */
@RunWith(RobolectricTestRunner.class)
public class TradingTest {
    /**
     * JUnit 4 makes a new test-class instance for each test method, so each test gets its own rule
     * and its own seeded data.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Logs the user in (profile loaded, as MainActivity does) and opens ticketcamp://orders/{id}. */
    private OrderActivity openOrder(String user, long id) {
        standIn.login(user + "@example.com", user + "-pass");
        // The profile is fetched from the account repository and blocked on with
        // toBlocking().first(), so UserContext holds the logged-in user before OrderActivity is
        // built.
        UserContext.getInstance().setProfile(TicketCampApplication.getInstance().getApplicationComponent()
                .repositoryComponent().accountRepository().getProfile().toBlocking().first());
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ticketcamp://orders/" + id))).setup().get();
        // Settling after setup lets the order's loading calls answer before any test reads the
        // screen.
        standIn.settle();
        return order;
    }

    /** Whether the screen, its latest dialog included, shows the app's string. */
    private static boolean shows(Activity activity, int stringId) {
        // Idling the main looper first runs posted work, such as showing a dialog, so its text is
        // on screen when it is read.
        shadowOf(activity.getMainLooper()).idle();
        return StandInRule.screen(activity).contains(activity.getString(stringId));
    }

    /**
     * getNextStartedActivity consumes recorded intents one by one in start order; assertNotNull
     * fails the test when the app started nothing.
     */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // Building the activity with the same intent means its getIntent() returns exactly what
        // the app sent, which the media viewer test relies on to check the MIME type.
        return startedFor(intent);
    }

    @SuppressWarnings("unchecked")
    private static Activity startedFor(Intent intent) {
        try {
            // Only explicit intents work here: for an implicit intent getComponent() returns null
            // and this line throws NullPointerException.
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapped as unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Waits for calls the app makes on a timer of real time, then lets them settle. */
    private void settleAfter(long millis) {
        try {
            // The Robolectric looper's idle does not advance real time, so the thread sleeps;
            // callers pass a little more than the app's delay (1500 for 1.3 s, 1200 for one
            // second).
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        standIn.settle();
    }

    private JsonObject order(long id) {
        // Reads the record the API currently holds, so it reflects any changes the app's calls
        // made during the test.
        return standIn.api.byId("orders", id);
    }

    private int ticketStatus(long id) {
        // Returns the raw stored status as an int; the tests compare it with the value each flow
        // must leave behind.
        return standIn.api.byId("tickets", id).get("status").getAsInt();
    }

    private String lastContent(long orderId) {
        // Stays null when the order has no contacts, so a caller's assertEquals then fails instead
        // of throwing.
        String last = null;
        // Contacts are scanned in stored order and each match overwrites the last, so the newest
        // message for the order wins.
        for (JsonElement e : standIn.api.data().getAsJsonArray("order_contacts")) {
            if (e.getAsJsonObject().get("order_id").getAsLong() == orderId) {
                last = e.getAsJsonObject().get("content").getAsString();
            }
        }
        return last;
    }

    // ---------------------------------------------------------------- messages

    @Test
    public void e1_aMessageIsSentAndAnEmptyOneRefused() {
        // Takeshi is the seller on 6002, and the seeded buyer message must already be visible.
        OrderActivity order = openOrder("takeshi", 6002);
        assertTrue(StandInRule.screen(order).contains("支払いました。発送をお待ちしています。"));

        // Submitting with an empty editor must only raise a dialog and send nothing.
        order.findViewById(R.id.contact_message_submit_btn).performClick();
        assertTrue(shows(order, R.string.dialog_message_no_content));

        ((EditText) order.findViewById(R.id.contact_message_editor)).setText("明日の午前中に発送します。");
        order.findViewById(R.id.contact_message_submit_btn).performClick();
        // Settling here lets the POST reach the API before lastContent reads it.
        standIn.settle();
        assertEquals("明日の午前中に発送します。", lastContent(6002));
        // The page must show the new message without being reopened.
        assertTrue(StandInRule.screen(order).contains("明日の午前中に発送します。"));
    }

    @Test
    public void e1_aPickedTemplateFillsTheMessage() {
        OrderActivity order = openOrder("takeshi", 6002);
        order.findViewById(R.id.contact_message_template_selector).performClick();
        // The for-result record keeps the intent, and the same intent is passed back below so the
        // result matches the request.
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        MessageTemplateActivity templates = (MessageTemplateActivity) startedFor(pick);
        // Settling lets the template list load before its row is tapped by its title.
        standIn.settle();
        StandInRule.tap(templates.getWindow().getDecorView(), "受け取りのご連絡");
        shadowOf(templates.getMainLooper()).idle();
        // The header's right button confirms the pick and finishes the template screen with a
        // result.
        templates.findViewById(R.id.header_right_btn).performClick();
        ShadowActivity shadow = shadowOf(templates);
        assertTrue(templates.isFinishing());

        // The template screen's result code and intent are passed on unchanged, just as the system
        // would deliver them.
        shadowOf(order).receiveResult(pick, shadow.getResultCode(), shadow.getResultIntent());
        standIn.settle();
        // The editor must now hold the picked template's body, not its title.
        assertEquals("チケットを受け取りました。ありがとうございました。",
                ((EditText) order.findViewById(R.id.contact_message_editor)).getText().toString());
    }

    /** A picture file made here stands in for what the gallery hands back. */
    private static Uri pictureFile(Activity activity, String name) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        // The 320-pixel width is what the gallery test later reads back from the stored photo.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the extension: "seat.png" is written as PNG, and any other name
            // as JPEG; PNG ignores the quality of 90.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void e1_aPhotoFromTheGalleryIsSentAndAnUnsupportedFileRefused() throws IOException {
        // Sakura is the buyer on 6002.
        OrderActivity order = openOrder("sakura", 6002);
        order.findViewById(R.id.contact_document_btn).performClick();
        Intent chooser = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());

        // The returned URI names a PDF, a type the photo flow refuses with a dialog.
        shadowOf(order).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(order.getCacheDir(), "ticket.pdf"))));
        assertTrue(shows(order, R.string.dialog_message_unsupported_file_type));
        // The dialog is dismissed before the second try, so the next latest dialog is the send
        // confirmation.
        StandInRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        shadowOf(order.getMainLooper()).idle();

        order.findViewById(R.id.contact_document_btn).performClick();
        chooser = shadowOf(order).getNextStartedActivityForResult().intent;
        shadowOf(order).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(pictureFile(order, "seat.png")));
        shadowOf(order.getMainLooper()).idle();
        // Sending waits for the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.settle();
        // The API records each call as "METHOD path", so this proves the upload used the photos
        // endpoint.
        assertTrue(standIn.api.requests.contains("POST orders/6002/photos"));
        // The newest entry in order_contacts is the uploaded photo's contact.
        JsonObject photo = standIn.api.data().getAsJsonArray("order_contacts").get(
                standIn.api.data().getAsJsonArray("order_contacts").size() - 1).getAsJsonObject().getAsJsonObject("photo");
        assertEquals("image/png", photo.get("content_type").getAsString());
        assertEquals(320, photo.get("width").getAsInt());
        assertTrue(StandInRule.screen(order).contains("添付ファイル"));
    }

    @Test
    public void e1_aPhotoTakenWithTheCameraIsSentAtOnce() throws IOException {
        // The provider is registered before the order opens, so the app's MediaStore insert for
        // the camera's output lands in it.
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        OrderActivity order = openOrder("takeshi", 6002);
        // Granting the storage permission before the click means the app goes straight to the
        // camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        order.findViewById(R.id.contact_camera_btn).performClick();
        Intent camera = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera writes its picture where it was asked to and hands back no data.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The size 640 is checked against the stored photo below.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff22aa66);
        try (FileOutputStream out = new FileOutputStream(media.file(output))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Robolectric opens provider files through a descriptor it can't make here; the stream is
        // handed over as the provider would.
        File picture = media.file(output);
        // The supplier opens a fresh stream on each call, so the app can read the picture more
        // than once.
        shadowOf(order.getContentResolver()).registerInputStreamSupplier(output, () -> {
            try {
                return new FileInputStream(picture);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // Data is null because the picture was already written to the output URI.
        shadowOf(order).receiveResult(camera, Activity.RESULT_OK, null);
        standIn.settle();
        JsonArray contacts = standIn.api.data().getAsJsonArray("order_contacts");
        JsonObject photo = contacts.get(contacts.size() - 1).getAsJsonObject().getAsJsonObject("photo");
        // The type and width must match the JPEG written above, which proves the app sent the
        // camera's file.
        assertEquals("image/jpeg", photo.get("content_type").getAsString());
        assertEquals(640, photo.get("width").getAsInt());
    }

    // ---------------------------------------------------------------- shipping and ratings

    private JsonObject rating(long ticketId, long fromUser) {
        // Ratings without ticket_id are skipped, and the first one matching both the ticket and
        // the rater's user id is returned.
        for (JsonElement e : standIn.api.data().getAsJsonArray("ratings")) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("ticket_id") && r.get("ticket_id").getAsLong() == ticketId
                    && r.getAsJsonObject("from_user").get("id").getAsLong() == fromUser) {
                return r;
            }
        }
        // A missing rating returns null, which makes the caller's .get throw and fail the test.
        return null;
    }

    @Test
    public void e2_theSellerReportsTheShipmentAndRatesTheBuyer() {
        // Takeshi is the seller on 6002; ticking "sent" with a comment posts that comment as a
        // message.
        OrderActivity order = openOrder("takeshi", 6002);
        order.findViewById(R.id.ticket_sent_check_wrapper).performClick();
        ((EditText) order.findViewById(R.id.rating_comment_editor)).setText("本日、簡易書留で発送しました。");
        // The done button starts RatingActivity, with "good" preset.
        order.findViewById(R.id.rating_done_btn).performClick();
        Activity rating = next(order);
        assertTrue(rating instanceof RatingActivity);
        assertTrue(((ToggleButton) rating.findViewById(R.id.rating_good_btn)).isChecked());

        // A rating with no comment is refused.
        rating.findViewById(R.id.rating_done_btn).performClick();
        assertTrue(shows(rating, R.string.error_message_rating_comment_empty));

        rating.findViewById(R.id.rating_normal_btn).performClick();
        ((EditText) rating.findViewById(R.id.rating_comment_editor)).setText("お支払いありがとうございました。");
        // Choosing "normal" is stored as value 2; later tests show "good" as 3 and "bad" as 1.
        rating.findViewById(R.id.rating_done_btn).performClick();
        standIn.settle();
        assertTrue(rating.isFinishing());
        assertEquals(10, ticketStatus(6002));
        assertEquals("本日、簡易書留で発送しました。", lastContent(6002));
        // The ratings are looked up by rater id, as the tests read them: 2 for takeshi and 1 for
        // sakura.
        assertEquals(2, rating(6002, 2).get("value").getAsInt());
        assertEquals("お支払いありがとうございました。", rating(6002, 2).get("comment").getAsString());
    }

    /** The buyer ticks "received", keeps the preset "good" and writes a comment. */
    private OrderActivity confirmReceipt() {
        // Takeshi is the buyer on 6001, which is in the shipped state.
        OrderActivity order = openOrder("takeshi", 6001);
        order.findViewById(R.id.ticket_received_check_wrapper).performClick();
        assertTrue(((CheckBox) order.findViewById(R.id.ticket_received_check)).isChecked());
        // A first submit without a comment raises a dialog, which is closed before the comment is
        // written.
        order.findViewById(R.id.rating_done_btn).performClick();
        assertTrue(shows(order, R.string.dialog_message_rating_no_message));
        StandInRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), order.getString(R.string.button_close));

        ((EditText) order.findViewById(R.id.rating_comment_editor)).setText("無事に届きました。ありがとうございました。");
        order.findViewById(R.id.rating_done_btn).performClick();
        // Settling here lets the rating and completion calls finish, so both callers read the
        // results.
        standIn.settle();
        return order;
    }

    @Test
    public void e3_theBuyerConfirmsReceiptAndRatesTheSeller() {
        OrderActivity order = confirmReceipt();
        assertEquals(5, ticketStatus(6001));
        assertEquals(3, rating(6001, 2).get("value").getAsInt());
        // isJsonPrimitive is false for a JSON null, so this proves a completion time was stored.
        assertTrue(order(6001).get("order_completed_at").isJsonPrimitive());
        // The last contact is the completion message the app posts, not the buyer's own comment.
        assertEquals("購入者が受け取りを確認し、取引が完了しました。", lastContent(6001));
    }

    // ---------------------------------------------------------------- related categories

    @Test
    public void e7_afterTheRatingRelatedCategoriesAreOfferedAndNoneChosenIsAsked() {
        OrderActivity order = confirmReceipt();
        // The page asks for related categories 1.3 s (real time) after the rating.
        settleAfter(1500);
        // Both category names must be on screen after the delayed load.
        List<String> screen = StandInRule.screen(order);
        assertTrue(screen.contains("星空オーケストラ") && screen.contains("ミッドナイト・バンド"));
        ListView list = (ListView) order.findViewById(R.id.recommended_category_list);
        // All start ticked: untick every one.
        for (int i = 0; i < list.getCount(); i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        StandInRule.tap(order.getWindow().getDecorView(), order.getString(R.string.button_submit));
        // Submitting with nothing ticked asks first, and "continue" goes back to the list.
        assertTrue(shows(order, R.string.dialog_message_no_category_leaf_selected));
        StandInRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), order.getString(R.string.button_continue));

        // Ticking position 1 again must subscribe only category 12, as the next asserts check.
        list.performItemClick(list.getChildAt(1), 1, 1);
        StandInRule.tap(order.getWindow().getDecorView(), order.getString(R.string.button_submit));
        standIn.settle();
        assertTrue(standIn.api.requests.contains("POST categories/12/subscribers"));
        assertTrue(!standIn.api.requests.contains("POST categories/11/subscribers"));
        // The newest subscription of user 2 (takeshi) must be category 12.
        com.google.gson.JsonArray subscriptions = standIn.api.userList("subscriptions", standIn.api.byId("users", 2));
        assertEquals(12, subscriptions.get(subscriptions.size() - 1).getAsJsonObject().get("category_id").getAsInt());
    }

    @Test
    public void e4_aRatingGivenIsShownAgainAndChanged() {
        // Sakura already rated on 6001, so "change" opens RatingActivity filled with her rating.
        OrderActivity order = openOrder("sakura", 6001);
        order.findViewById(R.id.rating_change).performClick();
        Activity rating = next(order);
        // Settling lets the stored rating load into the form before it is read.
        standIn.settle();
        assertTrue(((ToggleButton) rating.findViewById(R.id.rating_good_btn)).isChecked());
        EditText comment = (EditText) rating.findViewById(R.id.rating_comment_editor);
        assertEquals("迅速にお支払いいただきました。", comment.getText().toString());

        rating.findViewById(R.id.rating_bad_btn).performClick();
        comment.setText("連絡が遅れがちでした。");
        rating.findViewById(R.id.rating_done_btn).performClick();
        standIn.settle();
        assertTrue(rating.isFinishing());
        // "Bad" is stored as value 1 on sakura's rating (user 1).
        assertEquals(1, rating(6001, 1).get("value").getAsInt());
        assertEquals("連絡が遅れがちでした。", rating(6001, 1).get("comment").getAsString());
    }

    // ---------------------------------------------------------------- cancel, problem report

    private OrderFragment orderPage(OrderActivity order) {
        // The cast expects the order page to be the fragment in content_frame.
        return (OrderFragment) order.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void e5_theSellerCancelsWithAReasonAndSeesTheFee() {
        // Sakura is the seller on 6001.
        OrderActivity order = openOrder("sakura", 6001);
        // The header menu's "cancel trading" item.
        orderPage(order).startCancelTradingForm();
        Activity cancel = next(order);
        standIn.settle();
        List<String> screen = StandInRule.screen(cancel);
        // The form states the fee rule and the kind of trade before anything is sent.
        assertTrue(screen.contains("チケット代金の10%") && screen.contains("通常のお取り引き"));

        // An empty reason is refused with a dialog.
        cancel.findViewById(R.id.cancel_trading_submit).performClick();
        assertTrue(shows(cancel, R.string.cancel_trading_reason_empty_message));
        StandInRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        shadowOf(cancel.getMainLooper()).idle();

        ((EditText) cancel.findViewById(R.id.cancel_trading_reason_et)).setText("チケットを紛失してしまいました。");
        cancel.findViewById(R.id.cancel_trading_submit).performClick();
        shadowOf(cancel.getMainLooper()).idle();
        // Cancelling waits for the "yes" of the confirmation dialog.
        StandInRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cancel.getString(R.string.button_yes));
        standIn.settle();
        // The app polls the task (tasks/{id}) after a second of real time.
        settleAfter(1200);
        // The ticket status only changes after the delayed task poll has settled.
        assertEquals(6, ticketStatus(6001));
        assertEquals("チケットを紛失してしまいました。", order(6001).get("cancel_reason").getAsString());
        // The text pairs 10% with 1,900 yen, which holds for a ticket price of 19,000 yen.
        assertTrue(StandInRule.screen(cancel).contains("キャンセル料：1,900円（チケット代金の10%）"));
    }

    @Test
    public void e6_theBuyerReportsADeliveryProblemWithTheDetailsOtherNeeds() {
        OrderActivity order = openOrder("takeshi", 6001);
        // "Report problem" opens a dialog of options, and the delivery option opens the report
        // form.
        order.findViewById(R.id.report_problem).performClick();
        shadowOf(order.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delivery_problem).performClick();
        shadowOf(order.getMainLooper()).idle();

        // Submitting with no subject chosen is refused first.
        order.findViewById(R.id.submit).performClick();
        assertTrue(shows(order, R.string.delivery_problem_report_reason_empty));
        StandInRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        shadowOf(order.getMainLooper()).idle();

        // "Other", as the subject list's dialog hands it back.
        ((SpinnerSelectionView) order.findViewById(R.id.delivery_problem_report)).onItemClick(null, null, 5, 5);
        order.findViewById(R.id.submit).performClick();
        // Choosing "other" also needs a description, so a second dialog refuses it.
        assertTrue(shows(order, R.string.delivery_problem_report_dialog_message_description_empty));
        StandInRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        shadowOf(order.getMainLooper()).idle();

        ((EditText) order.findViewById(R.id.delivery_problem_report_et)).setText("追跡番号で調べても見つかりません。");
        order.findViewById(R.id.submit).performClick();
        standIn.settle();
        assertEquals(5, order(6001).get("delivery_problem_subject").getAsInt());
        assertEquals("追跡番号で調べても見つかりません。", order(6001).get("delivery_problem_content").getAsString());
        // After the report the order page stays shown.
        assertTrue(orderPage(order).isVisible());
    }

    @Test
    public void e6_theBuyerClaimsTheGuaranteePlanOnItsWebPageAndTheOrderShowsItClaimed() throws IOException {
        // Sakura's order 9002 carries the guarantee plan, so the dialog offers the guarantee
        // option.
        OrderActivity order = openOrder("sakura", 9002);
        order.findViewById(R.id.report_problem).performClick();
        shadowOf(order.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.guarantee_plan).performClick();
        // Settling loads the plan's web page into the WebView before it is submitted.
        standIn.settle();
        // The form body is URL-encoded as UTF-8, so the Japanese text reaches the API intact.
        WebViewHost.submit(StandInRule.find(order.getWindow().getDecorView(), WebView.class), standIn.api,
                "content=" + URLEncoder.encode("発送から1週間たっても届きません。", "UTF-8"));
        // The order's guarantee_plan_status must now read 2.
        assertEquals(2, order(9002).get("guarantee_plan_status").getAsInt());
        // Back from the web page, the order is read again and shows the claim.
        order.onBackPressed();
        standIn.settle();
        assertTrue(StandInRule.screen(order).contains("あんしんプランの補償を申請済みです"));
    }

    // ---------------------------------------------------------------- media viewer

    private static List<OrderPhotoRow> photoRows(Activity activity) {
        // Only direct children of the comment container that are OrderPhotoRow are kept, in
        // display order; plain messages are skipped.
        List<OrderPhotoRow> rows = new ArrayList<>();
        ViewGroup comments = (ViewGroup) activity.findViewById(R.id.ticket_order_comment_container);
        for (int i = 0; i < comments.getChildCount(); i++) {
            if (comments.getChildAt(i) instanceof OrderPhotoRow) {
                rows.add((OrderPhotoRow) comments.getChildAt(i));
            }
        }
        return rows;
    }

    @Test
    public void i1_aPhotoOpensZoomableAndIsSavedAndADocumentIsHandedToAViewer() {
        // Order 6003 has one PDF row and one photo row, at index 0 and index 1.
        OrderActivity order = openOrder("sakura", 6003);
        // The permission is granted up front so saving does not stop to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<OrderPhotoRow> rows = photoRows(order);
        assertEquals(2, rows.size());

        rows.get(1).findViewById(R.id.contact_photo).performClick();
        Activity viewer = next(order);
        assertTrue(viewer instanceof MediaViewerActivity);
        // The viewer gets the photo's MIME type in its intent.
        assertEquals("image/png", viewer.getIntent().getType());
        // Settling lets the image load, which enables the save button.
        standIn.settle();
        Button save = (Button) viewer.findViewById(R.id.media_viewer_save_btn);
        assertTrue(save.isEnabled());
        // The screen text is expected to list the save label wrapped in brackets.
        assertTrue(StandInRule.screen(viewer).contains("[" + viewer.getString(R.string.layout_save) + "]"));
        SubsamplingScaleImageView image = (SubsamplingScaleImageView) viewer.findViewById(R.id.media_viewer_image_view);
        assertTrue(image.hasImage() && image.isZoomEnabled());
        // Saved into the device's MediaStore (the host's part), with a "saved" notification.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(viewer.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        viewer.findViewById(R.id.media_viewer_save_btn).performClick();
        standIn.settle();
        // A non-empty stream proves the image bytes were written.
        assertTrue(saved.size() > 0);
        NotificationManager notifications = (NotificationManager) viewer.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted for the save.
        assertEquals(1, shadowOf(notifications).size());

        // The host's part: Robolectric's public Downloads folder lies outside its external storage
        // folder, which the app's FileProvider paths name; a phone's lies inside.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // The PDF row's caption link opens the document through its own activity.
        rows.get(0).findViewById(R.id.contact_attachment_caption_link).performClick();
        Activity document = next(order);
        assertEquals("application/pdf", document.getIntent().getType());
        standIn.settle();
        // The document activity passes the file on with ACTION_VIEW and the PDF type for another
        // app to open.
        Intent handedOn = shadowOf(document).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
        assertEquals("application/pdf", handedOn.getType());
    }
}
