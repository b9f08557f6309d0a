/*
 * Supplies a TicketRepository built from a TicketAPIService and a TaskAPIService. Each get() takes
 * one value from serviceProvider, then one from taskServiceProvider, and passes them in that order
 * to RepositoryModule.providesTicketRepository. The factory caches nothing, so repeated calls
 * reach the module again. A null result raises a NullPointerException with the message shown. The
 * static proxy makes the same module call with services the caller already holds.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.rest.TaskAPIService;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;

public final class RepositoryModule_ProvidesTicketRepositoryFactory implements Factory<TicketRepository> {
  private final RepositoryModule module;
  private final Provider<TicketAPIService> serviceProvider;
  private final Provider<TaskAPIService> taskServiceProvider;

  public RepositoryModule_ProvidesTicketRepositoryFactory(RepositoryModule module,
      Provider<TicketAPIService> serviceProvider,
      Provider<TaskAPIService> taskServiceProvider) {
    // These null checks apply only when assertions are enabled at runtime.
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert taskServiceProvider != null;
    this.taskServiceProvider = taskServiceProvider;
  }

  @Override
  public TicketRepository get() {
    return Preconditions.checkNotNull(
        module.providesTicketRepository(serviceProvider.get(), taskServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TicketRepository> create(RepositoryModule module,
      Provider<TicketAPIService> serviceProvider,
      Provider<TaskAPIService> taskServiceProvider) {
    return new RepositoryModule_ProvidesTicketRepositoryFactory(module, serviceProvider, taskServiceProvider);
  }

  public static TicketRepository proxyProvidesTicketRepository(RepositoryModule instance, TicketAPIService service, TaskAPIService taskService) {
    return instance.providesTicketRepository(service, taskService);
  }
}
