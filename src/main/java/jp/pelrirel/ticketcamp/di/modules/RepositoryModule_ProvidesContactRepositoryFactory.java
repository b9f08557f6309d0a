/*
 * Builds ContactRepository objects on demand from the module's providesContactRepository and a
 * ContactAPIService provider. Each get() requests a service, lets the module build the repository
 * and rejects null via checkNotNull. create() constructs the factory, and the proxy method calls
 * the module with a service the caller already has, without that check.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.ContactRepository;
import jp.pelrirel.ticketcamp.rest.ContactAPIService;

public final class RepositoryModule_ProvidesContactRepositoryFactory implements Factory<ContactRepository> {
  private final RepositoryModule module;
  private final Provider<ContactAPIService> serviceProvider;

  public RepositoryModule_ProvidesContactRepositoryFactory(RepositoryModule module, Provider<ContactAPIService> serviceProvider) {  
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ContactRepository get() {  
    // The error text states the rule: the module method carries no @Nullable, so a null result is
    // treated as a failure.
    return Preconditions.checkNotNull(module.providesContactRepository(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactRepository> create(RepositoryModule module, Provider<ContactAPIService> serviceProvider) {  
    return new RepositoryModule_ProvidesContactRepositoryFactory(module, serviceProvider);
  }

  public static ContactRepository proxyProvidesContactRepository(RepositoryModule instance, ContactAPIService service) {
    return instance.providesContactRepository(service);
  }
}
