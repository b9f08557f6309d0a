/*
 * Dagger factory for TicketRepositoryImpl, holding a members injector plus providers for the
 * ticket and task services. Its get() builds a fresh repository from the two services, then lets
 * the members injector finish it before handing it back. create() is the static way to build the
 * factory from the same three arguments.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.TaskAPIService;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;

public final class TicketRepositoryImpl_Factory implements Factory<TicketRepositoryImpl> {
  private final MembersInjector<TicketRepositoryImpl> ticketRepositoryImplMembersInjector;
  private final Provider<TicketAPIService> serviceProvider;
  private final Provider<TaskAPIService> taskServiceProvider;

  public TicketRepositoryImpl_Factory(
      MembersInjector<TicketRepositoryImpl> ticketRepositoryImplMembersInjector,
      Provider<TicketAPIService> serviceProvider,
      Provider<TaskAPIService> taskServiceProvider) {
    // These checks hold only when assertions are enabled; otherwise a null shows up on the first
    // get().
    assert ticketRepositoryImplMembersInjector != null;
    this.ticketRepositoryImplMembersInjector = ticketRepositoryImplMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert taskServiceProvider != null;
    this.taskServiceProvider = taskServiceProvider;
  }

  @Override
  public TicketRepositoryImpl get() {
    // Both providers are asked on every call, so each repository gets whatever instances they
    // return at that moment.
    return MembersInjectors.injectMembers(
        ticketRepositoryImplMembersInjector,
        new TicketRepositoryImpl(serviceProvider.get(), taskServiceProvider.get()));
  }

  public static Factory<TicketRepositoryImpl> create(
      MembersInjector<TicketRepositoryImpl> ticketRepositoryImplMembersInjector,
      Provider<TicketAPIService> serviceProvider,
      Provider<TaskAPIService> taskServiceProvider) {
    return new TicketRepositoryImpl_Factory(
        ticketRepositoryImplMembersInjector, serviceProvider, taskServiceProvider);
  }
}
