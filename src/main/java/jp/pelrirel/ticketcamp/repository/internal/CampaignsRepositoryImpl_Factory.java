/*
 * A Dagger-style factory that builds a new CampaignsRepositoryImpl on every get call, pulling the
 * service from its provider each time.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.CampaignsAPIService;

public final class CampaignsRepositoryImpl_Factory implements Factory<CampaignsRepositoryImpl> {
  private final Provider<CampaignsAPIService> serviceProvider;

  public CampaignsRepositoryImpl_Factory(
      Provider<CampaignsAPIService> serviceProvider) {
    // Checked only when assertions are enabled; otherwise a null provider is stored as given.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public CampaignsRepositoryImpl get() {
    return new CampaignsRepositoryImpl(
        serviceProvider.get());
  }

  public static Factory<CampaignsRepositoryImpl> create(
      Provider<CampaignsAPIService> serviceProvider) {
    return new CampaignsRepositoryImpl_Factory(serviceProvider);
  }
}
