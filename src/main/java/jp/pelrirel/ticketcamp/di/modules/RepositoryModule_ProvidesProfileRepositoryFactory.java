/*
 * Supplies a ProfileRepository: each get() asks serviceProvider for a ProfileAPIService and passes
 * it to RepositoryModule.providesProfileRepository. It returns the result after a null check that
 * throws a NullPointerException. The factory stores only the module and the provider, so every
 * get() runs the module method again. create() builds an instance, and the static proxy calls the
 * module directly.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.ProfileRepository;
import jp.pelrirel.ticketcamp.rest.ProfileAPIService;

public final class RepositoryModule_ProvidesProfileRepositoryFactory implements Factory<ProfileRepository> {
  private final RepositoryModule module;
  private final Provider<ProfileAPIService> serviceProvider;

  public RepositoryModule_ProvidesProfileRepositoryFactory(RepositoryModule module,
      Provider<ProfileAPIService> serviceProvider) {
    // The asserts take effect only when the JVM enables assertions; otherwise a null argument is
    // stored as is.
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ProfileRepository get() {
    return Preconditions.checkNotNull(
        module.providesProfileRepository(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProfileRepository> create(RepositoryModule module,
      Provider<ProfileAPIService> serviceProvider) {
    return new RepositoryModule_ProvidesProfileRepositoryFactory(module, serviceProvider);
  }

  public static ProfileRepository proxyProvidesProfileRepository(RepositoryModule instance, ProfileAPIService service) {
    return instance.providesProfileRepository(service);
  }
}
