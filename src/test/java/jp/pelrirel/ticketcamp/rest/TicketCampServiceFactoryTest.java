/*
 * Checks how the service factory handles a 440 answer. With an access token the backend does not
 * know, the profile call's subscriber still gets the HttpException, and the cached token is
 * cleared.
 */
package jp.pelrirel.ticketcamp.rest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.util.PreferenceManager;

import retrofit2.adapter.rxjava.HttpException;

import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TicketCampServiceFactoryTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void expiredLogin440LogsOutAndStillReachesSubscriber() {
        PreferenceManager prefs = TicketCampApplication.getInstance().getPrefManager();
        // A token the backend never issued makes an account call answer 440.
        prefs.setCachedAccessToken("unknown-token");
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        TicketCampServiceFactory.getInstance().getAPIService(AccountAPIService.class).getProfile().subscribe(subscriber);
        // The error still reaches the subscriber as the HttpException; the cached token is then
        // null.
        assertEquals(440, ((HttpException) subscriber.getOnErrorEvents().get(0)).code());
        assertNull(prefs.getCachedAccessToken());
    }
}
