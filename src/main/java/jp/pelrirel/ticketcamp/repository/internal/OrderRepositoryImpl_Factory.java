/*
 * Builds OrderRepositoryImpl instances for the dependency graph. Each get call pulls a fresh value
 * from each of the three service providers, passes them to the constructor, and then runs the
 * members injector on the new object before returning it. The static create method only wraps its
 * four arguments in a new factory.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.OrderAPIService;
import jp.pelrirel.ticketcamp.rest.TaskAPIService;

public final class OrderRepositoryImpl_Factory implements Factory<OrderRepositoryImpl> {
  /**
   * Applied after construction, so any injected fields or methods of the repository act on an
   * object that is already built.
   */
  private final MembersInjector<OrderRepositoryImpl> orderRepositoryImplMembersInjector;
  private final Provider<OrderAPIService> orderServiceProvider;
  private final Provider<AccountAPIService> accountServiceProvider;
  private final Provider<TaskAPIService> taskServiceProvider;

  public OrderRepositoryImpl_Factory(
      MembersInjector<OrderRepositoryImpl> orderRepositoryImplMembersInjector,
      Provider<OrderAPIService> orderServiceProvider,
      Provider<AccountAPIService> accountServiceProvider,
      Provider<TaskAPIService> taskServiceProvider) {
    // These assert checks run only when the JVM has assertions enabled; otherwise a null argument
    // is stored and only fails when get dereferences it.
    assert orderRepositoryImplMembersInjector != null;
    this.orderRepositoryImplMembersInjector = orderRepositoryImplMembersInjector;
    assert orderServiceProvider != null;
    this.orderServiceProvider = orderServiceProvider;
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
    assert taskServiceProvider != null;
    this.taskServiceProvider = taskServiceProvider;
  }

  @Override
  public OrderRepositoryImpl get() {
    // The providers are read in constructor parameter order on every call, and nothing is cached
    // here, so each call yields a new repository.
    return MembersInjectors.injectMembers(
        orderRepositoryImplMembersInjector,
        new OrderRepositoryImpl(
            orderServiceProvider.get(), accountServiceProvider.get(), taskServiceProvider.get()));
  }

  public static Factory<OrderRepositoryImpl> create(
      MembersInjector<OrderRepositoryImpl> orderRepositoryImplMembersInjector,
      Provider<OrderAPIService> orderServiceProvider,
      Provider<AccountAPIService> accountServiceProvider,
      Provider<TaskAPIService> taskServiceProvider) {
    return new OrderRepositoryImpl_Factory(
        orderRepositoryImplMembersInjector,
        orderServiceProvider,
        accountServiceProvider,
        taskServiceProvider);
  }
}
