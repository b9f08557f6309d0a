/*
 * Dagger-generated factory that produces event count presenters by passing the EventAPIService
 * from serviceProvider to EventCountPresenterModule.providesEventCountPresenter. The component
 * holds a factory built through create() and calls get() for each request. The static proxy calls
 * the protected module method with a service the caller supplies.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.EventCountPresenter;
import jp.pelrirel.ticketcamp.rest.EventAPIService;

public final class EventCountPresenterModule_ProvidesEventCountPresenterFactory implements Factory<EventCountPresenter> {
  private final EventCountPresenterModule module;
  private final Provider<EventAPIService> serviceProvider;

  public EventCountPresenterModule_ProvidesEventCountPresenterFactory(EventCountPresenterModule module, Provider<EventAPIService> serviceProvider) {  
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public EventCountPresenter get() {  
    // A null from the module fails right here with a NullPointerException whose message states
    // that a non-@Nullable @Provides method cannot return null.
    return Preconditions.checkNotNull(
        module.providesEventCountPresenter(serviceProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventCountPresenter> create(EventCountPresenterModule module, Provider<EventAPIService> serviceProvider) {  
    return new EventCountPresenterModule_ProvidesEventCountPresenterFactory(module, serviceProvider);
  }

  public static EventCountPresenter proxyProvidesEventCountPresenter(EventCountPresenterModule instance, EventAPIService service) {  
    return instance.providesEventCountPresenter(service);
  }
}
