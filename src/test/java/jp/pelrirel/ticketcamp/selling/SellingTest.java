/*
 * Runs the selling flows under Robolectric: listing a ticket, posting a request, editing,
 * reopening and withdrawing, along with the form's own checks and the dialogs for the server's
 * refusals. Every test logs in first; the listing screen is started through start(), which keeps
 * the ActivityController in listingPage so a test can recreate the screen, and listing, which the
 * helpers below act on. Each action settles before the test asserts on the screen, on toasts or on
 * the backend tables, and last() reads the newest stored ticket.
 */
package jp.pelrirel.ticketcamp.selling;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.ListingActivity;
import jp.pelrirel.ticketcamp.util.Clock;
import jp.pelrirel.ticketcamp.view.widget.SwitchView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Selling: list a ticket, post a request, edit or reopen, withdraw; the form's and the server's checks. */
@RunWith(RobolectricTestRunner.class)
public class SellingTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * Set by start() and used by the form helpers, so a test must start a listing screen before it
     * calls them.
     */
    private ListingActivity listing;
    /**
     * Kept so a test can recreate the screen the same way a rotation would.
     */
    private ActivityController<ListingActivity> listingPage;

    @Before
    public void logIn() {
        standIn.login("sakura@example.com", "sakura-pass");
    }

    @Test
    public void f1ListsATicketFromTheDrawersSellEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        standIn.settle();
        // The count is read as plain digits before the listing, so the check below is relative to
        // it.
        int before = Integer.parseInt(text(main, R.id.site_ticket_count));
        main.findViewById(R.id.drawer_header_sell_button).performClick();
        standIn.settle();
        // The drawer's sell entry only records the intent; start() launches the listing screen
        // from it.
        listing = start(shadowOf(main).getNextStartedActivity());
        ((SearchView) listing.findViewById(R.id.listing_search)).setQuery("星空", false);
        standIn.settle();
        tapRow("星空オーケストラ");
        tapRow("星空オーケストラ 全国ツアー2027 東京公演");
        fillListing("8000", "2枚");
        confirm();
        // 16,000 yen less the 8.64% commission of the stand-in's rates.
        assertTrue(screen().contains("販売手数料 8.64%"));
        // 8,000 yen times 2 tickets is 16,000; 8.64% of that is 1,382.4, and 16,000 minus the
        // whole-yen 1,382 is 14,618.
        assertTrue(screen().contains("14,618円"));

        listing.findViewById(R.id.listing_confirm_submit).performClick();
        standIn.settle();
        JsonObject posted = last();
        assertEquals(8000, posted.get("price").getAsInt());
        assertEquals(101, posted.get("event_id").getAsInt());
        assertEquals(1, posted.get("owner_id").getAsInt());
        assertEquals("出品しました", ShadowToast.getTextOfLatestToast());
        assertTrue(listing.isFinishing());
        // Top caches the site's counts by the hour: an hour later it shows the new listing.
        Clock.setInstance(new Clock() {
            @Override
            public Date getDate() {
                return new Date(System.currentTimeMillis() + 3600 * 1000L);
            }
        });
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        standIn.settle();
        assertEquals(String.valueOf(before + 1), text(main, R.id.site_ticket_count));
        // A plain Clock is put back so later tests read the real time.
        Clock.setInstance(new Clock());
    }

    @Test
    public void aNewListingShowsInstantBuyOnAndOneTapListsItForOffers() {
        newListing(11, "星空オーケストラ 全国ツアー2027 東京公演");
        fillListing("8000", "2枚");
        SwitchView instantBuy = (SwitchView) listing.findViewById(R.id.skip_offer);
        String paymentLimit = listing.getString(R.string.selling_form_payment_limit);
        // Instant buy starts on, and the payment limit row is shown only while it is on.
        assertTrue(instantBuy.getState() && screen().contains(paymentLimit));

        instantBuy.performClick();
        assertFalse(screen().contains(paymentLimit));
        confirm();
        listing.findViewById(R.id.listing_confirm_submit).performClick();
        standIn.settle();
        // The switch was turned off before the confirm, so the ticket is posted with skip_offer
        // false.
        assertFalse(last().get("skip_offer").getAsBoolean());
    }

    @Test
    public void aListingConfirmedAgainAfterGoingBackIsPostedWithItsNewPrice() {
        newListing(11, "星空オーケストラ 全国ツアー2027 東京公演");
        fillListing("8000", "2枚");
        confirm();
        // Back from the confirm screen, the form (paused meanwhile) is changed and confirmed again.
        listing.onBackPressed();
        standIn.settle();
        // Only the price changes; the rest of the form is kept from the first confirm.
        price("7500");
        confirm();
        listing.findViewById(R.id.listing_confirm_submit).performClick();
        standIn.settle();
        // The post carries 7,500, not the 8,000 from the first confirm.
        assertEquals(7500, last().get("price").getAsInt());
    }

    @Test
    public void f2PostsARequestWithItsSeatWish() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingActivity.class);
        // The false flag opens the form for a request, and the post's ticket type below shows it.
        ListingActivity.injectExtrasForCreate(intent, false);
        listing = start(intent);
        ((SearchView) listing.findViewById(R.id.listing_search)).setQuery("ベイスターズ", false);
        standIn.settle();
        tapRow("港町ベイスターズ");
        tapRow("港町ベイスターズ 公式戦 4月8日");
        price("6000");
        tap("2枚");
        tap("希望あり");
        tap("手渡し");
        tap("どちらでも可");
        ((EditText) listing.findViewById(R.id.listing_form_description)).setText("2枚並びで探しています。");
        confirm();
        // The seat wish needs its words.
        assertEquals("入力してください", text(listing, R.id.listing_form_seat_description_error));
        // Failing the form's check sends no commission request, so the confirm screen is never
        // built.
        assertFalse(standIn.api.requests.contains("POST requests/commission"));

        ((EditText) listing.findViewById(R.id.listing_form_seat_description)).setText("内野席");
        confirm();
        // 12,000 yen, 4.32% commission (518) and the 210 yen system fee.
        assertTrue(screen().contains("12,728円"));
        listing.findViewById(R.id.listing_confirm_submit).performClick();
        standIn.settle();
        JsonObject posted = last();
        assertEquals("request", posted.get("ticket_type").getAsString());
        assertEquals("内野席", posted.get("seat_description").getAsString());
        assertEquals("リクエストしました", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void f3ReopensMyExpiredListingAfterTheCommissionNotice() {
        MainActivity main = ticketPage(7001);
        // 7001 is an expired listing of the account, so its page shows the reopen button.
        main.findViewById(R.id.ticket_detail_reopen_footer_btn).performClick();
        standIn.settle();
        // Listed before March 2017: a member who is not VIP confirms the new commission first.
        assertTrue(StandInRule.screen(main).contains(
                "2017年3月より手数料が変更になりました。このチケットを編集・再出品すると、変更後の手数料が適用されます。よろしいですか？"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.settle();
        listing = start(shadowOf(main).getNextStartedActivity());
        // The form comes filled from the listing; only the expiry starts anew.
        assertEquals("11,000", ((EditText) listing.findViewById(R.id.listing_form_price)).getText().toString());
        // A picture of the ticket, from the phone's image chooser; turned, the screen keeps it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        listing.findViewById(R.id.listing_form_photo_select).performClick();
        // The chooser's recorded intent is answered with a PNG file from the repository, as the
        // chooser would return it.
        shadowOf(listing).receiveResult(shadowOf(listing).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/backend/banners/winter.png"))));
        // Recreating the controller rebuilds the screen the way a rotation does; the test then
        // expects the photo to come through with the reopen.
        listing = listingPage.recreate().get();
        standIn.settle();
        price("10500");
        confirm();
        listing.findViewById(R.id.listing_confirm_submit).performClick();
        standIn.settle();
        assertTrue(standIn.api.requests.contains("POST listings/7001/reopen"));
        JsonObject reopened = standIn.api.byId("tickets", 7001);
        assertEquals(0, reopened.get("status").getAsInt());
        // The reopened ticket is open again (status 0), with the new price and a stored photo of
        // type image/png.
        assertEquals(4, reopened.get("version").getAsInt());
        assertEquals(10500, reopened.get("price").getAsInt());
        assertEquals("image/png", reopened.getAsJsonArray("photos").get(0).getAsJsonObject().get("content_type").getAsString());
        assertEquals("更新しました", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void f4WithdrawsMyListingAfterItsConfirm() {
        // The page is left and shown again before the withdrawal.
        MainActivity main = ticketPageController(1004).pause().resume().get();
        standIn.settle();
        main.findViewById(R.id.ticket_detail_owner_footer_delete_btn).performClick();
        standIn.settle();
        assertTrue(StandInRule.screen(main).contains("本当に出品を取り消しますか？"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.settle();
        // The withdrawal carries the version the page showed; the page then shows it withdrawn.
        assertTrue(standIn.api.requests.contains("DELETE listings/1004?version=1"));
        assertEquals(1, standIn.api.byId("tickets", 1004).get("status").getAsInt());
        assertTrue(StandInRule.screen(main).contains("この出品はキャンセルされました"));
        assertTrue(StandInRule.screen(main).contains("[チケットを再出品する]"));
    }

    @Test
    public void aVipMemberReopensWithoutTheNoticeAtTheLowerRate() {
        // The stored user becomes a VIP member; setProfile(null) drops the profile held by
        // UserContext, and the lower rate below depends on the profile being read again.
        standIn.api.byId("users", 1).addProperty("is_vip_member", true);
        UserContext.getInstance().setProfile(null);
        MainActivity main = ticketPage(7001);
        main.findViewById(R.id.ticket_detail_reopen_footer_btn).performClick();
        standIn.settle();
        listing = start(shadowOf(main).getNextStartedActivity());
        confirm();
        // 22,000 yen less 5.4% instead of 8.64%.
        assertTrue(screen().contains("20,812円"));
    }

    @Test
    public void listingFormAnswersWithItsOwnMessages() {
        // 開幕戦 has seat sections.
        newListing(21, "港町ベイスターズ 開幕戦");
        price("500");
        tap("手元にある");
        ((EditText) listing.findViewById(R.id.listing_form_description)).setText("内野席です\uD83D\uDE00");
        confirm();
        assertEquals("1,000円以上の価格を入力してください", text(listing, R.id.listing_form_price_error));
        assertEquals("選択してください", text(listing, R.id.listing_form_shipping_method_error));
        assertEquals("絵文字は使用できません", text(listing, R.id.listing_form_description_error));
        assertTrue(listing.findViewById(R.id.listing_form_gender_error).isShown());
        assertTrue(listing.findViewById(R.id.listing_form_section_error).isShown());
        // All the field errors show together from one confirm, with a single toast for the form.
        assertEquals("入力内容にエラーがあります", ShadowToast.getTextOfLatestToast());

        tap("郵送");
        tap("その他");
        confirm();
        // The postal choice clears the shipping method error but brings up its own required
        // fields.
        assertFalse(listing.findViewById(R.id.listing_form_shipping_method_error).isShown());
        // Postal needs who pays, and "other" speed needs its words.
        assertTrue(listing.findViewById(R.id.listing_form_shipping_fee_error).isShown());
        assertEquals("入力してください", text(listing, R.id.listing_form_shipping_speed_text_error));
        // Every failure here is the form's own, so no commission request reaches the server.
        assertFalse(standIn.api.requests.contains("POST listings/commission"));
    }

    @Test
    public void serverAnswersToAnEditShowTheirDialogs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingActivity.class);
        // The edit form opens for listing 1004, filled from the stored ticket.
        ListingActivity.injectExtrasForEdit(intent, true, 1004, false);
        listing = start(intent);
        price("6500");
        // 1004 is already sent by post (shipping method 10), which the form shows checked.
        tap("送料込み（出品者負担）");
        tap("入金確認後24時間以内に発送");
        tap("性別不問");
        confirm();
        JsonObject stored = standIn.api.byId("tickets", 1004);
        JsonObject event = standIn.api.byId("events", 103);
        JsonObject sakura = standIn.api.byId("users", 1);

        // Each server-side refusal is brought about by changing the stored data, submitted,
        // checked and changed back, so each submit hits only one refusal.
        event.addProperty("canceled", true);
        assertTrue(submit().contains("この公演は中止になりました。"));
        event.addProperty("canceled", false);

        sakura.addProperty("is_address_registered", false);
        assertTrue(submit().contains("ご利用にはモバイル認証と住所・連絡先の登録が必要です"));
        sakura.addProperty("is_address_registered", true);

        stored.addProperty("owner_id", 2);
        // The listing is stored under another owner, so the server refuses the edit.
        assertTrue(submit().contains("入力内容をご確認ください"));
        stored.addProperty("owner_id", 1);

        stored.addProperty("version", 5);
        // A version that no longer matches the stored one is refused, and the stored price stays
        // 7,000.
        assertTrue(submit().contains("このチケットはすでにお取り引きが始まっているか、掲載が終了しています"));
        assertEquals(7000, stored.get("price").getAsInt());

        stored.addProperty("version", 1);
        submit();
        // With the version matching again, the edit stores the new price and the version goes from
        // 1 to 2.
        assertEquals(6500, stored.get("price").getAsInt());
        assertEquals(2, stored.get("version").getAsInt());
        assertTrue(listing.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** The ticket's page, as its ticketcamp://tickets/{id} link opens it. */
    private MainActivity ticketPage(long id) {
        // Returns only the activity; the tests that need to pause or resume use
        // ticketPageController.
        return ticketPageController(id).get();
    }

    private ActivityController<MainActivity> ticketPageController(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The link data alone chooses the ticket page when MainActivity starts.
        intent.setData(Uri.parse("ticketcamp://tickets/" + id));
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class, intent).setup();
        standIn.settle();
        return page;
    }

    private void tap(android.app.Activity activity, String text) {
        // Unlike the one-argument tap below, this one settles after tapping.
        StandInRule.tap(activity.getWindow().getDecorView(), text);
        standIn.settle();
    }

    private ListingActivity start(Intent intent) {
        // listingPage is replaced on every call, so recreate acts on the latest listing screen.
        listingPage = Robolectric.buildActivity(ListingActivity.class, intent).setup();
        standIn.settle();
        return listingPage.get();
    }

    /** A new listing's form from a category's ticket list: straight to its dates, the event picked. */
    private void newListing(long categoryId, String event) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingActivity.class);
        // The true flag and the category id open the form on that category's events; tapRow then
        // picks the event by its text.
        ListingActivity.injectExtrasForCreate(intent, true, categoryId, null);
        listing = start(intent);
        tapRow(event);
    }

    /** Fills a listing form as a seller would: postal, seller pays, 3 days, play guide, on hand. */
    private void fillListing(String price, String count) {
        price(price);
        tap(count);
        tap("郵送");
        tap("送料込み（出品者負担）");
        tap("入金確認後3日以内に発送");
        tap("プレイガイド");
        tap("手元にある");
        tap("性別不問");
        ((EditText) listing.findViewById(R.id.listing_form_description)).setText("アリーナ席2枚です。");
        // The payment limit is picked from a dialog, whose rows are searched under the latest
        // dialog's decor view.
        listing.findViewById(R.id.listing_form_payment_limit).performClick();
        standIn.settle();
        StandInRule.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2時間以内");
    }

    private void price(String price) {
        ((EditText) listing.findViewById(R.id.listing_form_price)).setText(price);
    }

    private void confirm() {
        listing.findViewById(R.id.listing_form_confirm_button).performClick();
        standIn.settle();
    }

    /** Sends from the confirm screen; returns the screen with the error dialog, then closes it. */
    private List<String> submit() {
        // Sends the form and reads the screen while the error dialog is still showing; the dialog
        // is then closed so the next submit starts clean.
        listing.findViewById(R.id.listing_confirm_submit).performClick();
        standIn.settle();
        List<String> shown = screen();
        DialogFragmentManager.getInstance().dismissDialog();
        standIn.settle();
        return shown;
    }

    private List<String> screen() {
        return StandInRule.screen(listing);
    }

    private void tap(String text) {
        // No settle here: fillListing and the tests tap several choices in a row and settle later,
        // on confirm.
        StandInRule.tap(listing.getWindow().getDecorView(), text);
    }

    private void tapRow(String text) {
        View root = listing.getWindow().getDecorView();
        // find only accepts shown views, so a row that exists but is off screen counts as missing
        // and starts a scroll.
        if (find(root, text) == null) {
            // A row below the fold (other areas' rows come before it): the lists are scrolled down.
            scrollDown(root);
            standIn.settle();
        }
        StandInRule.tapRow(root, text);
        standIn.settle();
    }

    private static void scrollDown(View view) {
        // Every shown list is moved to its last item; a list is not searched for nested lists, and
        // hidden lists are left alone.
        if (view instanceof AbsListView && view.isShown()) {
            ((AbsListView) view).setSelection(((AbsListView) view).getCount() - 1);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollDown(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View find(View view, String text) {
        // Unlike the find in PreferencesTest, this one returns the TextView itself and skips text
        // that is not shown.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private JsonObject last() {
        JsonArray tickets = standIn.api.data().getAsJsonArray("tickets");
        // The newest ticket is the array's last element; with an empty array get(-1) throws.
        return tickets.get(tickets.size() - 1).getAsJsonObject();
    }

    private static String text(android.app.Activity activity, int id) {
        // toString turns styled text into plain characters so it can be compared with a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
