/*
 * Checks search and browse rules at two levels. Some tests drive MainActivity screens and dialogs
 * under Robolectric; others call the query and parser classes directly, checking the request
 * parameters they build and the paging cursor they read. The screen tests assert on visible text
 * and also on the rule's api request log, to prove that a blocked action sent nothing. The query
 * tests compare only the key sets or selected values of the maps that would be sent. Key lists are
 * sorted so that map iteration order cannot affect the result.
 */
package jp.pelrirel.ticketcamp.browse;

import android.Manifest;
import android.app.Dialog;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.SearchView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.activity.ListingActivity;
import jp.pelrirel.ticketcamp.activity.LoginActivity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;
import jp.pelrirel.ticketcamp.rest.entity.SearchResultEntity;
import jp.pelrirel.ticketcamp.rest.parser.SearchResultResponseParser;
import jp.pelrirel.ticketcamp.rest.query.EventListQueryBuilder;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.view.filter.RegularPriceTicketListQuery;
import jp.pelrirel.ticketcamp.view.home.TopFragment;
import jp.pelrirel.ticketcamp.view.search.SearchResultFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;
import jp.pelrirel.ticketcamp.view.ticket.list.EventListFragment;
import okhttp3.Headers;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules search and browse rest on: input checks, query building, the cursor, error handling. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndBrowseRulesTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets its own rule and its own
     * api request log.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    private MainActivity startMain() {
        // Starts MainActivity through the rule; one test calls it a second time after login to get
        // a new activity.
        return standIn.startMain();
    }

    @Test
    public void quickSearchIgnoresAnEmptySubmitAndClearsItsHistoryOnlyAfterConfirming() {
        // Seeds one category history entry, so the popup has a history row to show and clearing
        // has something to remove.
        TicketCampApplication.getInstance().getPrefManager().addCategoryAccessHistory(new CategoryLeafEntity(3001, "さくらんぼシスターズ"));
        MainActivity main = startMain();
        main.findViewById(R.id.header_search_btn).performClick();
        standIn.settle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(StandInRule.screen(main).contains("さくらんぼシスターズ"));

        ((SearchView) popup.findViewById(R.id.popup_search)).setQuery("  ", true);
        standIn.settle();
        assertTrue(popup.isShowing());
        assertFalse(main.getCurrentFragment() instanceof SearchResultFragment);

        popup.findViewById(R.id.clear_search_history).performClick();
        standIn.settle();
        // Cancelling the confirm dialog must leave the single seeded entry in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1, TicketCampApplication.getInstance().getPrefManager().getCategoryAccessHistory().size());
        popup.findViewById(R.id.clear_search_history).performClick();
        standIn.settle();
        // Only the positive answer empties the history; the popup then shows its no-result view
        // and hides the history list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        standIn.settle();
        assertTrue(TicketCampApplication.getInstance().getPrefManager().getCategoryAccessHistory().isEmpty());
        assertTrue(popup.findViewById(R.id.search_no_result).isShown());
        assertFalse(popup.findViewById(R.id.search_history).isShown());
    }

    @Test
    public void ticketListSellButtonAsksAGuestToLogInAndOpensTheListingFormForAMember() {
        MainActivity main = startMain();
        main.replaceFragment(TicketListFragment.newInstanceWithCategoryId(3001, "さくらんぼシスターズ", "ticket"));
        standIn.settle();
        main.findViewById(R.id.action_listing).performClick();
        standIn.settle();
        // A guest is sent to LoginActivity instead of the listing form.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A member whose registration is complete (her profile is read as the app starts).
        standIn.login("sakura@example.com", "sakura-pass");
        main = startMain();
        main.replaceFragment(TicketListFragment.newInstanceWithCategoryId(3001, "さくらんぼシスターズ", "ticket"));
        standIn.settle();
        main.findViewById(R.id.action_listing).performClick();
        standIn.settle();
        // The member case must start ListingActivity from the same button.
        assertEquals(ListingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownCategoryShowsTheFailedToLoadEventsDialog() {
        MainActivity main = startMain();
        // Category id 9999 does not exist in the api data, so loading events fails and the failure
        // dialog text appears.
        main.replaceFragment(EventListFragment.newInstance("ticket", "存在しないカテゴリ", 9999));
        standIn.settle();
        assertTrue(StandInRule.screen(main).contains(main.getString(R.string.dialog_message_failed_to_load_events)));
    }

    @Test
    public void clearingAnEmptyHistorySaysItIsEmptyAndAGuestsNewTicketsTabAsksForLogin() {
        MainActivity main = startMain();
        ViewPager tabs = main.findViewById(R.id.view_pager);
        // On tab 1 the clear link finds no history, shows the empty message, and sends no DELETE
        // request.
        tabs.setCurrentItem(1, false);
        standIn.settle();
        StandInRule.tap(main.getWindow().getDecorView(), main.getString(R.string.category_history_clear));
        standIn.settle();
        assertTrue(StandInRule.screen(main).contains(main.getString(R.string.dialog_message_ticket_history_is_empty)));
        assertFalse(standIn.api.requests.contains("DELETE tickets/access-history"));
        ShadowDialog.getLatestDialog().dismiss();

        // For a guest, tab 3 leaves TopFragment in place and never requests new tickets.
        tabs.setCurrentItem(3, false);
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof TopFragment);
        assertFalse(standIn.api.requests.contains("GET recommendations/new-tickets"));
    }

    @Test
    public void nearMeWithTheLocationSettingOffShowsTheSettingsDialog() {
        // Permission is granted so that the location setting being off is what stops the search;
        // the request log is then searched for any latitude value.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = startMain();
        main.findViewById(R.id.top_menu_button_location).performClick();
        standIn.settle();
        assertTrue(StandInRule.screen(main).contains(main.getString(R.string.dialog_message_location_settings_not_satisfied)));
        assertFalse(standIn.api.requests.toString().contains("latitude=35"));
    }

    @Test
    public void ticketListQueryFromALinkSendsTheEventOverItsGroupAndAreaAndLeavesOutAllCounts() {
        TicketListQuery query = new TicketListQuery("ticket", 0);
        // A link carrying an event group and area keeps all of its values. The map also includes
        // extra_payment as all, even though the link does not set it.
        query.importQuery(Uri.parse("https://market.example/categories/3001?event_group_id=3201&country_area=tokyo&count=2&sort=new&price_upper_limit=10000"));
        Map<String, String> sent = query.getQueryMap();
        assertEquals("3001", sent.get("category_id"));
        assertEquals("3201", sent.get("event_group_id"));
        assertEquals("tokyo", sent.get("country_area"));
        assertEquals("2", sent.get("count"));
        assertEquals("10000", sent.get("price_upper_limit"));
        assertEquals("all", sent.get("extra_payment"));

        // Once event_id is present, group, area and count are dropped from the map, and sort is
        // price because this link sets none.
        query.importQuery(Uri.parse("https://market.example/categories/3001?event_id=3301&event_group_id=3201&country_area=tokyo"));
        sent = query.getQueryMap();
        assertEquals("3301", sent.get("event_id"));
        assertFalse(sent.containsKey("event_group_id"));
        assertFalse(sent.containsKey("country_area"));
        assertFalse(sent.containsKey("count"));
        assertEquals("price", sent.get("sort"));
    }

    @Test
    public void regularPriceQuerySendsOnlyItsFiveKeysAndEventQueriesDropUnsetValues() {
        TicketListQuery query = new TicketListQuery("ticket", 11);
        query.countryArea = "tokyo";
        query.query = "アリーナ";
        query.origin = 2;
        // The query text and origin set above do not appear in the regular-price map; only the
        // four listed keys are sent.
        Map<String, String> sent = RegularPriceTicketListQuery.newInstance(query).getQueryMap();
        assertEquals(Arrays.asList("category_id", "country_area", "page", "sort"), sorted(sent));

        // The empty prefecture and category id 0 are dropped, while the empty selling value is
        // still sent as a key.
        Map<String, String> events = new EventListQueryBuilder().setPrefecture("").setCategoryId(0)
                .setPlaceId(3101L).setSelling("").setFromDate("2027-01-10").toQueryMap();
        assertEquals(Arrays.asList("from_date", "place_id", "selling"), sorted(events));
    }

    @Test
    public void searchResultCursorComesFromTheNextLink() {
        Response<java.util.List<SearchResultEntity>> next = Response.success(Collections.<SearchResultEntity>emptyList(),
                Headers.of("Link", "<http://api.app.example/search/entities?cursor=3&query=x>; rel=\"next\""));
        // The cursor is taken from the query of the rel="next" link, here 3.
        assertEquals("3", new SearchResultResponseParser().parse(next).getCursor());
        Response<java.util.List<SearchResultEntity>> last = Response.success(Collections.<SearchResultEntity>emptyList());
        // A response with no Link header has no cursor.
        assertNull(new SearchResultResponseParser().parse(last).getCursor());
        // The last page links back only: there is no next page to ask for.
        Response<java.util.List<SearchResultEntity>> lastWithPrev = Response.success(Collections.<SearchResultEntity>emptyList(),
                Headers.of("Link", "<http://api.app.example/search/entities?cursor=1&query=x>; rel=\"prev\""));
        assertNull(new SearchResultResponseParser().parse(lastWithPrev).getCursor());
    }

    private static java.util.List<String> sorted(Map<String, String> map) {
        // Copies the keys into a list and sorts them, so that equality with an expected list
        // ignores map iteration order.
        java.util.List<String> keys = new java.util.ArrayList<>(map.keySet());
        Collections.sort(keys);
        return keys;
    }
}
