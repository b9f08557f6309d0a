/*
 * Wraps providesCampaignsRepository as a Factory of CampaignsRepository. It stores the module and
 * a CampaignsAPIService provider, and each get() takes a service from that provider, has the
 * module build the repository and throws on null.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.CampaignsRepository;
import jp.pelrirel.ticketcamp.rest.CampaignsAPIService;

public final class RepositoryModule_ProvidesCampaignsRepositoryFactory implements Factory<CampaignsRepository> {
  private final RepositoryModule module;
  private final Provider<CampaignsAPIService> serviceProvider;

  public RepositoryModule_ProvidesCampaignsRepositoryFactory(RepositoryModule module, Provider<CampaignsAPIService> serviceProvider) {  
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public CampaignsRepository get() {  
    // The provider is consulted anew on every call, so any reuse of the service depends on that
    // provider.
    return Preconditions.checkNotNull(module.providesCampaignsRepository(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CampaignsRepository> create(RepositoryModule module, Provider<CampaignsAPIService> serviceProvider) {  
    return new RepositoryModule_ProvidesCampaignsRepositoryFactory(module, serviceProvider);
  }

  /**
   * Calls the module directly with a given service and applies no null check.
   */
  public static CampaignsRepository proxyProvidesCampaignsRepository(RepositoryModule instance, CampaignsAPIService service) {
    return instance.providesCampaignsRepository(service);
  }
}
