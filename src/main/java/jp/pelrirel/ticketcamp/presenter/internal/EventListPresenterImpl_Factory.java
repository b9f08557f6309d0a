/*
 * Supplies EventListPresenterImpl instances for Dagger. Each get call builds a new presenter from
 * the current repository providers, then passes it through the members injector. The static create
 * method only wraps the constructor.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.repository.EventRepository;

public final class EventListPresenterImpl_Factory implements Factory<EventListPresenterImpl> {
  private final MembersInjector<EventListPresenterImpl> eventListPresenterImplMembersInjector;
  private final Provider<EventRepository> eventRepositoryProvider;
  private final Provider<CategoryRepository> categoryRepositoryProvider;

  public EventListPresenterImpl_Factory(
      MembersInjector<EventListPresenterImpl> eventListPresenterImplMembersInjector,
      Provider<EventRepository> eventRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider) {
    // These checks run only when Java assertions are enabled, so by default the arguments are
    // stored unchecked.
    assert eventListPresenterImplMembersInjector != null;
    this.eventListPresenterImplMembersInjector = eventListPresenterImplMembersInjector;
    assert eventRepositoryProvider != null;
    this.eventRepositoryProvider = eventRepositoryProvider;
    assert categoryRepositoryProvider != null;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
  }

  @Override
  public EventListPresenterImpl get() {
    // The providers are queried on every call, so each presenter receives whatever repositories
    // they hand out at that moment, and nothing is cached here.
    return MembersInjectors.injectMembers(
        eventListPresenterImplMembersInjector,
        new EventListPresenterImpl(eventRepositoryProvider.get(), categoryRepositoryProvider.get()));
  }

  public static Factory<EventListPresenterImpl> create(
      MembersInjector<EventListPresenterImpl> eventListPresenterImplMembersInjector,
      Provider<EventRepository> eventRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider) {
    return new EventListPresenterImpl_Factory(eventListPresenterImplMembersInjector, eventRepositoryProvider, categoryRepositoryProvider);
  }
}
