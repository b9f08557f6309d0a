/*
 * Serves AuthenticationRepository objects by delegating to the module's
 * providesAuthenticationRepository with an AuthenticationAPIService and a CompositeTracker. Both
 * providers and the module are captured at construction. get() asks each provider once per call
 * and passes the values on, while the static proxy takes ready-made arguments instead.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.AuthenticationRepository;
import jp.pelrirel.ticketcamp.rest.AuthenticationAPIService;
import jp.pelrirel.ticketcamp.util.CompositeTracker;

public final class RepositoryModule_ProvidesAuthenticationRepositoryFactory implements Factory<AuthenticationRepository> {
  private final RepositoryModule module;
  private final Provider<AuthenticationAPIService> serviceProvider;
  private final Provider<CompositeTracker> trackerProvider;

  public RepositoryModule_ProvidesAuthenticationRepositoryFactory(RepositoryModule module, Provider<AuthenticationAPIService> serviceProvider, Provider<CompositeTracker> trackerProvider) {  
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public AuthenticationRepository get() {  
    // checkNotNull turns a null result from the module into an exception carrying this message.
    return Preconditions.checkNotNull(module.providesAuthenticationRepository(serviceProvider.get(), trackerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthenticationRepository> create(RepositoryModule module, Provider<AuthenticationAPIService> serviceProvider, Provider<CompositeTracker> trackerProvider) {  
    return new RepositoryModule_ProvidesAuthenticationRepositoryFactory(module, serviceProvider, trackerProvider);
  }

  /**
   * Being in the module's package lets it call the package-private module method on behalf of code
   * elsewhere; it skips the null check.
   */
  public static AuthenticationRepository proxyProvidesAuthenticationRepository(RepositoryModule instance, AuthenticationAPIService service, CompositeTracker tracker) {
    return instance.providesAuthenticationRepository(service, tracker);
  }
}
