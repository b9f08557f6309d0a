/*
 * Wraps the EventAPIService from the graph in a new EventCountPresenterImpl and returns it as
 * EventCountPresenter; the provider method itself carries no scope annotation.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import jp.pelrirel.ticketcamp.presenter.EventCountPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.EventCountPresenterImpl;
import jp.pelrirel.ticketcamp.rest.EventAPIService;

@Module
@Singleton
public class EventCountPresenterModule {
    @Provides
    protected EventCountPresenter providesEventCountPresenter(EventAPIService service) {
        return new EventCountPresenterImpl(service);
    }
}
