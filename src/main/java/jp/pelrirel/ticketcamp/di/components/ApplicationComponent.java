/*
 * Defines the app-wide Dagger graph, whose implementation Dagger generates at compile time from
 * the modules listed in the annotation. Shared services are read through the plain accessors, and
 * the two subcomponent methods return child graphs for presenters and repositories. The inject
 * overloads fill the @Inject fields of activities, fragments and AccountDataManager from the
 * bindings held here.
 */
package jp.pelrirel.ticketcamp.di.components;

import dagger.Component;

import javax.inject.Singleton;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.content.ExperimentManager;
import jp.pelrirel.ticketcamp.di.modules.CacheModule;
import jp.pelrirel.ticketcamp.di.modules.CreditCardListPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.ExperimentModule;
import jp.pelrirel.ticketcamp.di.modules.HomePresenterModule;
import jp.pelrirel.ticketcamp.di.modules.PaymentHistoryListPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule;
import jp.pelrirel.ticketcamp.di.modules.RestModule;
import jp.pelrirel.ticketcamp.di.modules.RxBusModule;
import jp.pelrirel.ticketcamp.di.modules.TicketHistoryPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.TrackerModule;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.util.CompositeTracker;
import jp.pelrirel.ticketcamp.view.filter.TicketHistoryFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;

@Singleton
@Component(
        modules = {
                RestModule.class,
                ExperimentModule.class,
                RxBusModule.class,
                CacheModule.class,
                RepositoryModule.class,
                CreditCardListPresenterModule.class,
                HomePresenterModule.class,
                PaymentHistoryListPresenterModule.class,
                TicketHistoryPresenterModule.class,
                TrackerModule.class
        }
)
public interface ApplicationComponent {
    ExperimentManager experimentManager();
    CompositeTracker tracker();
    RxBus rxBus();
    // These subcomponent factories take no arguments, and the child graphs they return can resolve
    // dependencies from this component as well as from their own modules.
    PresenterComponent presenterComponent();
    RepositoryComponent repositoryComponent();
    // Each inject overload fills the argument's @Inject members and must run before those members
    // are read; Dagger picks the overload by the argument's static type.
    void inject(MainActivity activityComponent);
    void inject(AccountDataManager helper);
    void inject(TicketListFragment fragment);
    void inject(TicketHistoryFragment fragment);
}
