/*
 * Calls the app's REST services end to end against standIn.api: a failed and a successful login,
 * then the start-up reads of profile, counts, watch list, app version, stats, banners and
 * rankings, and finally a logout. The access token from the login is cached in the preferences
 * before the account calls, which need it, and after the logout the same calls fail with 440.
 */
package jp.pelrirel.ticketcamp.rest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.rest.entity.AuthenticationEntity;

import retrofit2.adapter.rxjava.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The app's own services, built by TicketCampServiceFactory from the base URL setting. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndStartUpCallsTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    private final TicketCampServiceFactory factory = TicketCampServiceFactory.getInstance();

    @Test
    public void logInThenReadTheStartUpData() {
        AuthenticationAPIService auth = factory.getAPIService(AuthenticationAPIService.class);
        try {
            // A wrong password fails with an HttpException carrying 400; fail() makes sure the
            // call did not succeed.
            auth.login("sakura@example.com", "wrong").toBlocking().first();
            fail();
        } catch (HttpException e) {
            assertEquals(400, e.code());
        }
        AuthenticationEntity login = auth.login("sakura@example.com", "sakura-pass").toBlocking().first();
        assertEquals(1, login.getUserId());
        // The account calls below only succeed once this token is cached.
        TicketCampApplication.getInstance().getPrefManager().setCachedAccessToken(login.getAccessToken());

        AccountAPIService account = factory.getAPIService(AccountAPIService.class);
        assertEquals("さくら", account.getProfile().toBlocking().first().getUsername());
        assertEquals(2, account.getNotificationCount().toBlocking().first().getNotificationCount());
        assertEquals(Arrays.asList(1001L, 1002L), account.getWatchListIds().toBlocking().first());
        // 1002 went down from 9,000 to 8,500 yen.
        assertEquals(1, account.getWatchListCount().toBlocking().first().getTicketPriceDecreaseCount());
        // Her request 2001 and her offers on 1003 and 1005 are all still open.
        assertEquals(3, (int) account.getTicketCounts().toBlocking().first().get("buying").get("active"));

        SiteAPIService site = factory.getAPIService(SiteAPIService.class);
        assertEquals("6.4.6", site.checkAndroidAppVersion().toBlocking().first().getVersion());
        // The expected count comes from the backend data, so it follows any change to the ticket
        // table.
        assertEquals(standIn.active("ticket", null).size(), site.getStats().toBlocking().first().getTicketCount());
        assertEquals(2, site.getBanners("top-carousel").toBlocking().first().size());
        assertEquals("星空オーケストラ", site.getOfferRankings().toBlocking().first().get(0).getName());

        auth.logout().toBlocking().first();
        try {
            // The token is still cached but the logout has ended its session, so the profile call
            // fails with 440.
            account.getProfile().toBlocking().first();
            fail();
        } catch (HttpException e) {
            assertEquals(440, e.code());
        }
    }
}
