/*
 * Builds a Retrofit service by hand with the factory's Gson and an
 * RxErrorHandlingCallAdapterFactory whose handler records each failure and returns one fixed
 * Throwable. A call that needs a login then shows that the handler sees the original HTTP error,
 * while the subscriber gets the handler's result.
 */
package jp.pelrirel.ticketcamp.rest.adapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RxErrorHandlingCallAdapterFactoryTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void failedCallPassesHandlerThenSubscriberGetsItsThrowable() {
        List<Throwable> handled = new ArrayList<>();
        Throwable mapped = new Exception();
        AccountAPIService service = new Retrofit.Builder()
                .baseUrl(standIn.api.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(TicketCampServiceFactory.getInstance().getGson()))
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create(cause -> {
                    handled.add(cause);
                    return mapped;
                }))
                .build().create(AccountAPIService.class);
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        // "account" needs a login, so the stand-in answers 401.
        service.getProfile().subscribe(subscriber);
        // The subscriber gets mapped itself, not the HttpException.
        subscriber.assertError(mapped);
        // The handler got the original error, which is the 401 answer.
        assertEquals(401, ((HttpException) handled.get(0)).code());
    }
}
