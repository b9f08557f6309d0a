/*
 * Robolectric tests of a logged-in user's lists and money screens, each starting from the
 * MainActivity that @Before creates. Each test reaches its screen by clicking drawer rows, account
 * settings rows, view pager pages or on-screen text, and the helpers settle and return
 * StandInRule.screen, the list of texts currently shown. Assertions check that list with contains
 * and indexOf for order, the request log standIn.api.requests with entries such as "GET
 * path?query", and the api's stored data through find and data. Dialogs and popup menus live in
 * their own windows, so they are tapped through ShadowDialog or the window list and not through
 * the main decor view.
 */
package jp.pelrirel.ticketcamp.mypage;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.activity.BankAccountActivity;
import jp.pelrirel.ticketcamp.activity.OrderActivity;
import jp.pelrirel.ticketcamp.view.account.WatchListFragment;
import jp.pelrirel.ticketcamp.view.account.ticketlist.SellTicketListFragment;
import jp.pelrirel.ticketcamp.view.home.TopFragment;

import static jp.pelrirel.ticketcamp.StandInRule.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My page lists: my tickets, watch list, ratings, sales and payouts, bank account,
 * points, payment history and saved cards, each reached from the drawer or account settings.
 * A tall screen lets every row of the seeded lists be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MyPageListsTest {
    /**
     * JUnit makes a new instance per test, so each test has its own rule and api data.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    private MainActivity main;

    @Before
    public void startMain() {
        // Runs before every test, so main always refers to a MainActivity already created by
        // standIn.startMain.
        main = standIn.startMain();
    }

    private void login(String name) {
        standIn.login(name + "@example.com", name + "-pass");
    }

    private List<String> open(int drawerRow) {
        // drawerRow is a view id, not a position; the view must be in the current layout, or
        // findViewById gives null and the click throws.
        main.findViewById(drawerRow).performClick();
        standIn.settle();
        return StandInRule.screen(main);
    }

    private List<String> tap(String text) {
        // The search covers only the activity's own window; dialog windows are tapped through
        // ShadowDialog in the tests.
        StandInRule.tap(main.getWindow().getDecorView(), text);
        standIn.settle();
        return StandInRule.screen(main);
    }

    private List<String> page(int position) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(position, false);
        standIn.settle();
        return StandInRule.screen(main);
    }

    private List<String> accountRow(int row) {
        // Always opens account settings from the drawer first, so it works from whatever screen is
        // showing.
        open(R.id.drawer_menu_account_settings);
        main.findViewById(row).performClick();
        standIn.settle();
        return StandInRule.screen(main);
    }

    /** Taps an item of the popup menu on screen, the newest window, as its list takes a tap. */
    private static void chooseMenuItem(String title) {
        try {
            // WindowManagerGlobal's hidden mViews list holds the root view of each attached window
            // in the order they were added, so its last entry is the newest window.
            Field views = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
            views.setAccessible(true);
            List<?> roots = (List<?>) views.get(WindowManagerGlobal.getInstance());
            // find returns the first ListView in that window, which is the popup's item list.
            ListView list = find((View) roots.get(roots.size() - 1), ListView.class);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Each row's first TextView must equal title exactly. getChildCount counts only
                // rows that were laid out.
                if (find(list.getChildAt(i), TextView.class).getText().toString().equals(title)) {
                    // performItemClick calls the list's item click listener with the row, its
                    // position and its id, as a tap on the row does.
                    list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                    return;
                }
            }
            // No laid-out row matched the title.
            throw new AssertionError("no menu item " + title);
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as the field not existing on this Android level, are
            // rethrown unchecked so the tests need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void myTicketsByStatusWithCountsSortAndTheBuySellSwitch() {
        login("sakura");
        List<String> screen = open(R.id.drawer_menu_ticket_management_buying_container);
        // Bought 9001, 9002, the buying area's 5001 and 1006 and the trading area's 6002 (trading),
        // her request and two offers (active), 9003, 9004, the selling area's withdrawn request 7002
        // and the trading area's canceled 4007 (closed); the latest bought first.
        assertTrue(screen.contains("取引中 (5)") && screen.contains("リクエスト中 (3)") && screen.contains("終了 (4)"));
        // Both texts belong to trading rows on the first page of the buying list.
        assertTrue(screen.contains("アリーナA席、2枚連番です。") && screen.contains("スタンド席1枚です。"));

        ((CompoundButton) main.findViewById(R.id.header_ticket_list_switch)).setChecked(true);
        standIn.settle();
        // The switch replaces the buying list with the selling list.
        assertTrue(main.getCurrentFragment() instanceof SellTicketListFragment);
        // Her listings: 9007 listed last, 1004 ends first.
        screen = page(1);
        // The default order puts the newest listing first, so 9007 is above 1004.
        assertTrue(screen.indexOf("開幕戦の外野席2枚です。") < screen.indexOf("都合が悪くなったためお譲りします。"));
        screen = tap("掲載期限順");
        // Tapping the sort label reloads page 1 with sort=expired-at, still limited to active
        // listings.
        assertTrue(standIn.api.requests.contains("GET account/selling-tickets?page=1&limit=20&sort=expired-at&status=active"));
        // 1004 now comes before 9007, which other areas' listings may push below the screen.
        int endsFirst = screen.indexOf("都合が悪くなったためお譲りします。");
        int listedLast = screen.indexOf("開幕戦の外野席2枚です。");
        // An index of -1 for 9007 is accepted because it may have been pushed off the laid-out
        // rows.
        assertTrue(endsFirst >= 0 && (listedLast < 0 || listedLast > endsFirst));
    }

    @Test
    public void aTradingRowOpensItsOrderPage() {
        login("sakura");
        open(R.id.drawer_menu_ticket_management_buying_container);
        tap("アリーナA席、2枚連番です。");
        Intent order = shadowOf(main).getNextStartedActivity();
        // The order row starts a view intent for its order link. Robolectric does not launch it,
        // so the test builds OrderActivity from that intent.
        assertEquals("ticketcamp://orders/9001", order.getDataString());
        OrderActivity page = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
        standIn.settle();
        List<String> screen = StandInRule.screen(page);
        assertTrue(screen.contains("チケット情報（ID：9001）") && screen.contains("たけし"));
    }

    @Test
    public void watchListRowIsRemovedWithItsStar() {
        login("sakura");
        // The watch list is shown directly through replaceFragment instead of through the drawer.
        main.replaceFragment(WatchListFragment.newInstance());
        standIn.settle();
        assertTrue(StandInRule.screen(main).contains("アリーナ席です。連番でお譲りします。"));
        // findViewById returns the first row's star, which belongs to ticket 1001, as the next
        // assert shows.
        main.findViewById(R.id.row_star_wrapper).performClick();
        standIn.settle();
        assertTrue(standIn.api.requests.contains("DELETE tickets/1001/watchers"));
        List<String> screen = StandInRule.screen(main);
        assertFalse(screen.contains("アリーナ席です。連番でお譲りします。"));
        assertTrue(screen.contains("スタンド席1枚です。"));
    }

    @Test
    public void watchListOnTopIsSortedByCategoryAndFilteredToActiveTickets() {
        // She also watches 9011, whose trade is over.
        standIn.api.data().getAsJsonObject("watch_lists").getAsJsonArray("1").add(9011);
        // 9011 is added to the api data before login, so the watch-list request can return it.
        login("sakura");
        main.replaceFragment(TopFragment.newInstance());
        standIn.settle();
        // Page 2 is the third Top tab, which lists watched tickets, including the closed 9011
        // before filtering.
        assertTrue(page(2).contains("東京公演スタンド1枚。"));
        tap("カテゴリ順");
        // The category sort still asks for status=all, so the closed ticket remains until the
        // filter below.
        assertTrue(standIn.api.requests.contains("GET account/watch-lists?page=1&limit=20&sort=category&status=all"));

        // The header button opens the filter, the inactive option is clicked, and search applies
        // the choice.
        main.findViewById(R.id.header_right_btn).performClick();
        standIn.settle();
        main.findViewById(R.id.inactive).performClick();
        main.findViewById(R.id.search).performClick();
        standIn.settle();
        List<String> screen = StandInRule.screen(main);
        // 9011 is a closed trade: only the active tickets stay.
        assertFalse(screen.contains("東京公演スタンド1枚。"));
        assertTrue(screen.contains("アリーナ席です。連番でお譲りします。"));
    }

    @Test
    public void aGuestSeesTheTicketsWatchedOnThisPhone() {
        // No one is logged in; the watched ids are saved on the device through the pref manager.
        TicketCampApplication.getInstance().getPrefManager().saveSubscriptionLocal(1003);
        TicketCampApplication.getInstance().getPrefManager().saveSubscriptionLocal(1005);
        main.replaceFragment(WatchListFragment.newInstance());
        standIn.settle();
        List<String> screen = StandInRule.screen(main);
        assertTrue(screen.contains("大阪公演、2枚連番です。") && screen.contains("内野指定席4枚。バラ売り可。"));
        // The ids saved as 1003 then 1005 are sent newest first, each followed by a comma.
        assertTrue(standIn.api.requests.contains("GET tickets/lookup?id=1005,1003,"));
        assertFalse(screen.contains("[OK]"));
    }

    @Test
    public void myRatingsNewestFirst() {
        login("sakura");
        // The ratings list is reached from account settings; the indexOf checks below require the
        // newest rating to be at the top.
        List<String> screen = accountRow(R.id.account_rating_title_row);
        assertTrue(screen.contains("さくらさんの評価"));
        assertTrue(screen.indexOf("連絡が少し遅めでした。") < screen.indexOf("迅速に発送していただきました。ありがとうございました。"));
        assertTrue(screen.indexOf("迅速に発送していただきました。ありがとうございました。") < screen.indexOf("丁寧なご対応ありがとうございました。"));
    }

    @Test
    public void claimingThePayoutTransfersTheUnclaimedSalesLessTheFee() {
        login("sakura");
        List<String> screen = open(R.id.drawer_menu_sales_management);
        // 9008 sold for 13,000 less 10% (11,700) and a refund of 1,980.
        assertTrue(screen.contains("13,680") && screen.contains("振込手数料：216円"));
        // The tap opens a confirm dialog naming the registered bank and branch.
        tap("売上金の振込申請をする");
        assertTrue(StandInRule.screen(main).contains("以下の口座に売上金を振り込みます。よろしいですか？\nあおぞら中央銀行 渋谷支店"));
        // The dialog has its own window, so its button is tapped through its decor view.
        StandInRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "振込申請する");
        standIn.settle();
        screen = StandInRule.screen(main);
        // After the transfer the unclaimed amount is 0 and the paid amount is 13,680 − 216 =
        // 13,464.
        assertTrue(screen.contains("0") && screen.contains("13,464"));
        assertTrue(standIn.api.requests.contains("POST account/money-transfers"));
    }

    @Test
    public void aPayoutWithoutABankAccountOffersToRegisterOne() {
        // This user has no bank account, so the payout asks to register one instead of confirming.
        login("takeshi");
        open(R.id.drawer_menu_sales_management);
        List<String> screen = tap("売上金の振込申請をする");
        assertTrue(screen.contains("振込先口座が登録されていません。口座を登録しますか？"));
        StandInRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登録する");
        standIn.settle();
        // Choosing to register starts BankAccountActivity, which is checked only by its component
        // name.
        assertEquals(BankAccountActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPayoutWithoutABirthDateAsksForItFirst() {
        // Both flags are cleared on user 2 in the api data before login.
        standIn.api.find("users", "id", 2).addProperty("is_birth_date_registered", false);
        standIn.api.find("users", "id", 2).addProperty("is_account_verified", false);
        login("takeshi");
        open(R.id.drawer_menu_sales_management);
        // The request count is saved before the tap; if it is unchanged after the dialog shows, no
        // request was made.
        int calls = standIn.api.requests.size();
        List<String> screen = tap("売上金の振込申請をする");
        assertTrue(screen.contains(main.getString(R.string.dialog_birth_date_required_message)));
        // Asked before the bank account is checked.
        assertEquals(calls, standIn.api.requests.size());
    }

    @Test
    public void transferHistoryRowShowsItsPayouts() {
        login("sakura");
        open(R.id.drawer_menu_sales_management);
        page(1);
        // The tap is limited to the first history row's parent view. 11,124 is 12,600 − 1,260 −
        // 216, as the breakdown asserted below shows.
        StandInRule.tap((android.view.View) main.findViewById(R.id.row_sales_amount).getParent(), "11,124");
        standIn.settle();
        List<String> screen = StandInRule.screen(main);
        assertTrue(screen.contains("振込明細（受付番号：T-9001）"));
        assertTrue(screen.contains("チケット代金 12,600円 ／ 送料 0円 ／ 販売手数料 -1,260円"));
        assertTrue(screen.contains("振込手数料 -216円"));
    }

    @Test
    public void bankAccountIsPickedByKanaBankAndBranchAndCheckedBeforeItIsSaved() {
        login("takeshi");
        BankAccountActivity bank = Robolectric.buildActivity(BankAccountActivity.class).setup().get();
        standIn.settle();
        // Kana, then bank, then branch; each tap is settled so the next list is loaded before it
        // is tapped.
        for (String row : new String[]{"ア", "あおぞら中央銀行", "梅田支店"}) {
            StandInRule.tap(bank.getWindow().getDecorView(), row);
            standIn.settle();
        }
        ((EditText) bank.findViewById(R.id.bank_account_number)).setText("123456");
        ((EditText) bank.findViewById(R.id.bank_account_name)).setText("  ");
        // A six-digit number and a name of only spaces are saved to trigger validation.
        bank.findViewById(R.id.header_right_btn).performClick();
        standIn.settle();
        // Both errors appear in one dialog, joined by a newline.
        assertTrue(StandInRule.screen(bank).contains("口座番号は7桁で入力してください\n口座名義を入力してください"));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) bank.findViewById(R.id.bank_account_number)).setText("1234567");
        ((EditText) bank.findViewById(R.id.bank_account_name)).setText(" タケシ ヤマモト ");
        bank.findViewById(R.id.header_right_btn).performClick();
        standIn.settle();
        // A valid save finishes the activity.
        assertTrue(bank.isFinishing());
        // The name is stored trimmed at both ends, and the space inside it is kept.
        assertEquals("タケシ ヤマモト", standIn.api.find("bank_accounts", "user_id", 2).get("account_name").getAsString());
        // 9103 is the branch id the picked branch row saved.
        assertEquals(9103, standIn.api.find("bank_accounts", "user_id", 2).get("bank_branch_id").getAsInt());
    }

    @Test
    public void bankAccountIsDeletedFromTheSalesMenu() {
        login("sakura");
        open(R.id.drawer_menu_sales_management);
        // Page 2, the third sales tab, shows the registered account.
        assertTrue(page(2).contains("渋谷支店"));
        // The navigation button opens a popup menu in its own window, which chooseMenuItem finds.
        main.findViewById(R.id.sales_navigation).performClick();
        standIn.settle();
        chooseMenuItem("削除");
        standIn.settle();
        assertTrue(standIn.api.requests.contains("DELETE account/bank-account"));
        // After the delete, the sales screen shows the prompt to register an account again.
        assertTrue(StandInRule.screen(main).contains("振込先口座が登録されていません。口座を登録しますか？"));
    }

    @Test
    public void pointsShowTheBalanceHistoryAndExpiringPoints() {
        login("sakura");
        List<String> screen = open(R.id.drawer_menu_point);
        // 500 + 110 + 1,000 earned, 300 used; 190 waits for the buyer's payment.
        assertTrue(screen.contains("1,310") && screen.contains("+190") && screen.contains("入金確認待ち"));
        // A point history row opens the order it came from through its order link.
        tap("港町ベイスターズ 開幕戦");
        assertEquals("ticketcamp://orders/9002", shadowOf(main).getNextStartedActivity().getDataString());
        // The 300 used came out of the 500 that expire first.
        screen = page(1);
        // Of the first-expiring 500, 500 − 300 = 200 is left, and it is listed before 1,110 (110 +
        // 1,000).
        assertTrue(screen.indexOf("200") < screen.indexOf("1,110"));
    }

    @Test
    public void paymentHistoryShowsTheBreakdownAndARowOpensItsOrder() {
        login("sakura");
        // The breakdown adds up as 4,800 + 500 + 192 + 200 − 300 = 5,392.
        List<String> screen = accountRow(R.id.account_payment_history_list_title_row);
        assertTrue(screen.contains("チケット代金：4,800円（4,800円 × 1枚）\n送料：500円\n決済手数料：192円\nシステム利用料：200円\n"
                + "ポイント利用：-300円\nお支払い金額：5,392円\nお支払い方法：コンビニ決済（ローソン）"));
        tap("港町ベイスターズ 開幕戦");
        Intent order = shadowOf(main).getNextStartedActivity();
        // The row starts OrderActivity by its component, not by an order link.
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
    }

    @Test
    public void savedCardIsDeletedAfterTheConfirm() {
        login("sakura");
        // Only the card's last four digits are shown.
        assertTrue(accountRow(R.id.account_credit_card_list_title_row).contains("************1111"));
        tap("削除");
        // The confirm dialog has its own window, so its button is tapped through that window's
        // decor view.
        StandInRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "削除する");
        standIn.settle();
        assertTrue(standIn.api.requests.contains("DELETE account/credit-cards"));
        assertFalse(StandInRule.screen(main).contains("************1111"));
    }
}
