/*
 * Produces AccountRepository objects for the graph by calling the module's
 * providesAccountRepository. The module, an AccountAPIService provider and a CompositeTracker
 * provider are kept from construction. On every get() both providers are asked once, service
 * first, and their results go to the module. create() wraps the constructor.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.util.CompositeTracker;

public final class RepositoryModule_ProvidesAccountRepositoryFactory implements Factory<AccountRepository> {
  private final RepositoryModule module;
  private final Provider<AccountAPIService> serviceProvider;
  private final Provider<CompositeTracker> trackerProvider;

  public RepositoryModule_ProvidesAccountRepositoryFactory(RepositoryModule module, Provider<AccountAPIService> serviceProvider, Provider<CompositeTracker> trackerProvider) {  
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public AccountRepository get() {  
    // A null repository from the module makes checkNotNull throw here with the message given, so
    // callers of get() never receive null.
    return Preconditions.checkNotNull(module.providesAccountRepository(serviceProvider.get(), trackerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountRepository> create(RepositoryModule module, Provider<AccountAPIService> serviceProvider, Provider<CompositeTracker> trackerProvider) {  
    return new RepositoryModule_ProvidesAccountRepositoryFactory(module, serviceProvider, trackerProvider);
  }
}
