/*
 * Builds EventCountPresenterImpl instances for Dagger. On each get() it constructs a presenter
 * with an EventAPIService taken from the provider, then applies the members injector before
 * returning it. The static create method only stores the injector and the provider in a new
 * factory.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.EventAPIService;

public final class EventCountPresenterImpl_Factory implements Factory<EventCountPresenterImpl> {
  private final MembersInjector<EventCountPresenterImpl> eventCountPresenterImplMembersInjector;
  private final Provider<EventAPIService> serviceProvider;

  public EventCountPresenterImpl_Factory(
      MembersInjector<EventCountPresenterImpl> eventCountPresenterImplMembersInjector,
      Provider<EventAPIService> serviceProvider) {
    assert eventCountPresenterImplMembersInjector != null;
    this.eventCountPresenterImplMembersInjector = eventCountPresenterImplMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public EventCountPresenterImpl get() {
    // Constructor injection comes first and member injection second. The provider is asked again
    // on every call.
    return MembersInjectors.injectMembers(
        eventCountPresenterImplMembersInjector, new EventCountPresenterImpl(serviceProvider.get()));
  }

  public static Factory<EventCountPresenterImpl> create(
      MembersInjector<EventCountPresenterImpl> eventCountPresenterImplMembersInjector,
      Provider<EventAPIService> serviceProvider) {
    return new EventCountPresenterImpl_Factory(
        eventCountPresenterImplMembersInjector, serviceProvider);
  }
}
