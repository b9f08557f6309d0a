/*
 * Drives the buying flows: offers, buy now, accepting and rejecting offers, the order page and
 * each payment method. Each test logs in a seeded user and opens a deep link through
 * DeepLinkActivity and MainActivity, and through OrderActivity for orders. It acts on views by id
 * or on dialog rows by text, then checks toasts, screen texts and the JSON rows in
 * standIn.api.data(). Each action is followed by standIn.settle(). Where the app polls a server
 * task, settleTask waits past one poll before settling. Payment pages run in a separately built
 * PaymentActivity, and receiveResult hands their result back to the order activity.
 */
package jp.pelrirel.ticketcamp.buying;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.OffsetDateTime;
import java.util.List;

import backend.ApiStandIn;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.activity.DeepLinkActivity;
import jp.pelrirel.ticketcamp.activity.OrderActivity;
import jp.pelrirel.ticketcamp.activity.PaymentActivity;

import static jp.pelrirel.ticketcamp.StandInRule.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying and payment: offers and buy now, accepting offers, the order page, every payment method. */
@RunWith(RobolectricTestRunner.class)
public class BuyingTest {
    /**
     * The one rule instance owns the API data, the request log and the login every helper here
     * uses.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void skipTutorial() {
        // Marks the tutorial as done before each test so it does not cover the screens being
        // driven.
        TicketCampApplication.getInstance().getPrefManager().completeMission("tutorial");
    }

    // ------------------------------------------------------------------ offer / buy now

    @Test
    public void anOfferShowsItsPriceFeesAndPointsAndReachesTheSeller() {
        // The Tokyo show runs a point campaign.
        standIn.api.byId("events", 101).add("point_campaign", ApiStandIn.obj("id", 5001,
                "name", "東京公演 ポイント還元キャンペーン", "campaign_type", 1, "campaign_type_display", "ポイント還元",
                "earning_amount", 0, "earning_rate", 0.05, "earning_display", "5%", "point_expire_hours", 720,
                "starts_at", "2026-12-01T00:00:00+09:00", "ends_at", "2027-03-19T23:59:00+09:00",
                "message_format", "キャンペーン終了まであと{{limit}}"));
        // The campaign is attached to event 101 before the link is opened, so the detail page
        // loads it with the listing.
        Activity main = openAs("sakura", "ticketcamp://tickets/1001");
        offer(main, "2枚とも購入希望です。");
        // Price, system fee, total, the event's point campaign and the buyer's points.
        assertShows(main, "19,600円", "1,960円", "21,560円", "5%", "1,310ポイント使えます");

        // confirm taps submit and then answers yes to up to two questions.
        confirm(main);
        assertEquals("購入を申し込みました", ShadowToast.getTextOfLatestToast());
        // The offer just made is the last row of the offers array.
        JsonObject offer = last(standIn.api.data().getAsJsonArray("offers"));
        assertEquals("2枚とも購入希望です。", offer.get("message").getAsString());
        assertEquals(2, offer.get("count").getAsInt());
        // After the offer, the listing moves to status 8, the same value given to the listing with
        // an offer in the browse tests.
        assertEquals(8, standIn.api.byId("tickets", 1001).get("status").getAsInt());
    }

    @Test
    public void anEmptyMessageIsRefusedAndTheServersRefusalsShowTheirMessages() {
        Activity main = openAs("sakura", "ticketcamp://tickets/1001");
        // An empty message is refused by the app before any confirm screen, so the submit label is
        // still on screen.
        offer(main, "");
        assertEquals("入力内容に不備があります", ShadowToast.getTextOfLatestToast());
        assertShows(main, "[購入を申し込む]");

        // A valid message reaches the confirm screen; each case below changes the data and
        // confirms again from that same screen.
        offer(main, "購入希望です。");
        // The seller blocked the buyer meanwhile: 403.
        JsonArray blocked = new JsonArray();
        blocked.add(1);
        // A blocked list keyed "2" that holds user 1 is added only for this case and removed right
        // after.
        standIn.api.data().add("blocked_users", ApiStandIn.obj("2", blocked));
        confirm(main);
        assertShows(main, "このチケットには申し込みできません");
        tapDialog("OK");
        // Removing the block means the next confirm meets only the status change.
        standIn.api.data().remove("blocked_users");
        // Someone else's offer was accepted meanwhile: 409.
        standIn.api.byId("tickets", 1001).addProperty("status", 9);
        confirm(main);
        assertShows(main, "このチケットはすでに他の方とお取り引き中か、掲載が終了しています");
        tapDialog("OK");
        // The listing now holds fewer tickets: 400 with the server's message.
        standIn.api.byId("tickets", 1001).addProperty("status", 0);
        standIn.api.byId("tickets", 1001).addProperty("count", 1);
        confirm(main);
        assertShows(main, "枚数は1枚から1枚の間で選択してください。");
    }

    @Test
    public void buyingNowOpensTheNewOrder() {
        // A listing bought at once, with an extra payment on top of the price.
        JsonObject listing = new JsonParser().parse(standIn.api.byId("tickets", 1005).toString()).getAsJsonObject();
        // A copy of listing 1005 under a new id, so 1005 itself keeps its seeded values.
        listing.addProperty("id", 5006);
        listing.addProperty("count", 3);
        listing.addProperty("skip_offer", true);
        listing.addProperty("payment_limit", 3);
        listing.addProperty("extra_payment", true);
        listing.addProperty("extra_payment_to", 1);
        listing.addProperty("extra_payment_to_display", "ファンクラブ");
        listing.addProperty("extra_payment_total_price", 1000);
        standIn.api.data().getAsJsonArray("tickets").add(listing);
        Activity main = openAs("sakura", "ticketcamp://tickets/5006");
        // On a listing that skips offers, the done button buys straight away; row 1 of the count
        // picker gives the two-ticket order checked below.
        tapId(main, R.id.ticket_detail_done_btn);
        pick(1);
        assertShows(main, "チケット代金（追加のお支払いを除く）");
        confirm(main);
        assertEquals("購入しました", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(main).getNextStartedActivity();
        // The next activity is opened with the new order's link, which carries the listing's id.
        assertEquals("ticketcamp://orders/5006", next.getDataString());
        JsonObject order = standIn.api.byId("orders", 5006);
        assertEquals(1, order.get("buyer_id").getAsInt());
        assertEquals(2, order.get("count").getAsInt());
        // Payment is due within the listing's limit of 3 minutes.
        assertTrue(OffsetDateTime.parse(order.get("payment_due_at").getAsString()).isBefore(OffsetDateTime.now().plusMinutes(4)));
        // The bought listing moves to status 9.
        assertEquals(9, standIn.api.byId("tickets", 5006).get("status").getAsInt());
        // The ticket not bought is listed again.
        assertEquals(1, last(standIn.api.data().getAsJsonArray("tickets")).get("count").getAsInt());
    }

    // ------------------------------------------------------------------ accept / reject

    @Test
    public void acceptingAnOfferNeedsADueDateAndOpensTheOrder() {
        Activity main = openAs("sakura", "ticketcamp://tickets/5004");
        assertShows(main, "2枚とも購入させてください。よろしくお願いします。");
        // Accepting without a payment due date first shows a prompt and does nothing else.
        tapId(main, R.id.ticket_offered_accept_btn);
        assertShows(main, "お支払い期限を選択してください");
        tapDialog("OK");

        tapId(main, R.id.ticket_offered_expire_selector);
        // Row 1 of the due-date picker sets the due date that the order is checked for below.
        pick(1);
        tapId(main, R.id.ticket_offered_accept_btn);
        tapDialog("はい");
        // The accept runs as a polled task, so settleTask waits for it before the started intent
        // is read.
        settleTask();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("ticketcamp://orders/5004", next.getDataString());
        JsonObject order = standIn.api.byId("orders", 5004);
        assertEquals("2027-06-29T23:59:00+09:00", order.get("payment_due_at").getAsString());
        assertEquals(9, standIn.api.byId("tickets", 5004).get("status").getAsInt());

        // The order page is built from the intent the accept started, as the app would open it.
        Activity orderPage = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
        standIn.settle();
        assertShows(orderPage, "取引が成立しました。購入者はお支払い期限までにお支払いください。");
    }

    @Test
    public void rejectingAnOfferListsTheTicketAgain() {
        // Rejecting the offer on listing 5005 sets that offer to status 2 and lists the ticket
        // again at status 0.
        Activity main = openAs("takeshi", "ticketcamp://tickets/5005");
        assertShows(main, "1枚お譲りできます。定価でいかがでしょうか。");
        tapId(main, R.id.ticket_offered_reject_btn);
        tapDialog("はい");
        settleTask();
        assertEquals(2, standIn.api.byId("offers", 5005).get("status").getAsInt());
        assertEquals(0, standIn.api.byId("tickets", 5005).get("status").getAsInt());
    }

    // ------------------------------------------------------------------ order page

    @Test
    public void theOrderPageShowsTheTradeToEachParty() {
        // The buyer's view shows the seller's name, the price and the payment due date.
        Activity buyer = openOrder("sakura", 5001);
        assertShows(buyer, "たけし", "出品者", "18,100",
                "お支払い期限：2027/06/30(水) 23:59", "取引が成立しました。購入者はお支払い期限までにお支払いください。");

        // The seller's order is already paid, so the seller sees the buyer's name and shipping
        // address.
        Activity seller = openOrder("takeshi", 1006);
        // Paid: the seller sees the buyer's name and address to ship to.
        assertShows(seller, "さくら", "購入者", "山田 さくら",
                "東京都 渋谷区神宮前 1-2-3 さくらハイツ101", "お支払いしました。発送をよろしくお願いします。");
    }

    // ------------------------------------------------------------------ credit card

    @Test
    public void aCardPaymentPassesThreeDSecureAndPaysTheOrder() throws Exception {
        Activity order = openOrder("sakura", 5001);
        // Choosing card payment shows the card form on the order page.
        tapId(order, R.id.ticket_order_payment_method_credit_card);
        enterCard(order, "4111111111111111", "123");
        tapId(order, R.id.payment_credit_card_authorize);
        // A dialog comes up before the authorization page starts and must be closed first.
        tapDialog("OK");

        Activity payment = authorizationPage(order);
        // WebViewHost.submit sends the authorization form through the page's WebView and the
        // rule's API.
        WebViewHost.submit(find(payment.getWindow().getDecorView(), WebView.class), standIn.api, "action=confirm&password=1234");
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        // receiveResult pairs the intent the order page started for a result with the payment
        // page's result, since the two activities were built separately.
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(payment).getResultIntent());
        standIn.settle();
        assertEquals("お支払いが完了しました", ShadowToast.getTextOfLatestToast());
        // A paid listing moves to status 3, and the order records a completion time.
        assertEquals(3, standIn.api.byId("tickets", 5001).get("status").getAsInt());
        assertFalse(standIn.api.byId("orders", 5001).get("payment_completed_at").isJsonNull());
    }

    @Test
    public void theCardFormChecksItsFieldsAndTheProcessorsRefusalShowsItsMessage() throws Exception {
        Activity order = openOrder("sakura", 5001);
        tapId(order, R.id.ticket_order_payment_method_credit_card);
        tapId(order, R.id.payment_credit_card_authorize);
        // All four field errors come together in one message, joined by newlines.
        assertShows(order, "カード番号を入力してください\n有効期限（月）を選択してください\n"
                + "有効期限（年）を選択してください\nセキュリティコードを入力してください");
        tapDialog("OK");
        // A short card number and a two-digit security code each give a format error instead of a
        // missing-field error.
        setText(order, R.id.credit_card_number, "4111");
        setText(order, R.id.credit_card_cvv, "12");
        tapId(order, R.id.payment_credit_card_authorize);
        assertShows(order, "カード番号を正しく入力してください\n有効期限（月）を選択してください\n"
                + "有効期限（年）を選択してください\nセキュリティコードは3桁の数字で入力してください");
        tapDialog("OK");
        // No payment request is sent while the form has errors.
        assertFalse(standIn.api.requests.contains("POST orders/5001/payments"));

        // A number that passes the form but not the card processor's check.
        enterCard(order, "4111111111111112", "123");
        tapId(order, R.id.payment_credit_card_authorize);
        tapDialog("OK");
        Activity payment = authorizationPage(order);
        WebViewHost.submit(find(payment.getWindow().getDecorView(), WebView.class), standIn.api, "action=confirm&password=1234");
        // The payment error code is delivered here instead of RESULT_OK.
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent,
                PaymentActivity.RESULT_PAYMENT_ERROR, shadowOf(payment).getResultIntent());
        standIn.settle();
        // The app shows it as a splash message while another dialog is up, else as an error dialog.
        String shown = ShadowToast.getTextOfLatestToast();
        // With no toast, the message is read from the latest dialog and the title is added in
        // front, so both branches compare the same string.
        if (shown == null) {
            shown = "お支払いエラー\n" + ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                    .findViewById(android.R.id.message)).getText();
        }
        assertEquals("お支払いエラー\nカード番号が正しくありません。\n別のクレジットカードでお試しください。", shown);
        // A failed payment leaves the listing at status 9.
        assertEquals(9, standIn.api.byId("tickets", 5001).get("status").getAsInt());
    }

    // ------------------------------------------------------------------ store, Pay-easy, carrier

    @Test
    public void aConvenienceStorePaymentShowsHowToPayAndCanBeChangedForAnother() {
        Activity order = openOrder("sakura", 5001);
        tapId(order, R.id.ticket_order_payment_method_cvs);
        // A store row is picked, then confirmed; the payment is created through a polled task.
        tapId(order, R.id.ticket_order_convini_lawson);
        tapDialog("はい");
        settleTask();
        // The receipt number is made of the order, the new payment's id and the amount.
        com.google.gson.JsonArray payments = standIn.api.data().getAsJsonArray("payments");
        // The receipt number puts the last four digits of the payment id, zero-padded, between the
        // order id and the amount: id 12345 gives 12345 % 10000 = 2345, so 5001-2345-8100.
        long paymentId = payments.get(payments.size() - 1).getAsJsonObject().get("id").getAsLong();
        assertShows(order, "ローソン", String.format("5001-%04d-8100", paymentId % 10000));

        // Back on the order page the chosen method is cancelled to pick another.
        order.onBackPressed();
        standIn.settle();
        tapId(order, R.id.ticket_order_change_payment);
        tapDialog("はい");
        // Cancelling sends a DELETE for the order's payments, and the method choices, including
        // credit card, appear again.
        assertTrue(standIn.api.requests.contains("DELETE orders/5001/payments"));
        assertShows(order, "クレジットカード");
    }

    @Test
    public void payEasyNeedsThePayersNameAndShowsTheNumbersToPayWith() {
        Activity order = openOrder("sakura", 5001);
        tapId(order, R.id.ticket_order_payment_method_bank);
        tapId(order, R.id.payment_payeasy);
        // Without a payer's name the form stops before any request is sent.
        assertShows(order, "お名前（カナ）を入力してください");
        assertFalse(standIn.api.requests.contains("POST orders/5001/payments"));

        setText(order, R.id.payeasy_account_name, "ヤマダ サクラ");
        tapId(order, R.id.payment_payeasy);
        tapDialog("OK");
        settleTask();
        // The numbers to pay with come from the bank part of the newest payment row.
        JsonObject bank = last(standIn.api.data().getAsJsonArray("payments")).getAsJsonObject("bank");
        assertShows(order, bank.get("customer_no").getAsString(), bank.get("confirm_no").getAsString());
    }

    @Test
    public void carrierBillingIsSettledOnTheCarriersPage() throws Exception {
        Activity order = openOrder("sakura", 5001);
        tapId(order, R.id.ticket_order_payment_method_carrier);
        // The carrier flow also passes through an authorization page, but the checks here read the
        // result code and the data directly.
        tapId(order, R.id.payment_carrier_docomo);
        tapDialog("OK");
        Activity payment = authorizationPage(order);
        WebViewHost.submit(find(payment.getWindow().getDecorView(), WebView.class), standIn.api, "action=confirm");
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        assertEquals(3, standIn.api.byId("tickets", 5001).get("status").getAsInt());
        assertEquals("ドコモ払い", last(standIn.api.data().getAsJsonArray("payments"))
                .getAsJsonObject("carrier").get("name").getAsString());
    }

    // ------------------------------------------------------------------ points, guarantee plan

    @Test
    public void pointsThatAreNotANumberOrOverTheBalanceAreNotUsedAndPointsCanPayInFull() {
        // The guarantee plan is added first, so each later breakdown request includes
        // guarantee_plan=true.
        Activity order = openOrder("takeshi", 5002);
        // The guarantee plan is added through its dialog and priced into the breakdown.
        tapId(order, R.id.guarantee_plan_row);
        tapDialog("追加する");
        assertTrue(standIn.api.requests.contains("GET orders/5002/extended?point_amount=0&guarantee_plan=true"));
        assertShows(order, "5,800");

        tapId(order, R.id.point_amount_row);
        // Text that is not a number leaves the points box unticked and sends no request.
        setDialogText("たくさん");
        tapDialog("はい");
        assertFalse(((android.widget.CheckBox) order.findViewById(R.id.point_amount_check)).isChecked());

        tapId(order, R.id.point_amount_row);
        // An amount over the balance is still sent to the server, which answers with the
        // load-error dialog.
        setDialogText("9000");
        tapDialog("はい");
        assertTrue(standIn.api.requests.contains("GET orders/5002/extended?point_amount=9000&guarantee_plan=true"));
        assertShows(order, "お取り引き情報を読み込めませんでした");
        tapDialog("OK");

        // The box stayed ticked: untick it, then tick it again for an amount within the balance.
        tapId(order, R.id.point_amount_row);
        tapId(order, R.id.point_amount_row);
        setDialogText("5000");
        tapDialog("はい");
        // Paying with points only settles the whole order, so the listing reaches status 3.
        tapId(order, R.id.point_summary_point_only);
        settleTask();
        assertEquals(3, standIn.api.byId("tickets", 5002).get("status").getAsInt());
        // Adds up every point-history amount for user 2, which must come to 6000 - 5300 = 700.
        int held = 0;
        for (com.google.gson.JsonElement e : standIn.api.data().getAsJsonArray("point_history")) {
            held += e.getAsJsonObject().get("user_id").getAsLong() == 2 ? e.getAsJsonObject().get("amount").getAsInt() : 0;
        }
        assertEquals(6000 - 5300, held);
    }

    // ------------------------------------------------------------------ helpers

    private Activity openAs(String user, String link) {
        // Logs in with credentials built from the user name, so only seeded user names work here.
        standIn.login(user + "@example.com", user + "-pass");
        Activity activity = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        standIn.settle();
        // DeepLinkActivity passes the link on to MainActivity; its started intent is used to build
        // MainActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(jp.pelrirel.ticketcamp.MainActivity.class, next).setup().get();
        standIn.settle();
        return activity;
    }

    /** The order page as a link opens it: through MainActivity, which loads the account. */
    private Activity openOrder(String user, long id) {
        Activity main = openAs(user, "ticketcamp://orders/" + id);
        // MainActivity then starts OrderActivity for an order link; that intent builds the order
        // page.
        Activity activity = Robolectric.buildActivity(OrderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        standIn.settle();
        return activity;
    }

    private void offer(Activity main, String message) {
        ((EditText) main.findViewById(R.id.ticket_detail_message)).setText(message);
        tapId(main, R.id.ticket_detail_done_btn);
    }

    /** Taps the confirm screen's button and says yes to each question. */
    private void confirm(Activity main) {
        tapId(main, R.id.ticket_confirm_submit);
        // Answers at most two questions, and stops early when no dialog is showing or the latest
        // one has no yes button.
        for (int i = 0; i < 2; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            View yes = d != null && d.isShowing() ? d.findViewById(R.id.dialog_button_yes) : null;
            if (yes == null) {
                break;
            }
            yes.performClick();
            standIn.settle();
        }
    }

    private void enterCard(Activity order, String number, String cvv) {
        setText(order, R.id.credit_card_number, number);
        // Month row 2 and year row 3 are picked from their choice dialogs.
        tapId(order, R.id.credit_card_expiration_month);
        pick(2);
        tapId(order, R.id.credit_card_expiration_year);
        pick(3);
        setText(order, R.id.credit_card_cvv, cvv);
    }

    private Activity authorizationPage(Activity order) {
        settleTask();
        // peek leaves the intent queued, so getNextStartedActivityForResult can still return it
        // when the result is handed back.
        Intent intent = shadowOf(order).peekNextStartedActivityForResult().intent;
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        standIn.settle();
        return payment;
    }

    /** Asserts that each text is on screen (the activity and its latest dialog). */
    private static void assertShows(Activity activity, String... texts) {
        // The screen is read once so every text is checked against the same snapshot, and the
        // failure message lists all of it.
        List<String> screen = StandInRule.screen(activity);
        for (String text : texts) {
            assertTrue("not on screen: " + text + " in " + screen, screen.contains(text));
        }
    }

    /** Lets a task the app polls (tasks/{id}, every second) finish and the app act on it. */
    private void settleTask() {
        try {
            // Sleeping a little over one second lets at least one poll of the task pass before
            // settling.
            Thread.sleep(1200);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        standIn.settle();
    }

    private void tapId(Activity activity, int id) {
        activity.findViewById(id).performClick();
        standIn.settle();
    }

    private void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void setDialogText(String text) {
        // Types into the first EditText found in the newest dialog.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(text);
    }

    private void tapDialog(String text) {
        StandInRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        standIn.settle();
    }

    /** Picks a row of the choice list dialog on screen. */
    private void pick(int position) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Clicks the visible child at that position, so the position counts from the first row
        // shown.
        list.performItemClick(list.getChildAt(position), position, 0);
        standIn.settle();
    }

    private static JsonObject last(JsonArray rows) {
        // Reads the last element of the array; an empty array makes get throw.
        JsonElement e = rows.get(rows.size() - 1);
        return e.getAsJsonObject();
    }
}
