/*
 * Provides the RxBus by passing the application instance from TicketCampApplication.getInstance()
 * to RxBus_.getInstance_.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Provides;

import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.RxBus_;

/**
 * RxBus attach module.
 */
@dagger.Module
public class RxBusModule {

    @Provides
    public RxBus providesRxBus() {
        // The method has no @Singleton, so any reuse of one bus rests on RxBus_.getInstance_
        // itself.
        final TicketCampApplication application = TicketCampApplication.getInstance();
        return RxBus_.getInstance_(application);
    }
}
