/*
 * Dagger factory for CategoryRepositoryImpl. Each get() pulls a service and a cache from the
 * providers and constructs a new repository. It then hands the repository to the members injector,
 * which fills any injected members before the object is returned. The static create method only
 * wraps the constructor.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import android.util.LruCache;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.CategoryAPIService;

public final class CategoryRepositoryImpl_Factory implements Factory<CategoryRepositoryImpl> {
  /**
   * Runs member injection on each repository after construction.
   */
  private final MembersInjector<CategoryRepositoryImpl> categoryRepositoryImplMembersInjector;
  private final Provider<CategoryAPIService> serviceProvider;
  private final Provider<LruCache<String, Object>> cacheProvider;

  public CategoryRepositoryImpl_Factory(
      MembersInjector<CategoryRepositoryImpl> categoryRepositoryImplMembersInjector,
      Provider<CategoryAPIService> serviceProvider,
      Provider<LruCache<String, Object>> cacheProvider) {
    // These checks only run when assertions are enabled. Without them, a null provider fails
    // later, at the first get().
    assert categoryRepositoryImplMembersInjector != null;
    this.categoryRepositoryImplMembersInjector = categoryRepositoryImplMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public CategoryRepositoryImpl get() {
    // Construction must come first, because injectMembers works on the finished instance and
    // returns that same instance.
    return MembersInjectors.injectMembers(
        categoryRepositoryImplMembersInjector,
        new CategoryRepositoryImpl(serviceProvider.get(), cacheProvider.get()));
  }

  /**
   * Gives the same result as calling the constructor with these three arguments.
   */
  public static Factory<CategoryRepositoryImpl> create(
      MembersInjector<CategoryRepositoryImpl> categoryRepositoryImplMembersInjector,
      Provider<CategoryAPIService> serviceProvider,
      Provider<LruCache<String, Object>> cacheProvider) {
    return new CategoryRepositoryImpl_Factory(
        categoryRepositoryImplMembersInjector, serviceProvider, cacheProvider);
  }
}
