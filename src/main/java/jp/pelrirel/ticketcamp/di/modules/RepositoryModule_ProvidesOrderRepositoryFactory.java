/*
 * Supplies an OrderRepository built from three REST services: order, account and task. Each get()
 * call requests one instance from each provider, in that order, and passes them to
 * RepositoryModule.providesOrderRepository. The factory keeps no instance of its own, so repeated
 * calls run the module method again. A null result from the module is turned into a
 * NullPointerException. create() builds the factory from a module and three providers.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.OrderAPIService;
import jp.pelrirel.ticketcamp.rest.TaskAPIService;

public final class RepositoryModule_ProvidesOrderRepositoryFactory implements Factory<OrderRepository> {
  private final RepositoryModule module;
  private final Provider<OrderAPIService> orderServiceProvider;
  private final Provider<AccountAPIService> accountServiceProvider;
  private final Provider<TaskAPIService> taskServiceProvider;

  public RepositoryModule_ProvidesOrderRepositoryFactory(RepositoryModule module,
      Provider<OrderAPIService> orderServiceProvider,
      Provider<AccountAPIService> accountServiceProvider,
      Provider<TaskAPIService> taskServiceProvider) {
    // Each assert guards one constructor argument against null, but only when assertions are
    // enabled at runtime; otherwise a null is stored and fails later in get().
    assert module != null;
    this.module = module;
    assert orderServiceProvider != null;
    this.orderServiceProvider = orderServiceProvider;
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
    assert taskServiceProvider != null;
    this.taskServiceProvider = taskServiceProvider;
  }

  @Override
  public OrderRepository get() {
    return Preconditions.checkNotNull(
        module.providesOrderRepository(orderServiceProvider.get(), accountServiceProvider.get(), taskServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OrderRepository> create(RepositoryModule module,
      Provider<OrderAPIService> orderServiceProvider,
      Provider<AccountAPIService> accountServiceProvider,
      Provider<TaskAPIService> taskServiceProvider) {
    return new RepositoryModule_ProvidesOrderRepositoryFactory(module, orderServiceProvider, accountServiceProvider, taskServiceProvider);
  }
}
