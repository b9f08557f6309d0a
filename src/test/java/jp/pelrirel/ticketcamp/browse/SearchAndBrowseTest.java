/*
 * Drives MainActivity under Robolectric through search and browse flows. Each test starts the
 * activity through the StandInRule and acts on views by id or by visible text. After each action
 * it calls standIn.settle() so the app's queued work runs, then checks the current fragment, the
 * texts returned by screen, and the request log in standIn.api.requests. Some tests add rows to
 * standIn.api.data() before starting the activity so the app loads them, which means that order of
 * calls matters. All helpers share the one rule and expect an activity that has already been
 * started.
 */
package jp.pelrirel.ticketcamp.browse;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.ApiStandIn;
import com.google.android.gms.location.LocationServices;
import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.activity.DeepLinkActivity;
import jp.pelrirel.ticketcamp.activity.LoginActivity;
import jp.pelrirel.ticketcamp.activity.PerformanceRegisterActivity;
import jp.pelrirel.ticketcamp.view.category.LeafCategoryListPagerFragment;
import jp.pelrirel.ticketcamp.view.category.list.NodeCategoryListFragment;
import jp.pelrirel.ticketcamp.view.filter.RegularPriceTicketListFragment;
import jp.pelrirel.ticketcamp.view.home.TopFragment;
import jp.pelrirel.ticketcamp.view.location.LocationListFragment;
import jp.pelrirel.ticketcamp.view.place.PlaceDetailFragment;
import jp.pelrirel.ticketcamp.view.place.PlaceListFragment;
import jp.pelrirel.ticketcamp.view.place.PlaceMapFragment;
import jp.pelrirel.ticketcamp.view.search.DateEventListPagerFragment;
import jp.pelrirel.ticketcamp.view.search.SearchResultFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketSearchFragment;
import jp.pelrirel.ticketcamp.view.ticket.list.EventListFragment;
import jp.pelrirel.ticketcamp.view.ticket.list.TicketListAdapterImpl;

import static jp.pelrirel.ticketcamp.StandInRule.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search and browse: from Top's search bar, buttons, rows and tabs, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndBrowseTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    private MainActivity startMain() {
        // The activity comes from the rule, so it talks to the rule's API and its requests show up
        // in standIn.api.requests.
        return standIn.startMain();
    }

    private List<String> screen(MainActivity main) {
        // Returns the visible texts as an ordered list; tests use contains on it, and indexOf
        // where the order on screen matters.
        return StandInRule.screen(main);
    }

    private void tap(MainActivity main, String text) {
        // Searches from the decor view root, so it can hit any view in the activity's window that
        // shows this text.
        StandInRule.tap(main.getWindow().getDecorView(), text);
        // Settling after the tap lets any navigation it starts finish before the caller asserts.
        standIn.settle();
    }

    /** Taps the row of a list or grid (ListView, GridView) that shows the text, as a finger would. */
    private SearchView openQuickSearch(MainActivity main) {
        // The header button opens the quick-search popup as a dialog, so the SearchView is looked
        // up in the newest dialog rather than in the activity.
        main.findViewById(R.id.header_search_btn).performClick();
        standIn.settle();
        return (SearchView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_search);
    }

    /** Opens a Home button's prefecture picker and taps its row. */
    private void pickPrefecture(MainActivity main, int homeButton, String row) {
        // The Home button opens the prefecture picker; settling first makes sure its rows exist
        // before tap looks for the row's text.
        main.findViewById(homeButton).performClick();
        standIn.settle();
        tap(main, row);
    }

    /** The all-events tab of an event list pager. */
    private List<String> allEventsTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Page index 1 is the all-events tab; passing false skips the page animation so settling
        // does not wait on a scroll.
        standIn.settle();
        return screen(main);
    }

    private int lastRequestIndex(String prefix) {
        // Scans from the end so the most recent matching request wins. For example, with "GET
        // tickets?a", "GET places" and "GET tickets?count=2" logged, the prefix "GET tickets?"
        // gives index 2.
        for (int i = standIn.api.requests.size() - 1; i >= 0; i--) {
            if (standIn.api.requests.get(i).startsWith(prefix)) {
                return i;
            }
        }
        // Returns -1 when nothing matches; callers pass the result straight to get.
        return -1;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void b1TypingListsMatchingCategoriesAndAPickOpensItsEvents() {
        MainActivity main = startMain();
        SearchView search = openQuickSearch(main);
        // Passing false updates the query without submitting it, which is enough to make the popup
        // list matching categories.
        search.setQuery("星空", false);
        standIn.settle();
        // The popup's decor view is read after settling, so the suggestion rows are already in
        // place when tapRow searches it.
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The suggestions live in the popup dialog, so this check relies on screen reading the
        // latest dialog as well as the activity.
        assertTrue(StandInRule.screen(main).containsAll(java.util.Arrays.asList("星空オーケストラ", "星空キャンディ")));

        tapRow(popup, "星空キャンディ");
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof EventListFragment);
        assertTrue(screen(main).contains("星空キャンディ ワンマンライブ"));
    }

    @Test
    public void b2SubmittedKeywordListsCategoriesEventsAndVenuesAndARowOpensIt() {
        MainActivity main = startMain();
        // Passing true submits the query, which moves the app to the search result fragment
        // instead of suggestions.
        openQuickSearch(main).setQuery("アリーナ", true);
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof SearchResultFragment);
        List<String> shown = screen(main);
        // The venue section's heading and its row must both be present before the row is tapped.
        assertTrue(shown.contains("会場"));
        assertTrue(shown.contains("星空アリーナ"));

        tap(main, "星空アリーナ");
        assertTrue(main.getCurrentFragment() instanceof PlaceDetailFragment);
        assertTrue(screen(main).contains("東京都江東区豊洲9-9-9"));
    }

    @Test
    public void b2FooterOpensTheEventRequestForm() {
        MainActivity main = startMain();
        openQuickSearch(main).setQuery("ミッドナイト", true);
        standIn.settle();
        // The footer's text is read from resources, so the tap still matches if the string
        // resource changes.
        tap(main, main.getString(R.string.browse_search_result_footer));
        // The request form opens as a separate activity, so the test reads the next started intent
        // rather than the current fragment.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PerformanceRegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void b3NodeCategoryListsItsChildrenAndALeafParentOpensThePagerWithRankings() {
        MainActivity main = startMain();
        // Category 2 has child categories, so the app shows a node list instead of events.
        main.openCategory(2, true);
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof NodeCategoryListFragment);
        assertTrue(screen(main).containsAll(java.util.Arrays.asList("港町ベイスターズ", "サッカー")));

        tap(main, "サッカー");
        assertTrue(main.getCurrentFragment() instanceof LeafCategoryListPagerFragment);
        List<String> shown = screen(main);
        // Rankings first: 港町ユナイテッド and 青葉FC have one listing each, no offers.
        assertTrue(shown.indexOf("人気ランキング") < shown.indexOf("青葉FC"));
        assertTrue(shown.contains("港町ユナイテッド"));
    }

    @Test
    public void b4RankingRowShowsTheCategorysEventGroupsAndItsInformation() {
        MainActivity main = startMain();
        // Tapping a ranking row straight from Top opens that category's event groups.
        tap(main, "港町ベイスターズ");
        assertTrue(main.getCurrentFragment() instanceof EventListFragment);
        List<String> shown = screen(main);
        assertTrue(shown.contains("港町ベイスターズ 2027 公式戦"));
        assertTrue(shown.contains("港町ベイスターズ 2027 オープン戦"));
        // The absence of the load-failure message confirms the groups came from a successful
        // request.
        assertFalse(shown.contains(main.getString(R.string.dialog_message_failed_to_load_events)));

        main.openCategory(3001, true);
        standIn.settle();
        // Clicking the toolbar on category 3001 reveals its information text.
        main.findViewById(R.id.toolbar).performClick();
        standIn.settle();
        assertTrue(screen(main).contains("さくらんぼシスターズのチケット情報です。冬ツアーの東京・名古屋公演を取り扱っています。"));
    }

    @Test
    public void b5TicketListCountsSortsAndSwitchesToRequests() {
        MainActivity main = startMain();
        main.openCategory(3001, true);
        standIn.settle();
        // tapRow picks the list row labelled with all performances, which opens the category's
        // full ticket list.
        tapRow(main.getWindow().getDecorView(), "すべての公演");
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof TicketListFragment);
        // Five listings on sale; cheapest first: 6,000 yen.
        assertEquals("5", ((TextView) main.findViewById(R.id.ticket_count_text)).getText().toString());
        assertTrue(screen(main).contains("6,000"));

        main.findViewById(R.id.sort).performClick();
        standIn.settle();
        // The sort choice is a row in a dialog, so the row is looked up in the newest dialog's
        // decor view.
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "価格の高い順");
        standIn.settle();
        assertTrue(screen(main).contains("15,000"));
        // After sorting by highest price, the cheapest listing is no longer among the visible
        // texts.
        assertFalse(screen(main).contains("6,000"));

        // The header switch moves the list from listings to requests, and the count text follows
        // that change.
        main.findViewById(R.id.header_ticket_list_switch_container).performClick();
        standIn.settle();
        assertEquals("2", ((TextView) main.findViewById(R.id.ticket_count_text)).getText().toString());
        assertTrue(screen(main).contains("東京公演1日目を2枚連番で探しています。"));
    }

    @Test
    public void b6NarrowingByCountShowsTheLiveCountAndTheNarrowedList() {
        MainActivity main = startMain();
        main.openCategory(3001, true);
        standIn.settle();
        tapRow(main.getWindow().getDecorView(), "すべての公演");
        standIn.settle();
        main.findViewById(R.id.search_button).performClick();
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof TicketSearchFragment);

        // Two tickets: the two pairs and the set of four sold separately.
        main.findViewById(R.id.count_2).performClick();
        standIn.settle();
        Object button = ((TextView) main.findViewById(R.id.search)).getText().toString();
        assertTrue(String.valueOf(button), String.valueOf(button).contains("3件"));

        main.findViewById(R.id.search).performClick();
        standIn.settle();
        assertEquals("3", ((TextView) main.findViewById(R.id.ticket_count_text)).getText().toString());
        // Checks that the chosen count reached the server as a query parameter of the latest
        // tickets request.
        assertTrue(standIn.api.requests.get(lastRequestIndex("GET tickets?")).contains("count=2"));
    }

    @Test
    public void b6KeywordOnlySearchNarrowsTheListAndKeepsTheKeywordInItsHistory() {
        // A controller is used instead of startMain so the test can drive the activity through
        // pause, stop and destroy at the end.
        ActivityController<MainActivity> page = standIn.startMainController();
        MainActivity main = page.get();
        main.openCategory(3001, true);
        standIn.settle();
        tapRow(main.getWindow().getDecorView(), "すべての公演");
        standIn.settle();
        main.findViewById(R.id.search_bar).performClick();
        standIn.settle();
        EditText keyword = main.findViewById(R.id.search_query);
        keyword.setText("アリーナ");
        // Sends the keyboard's search action to the field, the same path a user's search key
        // takes.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof TicketListFragment);
        // Three listings name an arena block; the fan meeting and the stand seat drop out.
        assertEquals("3", ((TextView) main.findViewById(R.id.ticket_count_text)).getText().toString());

        // The app closed at once, before the keyboard's turn has come (no frame has moved the clock).
        ShadowChoreographer.setPaused(true);
        main.findViewById(R.id.search_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(main).contains("アリーナ"));
        // The teardown runs while that work is still pending; the test passes if nothing throws
        // and the keyword was still shown.
        page.pause().stop().destroy();
        standIn.settle();
    }

    @Test
    public void b7AllPrefecturesShowSellingAndAllEventTabsWithCounts() {
        MainActivity main = startMain();
        // The all-prefectures row is matched by its resource string rather than by literal text.
        pickPrefecture(main, R.id.top_menu_button_prefecture, main.getString(R.string.state_all));
        ViewPager pager = main.findViewById(R.id.view_pager);
        String selling = pager.getAdapter().getPageTitle(0).toString();
        String all = pager.getAdapter().getPageTitle(1).toString();
        // matches requires the whole title to fit, including the full-width parentheses around the
        // count.
        assertTrue(selling, selling.matches("出品あり（\\d+）"));
        assertTrue(all, all.matches("すべて（\\d+）"));
        // Stripping every non-digit leaves only the count, so a title reading 出品あり（12） becomes 12.
        int sellingCount = Integer.parseInt(selling.replaceAll("\\D", ""));
        assertTrue(sellingCount < Integer.parseInt(all.replaceAll("\\D", "")));
    }

    @Test
    public void b7APickedPrefectureAndItsVenueLinkListOnlyItsEvents() {
        MainActivity main = startMain();
        pickPrefecture(main, R.id.top_menu_button_prefecture, "神奈川県");
        // The deep link opens a second activity whose venue page should list the same events as
        // the picked prefecture.
        MainActivity link = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.example/venue/kanagawa"))).setup().get();
        standIn.settle();
        // Both activities are checked the same way; allEventsTab switches each activity's own
        // pager to its all-events page.
        for (List<String> shown : java.util.Arrays.asList(allEventsTab(main), allEventsTab(link))) {
            assertTrue(shown.contains("星空キャンディ ワンマンライブ"));
            assertFalse(shown.contains("さくらんぼシスターズ 冬ツアー2027 東京公演 1日目"));
        }
    }

    /** Tonight's events listed from the calendar: today's cell, the area picker's row, the all-events tab. */
    private List<String> tonightsEvents(String row) {
        // Events tonight in Kanagawa and Tokyo, so that today's cell has them whatever the date.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Today is formatted in the app's time zone so the added events fall on the day the app's
        // calendar shows.
        day.setTimeZone(AppConfig.getTimeZone());
        String today = day.format(new Date());
        // Each row holds an id, a name and a place id; the two different place ids let the
        // prefecture test keep one event and drop the other.
        for (Object[] e : new Object[][]{{3399, "今夜のカウントダウンライブ", 3102}, {3398, "今夜のジャズナイト", 3101}}) {
            // The events are added before startMain so the app's first load already includes them.
            standIn.api.data().getAsJsonArray("events").add(ApiStandIn.obj("id", e[0], "name", e[1],
                    "group_id", 3202, "place_id", e[2], "category_id", 3002, "canceled", false, "all_day", false,
                    "start_datetime", today + "T23:00:00+09:00", "end_datetime", today + "T23:59:00+09:00"));
        }
        MainActivity main = startMain();
        main.findViewById(R.id.top_menu_button_calendar).performClick();
        standIn.settle();
        // The day cell shows the day of the month without a leading zero: a date ending in -05
        // gives "05", which parses to 5 and is tapped as "5".
        tapRow(main.getWindow().getDecorView(), String.valueOf(Integer.parseInt(today.substring(8))));
        standIn.settle();
        tap(main, row);
        assertTrue(main.getCurrentFragment() instanceof DateEventListPagerFragment);
        return allEventsTab(main);
    }

    @Test
    public void b8CalendarDayThenAllAreasListsThatDaysEvents() {
        assertTrue(tonightsEvents("全国").containsAll(java.util.Arrays.asList("今夜のカウントダウンライブ", "今夜のジャズナイト")));
    }

    @Test
    public void b8CalendarDayThenAPrefectureListsThatDaysEventsThere() {
        List<String> shown = tonightsEvents("神奈川県");
        assertTrue(shown.contains("今夜のカウントダウンライブ"));
        assertFalse(shown.contains("今夜のジャズナイト"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void b9VenueListOfAPrefectureOpensTheVenuesDetailAndEvents() {
        MainActivity main = startMain();
        pickPrefecture(main, R.id.top_menu_button_venue, "東京都");
        assertTrue(main.getCurrentFragment() instanceof PlaceListFragment);
        List<String> shown = screen(main);
        assertTrue(shown.containsAll(java.util.Arrays.asList("東京ドームシティホール", "星空アリーナ", "東京みどり劇場")));
        assertFalse(shown.contains("横浜スタジアム"));

        tap(main, "星空アリーナ");
        assertTrue(main.getCurrentFragment() instanceof PlaceDetailFragment);
        shown = screen(main);
        assertTrue(shown.contains("東京都江東区豊洲9-9-9"));
        // Its next event, whichever is still to come.
        assertTrue(shown.contains("北風サンダーズ vs 東京ライトニング") || shown.contains("北風サンダーズ vs 大阪ブレイズ")
                || shown.contains("さくらんぼシスターズ 冬ツアー2027 東京公演 1日目"));

        // The map header swaps the detail page for the venue's map fragment.
        main.findViewById(R.id.header_for_map).performClick();
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof PlaceMapFragment);
    }

    @Test
    public void b10VenuesNearMeAreListedByDistanceFromTheDevicesLocation() {
        // The device location is taken from this system property; it is cleared in finally so
        // later tests do not inherit it.
        System.setProperty(LocationServices.LOCATION_PROPERTY, "35.6812,139.7671");
        try {
            // The user allows the location permission, as on a phone.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            MainActivity main = startMain();
            main.findViewById(R.id.top_menu_button_location).performClick();
            standIn.settle();
            assertTrue(main.getCurrentFragment() instanceof LocationListFragment);
            List<String> shown = screen(main);
            // Each distance label follows its venue name in screen order, so the text just before
            // the first "2.9km" must be that venue.
            assertEquals("東京ドームシティホール", shown.get(shown.indexOf("2.9km") - 1));
            // The latitude goes out with six decimals, so 35.6812 is sent as 35.681200.
            assertTrue(standIn.api.requests.get(lastRequestIndex("GET search/places")).contains("latitude=35.681200"));
        } finally {
            System.clearProperty(LocationServices.LOCATION_PROPERTY);
        }
    }

    @Test
    public void b11RegularPriceTicketsNeedLoginThenListFaceValueListings() {
        MainActivity main = startMain();
        main.findViewById(R.id.top_menu_button_regular_price).performClick();
        standIn.settle();
        // Without a login, the first tap sends the user to the login activity instead of the list.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        standIn.login("sakura@example.com", "sakura-pass");
        main.findViewById(R.id.top_menu_button_regular_price).performClick();
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof RegularPriceTicketListFragment);
        // Newest face-value listing (of every area's seed) first.
        JsonObject newest = null;
        // Finds the newest face-value listing by comparing created_at strings, which orders
        // timestamps written in one ISO format and offset.
        for (JsonObject t : standIn.active("ticket", null)) {
            if (t.get("regular_price").getAsBoolean() && (newest == null
                    || t.get("created_at").getAsString().compareTo(newest.get("created_at").getAsString()) > 0)) {
                newest = t;
            }
        }
        assertTrue(screen(main).contains(newest.get("description").getAsString()));
        // The first page is requested sorted by newest.
        assertTrue(standIn.api.requests.contains("GET search/regular-price-tickets?sort=new&page=1"));
    }

    @Test
    public void b11RegularPriceListScrolledToItsEndHoldsEachListingOnceAsItsTitleCounts() {
        // Eleven more face-value listings make more than a page; one has an offer (status 8).
        for (int id = 9901; id <= 9911; id++) {
            // Round-tripping listing 1005 through toString and parse gives a separate object, so
            // changing its id and status leaves 1005 itself unchanged.
            JsonObject listing = new JsonParser().parse(standIn.api.byId("tickets", 1005).toString()).getAsJsonObject();
            listing.addProperty("id", id);
            listing.addProperty("status", id == 9902 ? 8 : 0);
            standIn.api.data().getAsJsonArray("tickets").add(listing);
        }
        MainActivity main = startMain();
        standIn.login("sakura@example.com", "sakura-pass");
        main.findViewById(R.id.top_menu_button_regular_price).performClick();
        standIn.settle();
        RegularPriceTicketListFragment list = (RegularPriceTicketListFragment) main.getCurrentFragment();
        TicketListAdapterImpl adapter = (TicketListAdapterImpl) list.getListAdapter();
        // Starting rows at -1 forces a first pass; each pass scrolls to the last row and settles
        // so the next page can load, stopping once a settle adds no rows.
        for (int rows = -1; rows != adapter.getItemCount(); standIn.settle()) {
            rows = adapter.getItemCount();
            list.getListView().scrollToPosition(rows - 1);
        }
        java.util.Set<Long> ids = new java.util.HashSet<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Only rows of view type 1 are mapped to tickets; any other row type is skipped.
            if (adapter.getItemViewType(position) == 1) {
                // Set.add returns false for an id already seen, so a listing shown twice fails the
                // test.
                assertTrue(ids.add(adapter.getTicket(adapter.positionToIndexPath(position)).getId()));
            }
        }
        // At least 25 distinct listings, including the one with an offer, must have loaded.
        assertTrue(ids.size() >= 25 && ids.contains(9902L));
        // The title's count must equal the number of distinct listings actually shown.
        assertTrue(screen(main).contains("定価以下のチケット 全国（" + ids.size() + "件）"));
    }

    @Test
    public void b12HistoryTabListsViewedTicketsAndClearsThem() {
        MainActivity main = startMain();
        standIn.login("sakura@example.com", "sakura-pass");
        // Top is rebuilt after the login so its tabs load the logged-in user's data.
        main.replaceFragment(TopFragment.newInstance());
        standIn.settle();
        ViewPager tabs = main.findViewById(R.id.view_pager);
        // Tab index 1 is the viewing history.
        tabs.setCurrentItem(1, false);
        standIn.settle();
        assertTrue(screen(main).contains("アリーナA 2枚連番です。"));

        tap(main, main.getString(R.string.category_history_clear));
        // Clearing asks for confirmation; the positive button sends the delete request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        standIn.settle();
        assertTrue(standIn.api.requests.contains("DELETE tickets/access-history"));
        assertFalse(screen(main).contains("アリーナA 2枚連番です。"));
    }

    @Test
    public void b13NewTicketsTabShowsASubscribedCategorysListings() {
        MainActivity main = startMain();
        standIn.login("sakura@example.com", "sakura-pass");
        main.replaceFragment(TopFragment.newInstance());
        standIn.settle();
        ViewPager tabs = main.findViewById(R.id.view_pager);
        // Tab index 3 holds the new tickets of a subscribed category.
        tabs.setCurrentItem(3, false);
        standIn.settle();
        List<JsonObject> listings = standIn.active("ticket", 11L);
        // The title's count must match the number of listings the rule returns for 11L.
        assertTrue(screen(main).contains("星空オーケストラの新着チケット（" + listings.size() + "件）"));
        // Its newest listing (of every area's seed) comes first.
        JsonObject newest = listings.get(0);
        for (JsonObject t : listings) {
            // Keeps whichever listing has the later created_at string, starting from the first
            // listing.
            newest = t.get("created_at").getAsString().compareTo(newest.get("created_at").getAsString()) > 0 ? t : newest;
        }
        assertTrue(screen(main).contains(newest.get("description").getAsString()));
    }

    @Test
    public void b13NewTicketsListOnlyTheChosenAlertAreasListings() {
        MainActivity main = startMain();
        standIn.login("sakura@example.com", "sakura-pass");
        // The count is taken before any toggling and is the baseline for both assertions.
        int all = standIn.active("ticket", 11L).size();
        // Of her 首都圏 and 関西, 関西 is dropped: Osaka's listing (1003) goes; then 首都圏, and none is all.
        assertEquals("星空オーケストラの新着チケット（" + (all - 1) + "件）", newTicketsAfterToggling(main, 5));
        // Toggling row 2 next brings the count back to the full baseline.
        assertEquals("星空オーケストラの新着チケット（" + all + "件）", newTicketsAfterToggling(main, 2));
    }

    /** Toggles a row of the alert areas' dialog in the notification settings, then opens Top's new tickets. */
    private String newTicketsAfterToggling(MainActivity main, int area) {
        // Each call goes through the notification settings again, so the dialog reflects the
        // previous toggle.
        main.findViewById(R.id.drawer_menu_notification_settings).performClick();
        standIn.settle();
        main.findViewById(R.id.notification_marketing_category_area_row).performClick();
        standIn.settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AdapterView<?> areas = dialog.findViewById(R.id.base_list_dialog_list_view);
        // getChildAt takes a visible child index, so the area number works as a row position only
        // while the list is laid out from its top.
        areas.performItemClick(areas.getChildAt(area), area, area);
        // The dialog's button saves the choice; without it the toggle would not reach the
        // new-tickets tab.
        dialog.findViewById(R.id.base_list_dialog_button).performClick();
        standIn.settle();
        // Top is rebuilt so its new-tickets tab reloads with the changed areas.
        main.replaceFragment(TopFragment.newInstance());
        standIn.settle();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        standIn.settle();
        // Returns the first visible text holding the new-tickets title, or null if none is shown.
        return screen(main).stream().filter(text -> text.contains("の新着チケット")).findFirst().orElse(null);
    }
}
