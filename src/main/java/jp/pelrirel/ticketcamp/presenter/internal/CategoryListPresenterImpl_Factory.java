/*
 * Builds CategoryListPresenterImpl instances for Dagger. On each get() it takes a
 * CategoryRepository from the provider and passes it to the constructor. It then runs the members
 * injector over the new object before returning it. The static create method only wraps the two
 * dependencies in a new factory.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.CategoryRepository;

public final class CategoryListPresenterImpl_Factory implements Factory<CategoryListPresenterImpl> {
  private final MembersInjector<CategoryListPresenterImpl> categoryListPresenterImplMembersInjector;
  private final Provider<CategoryRepository> repositoryProvider;

  public CategoryListPresenterImpl_Factory(
      MembersInjector<CategoryListPresenterImpl> categoryListPresenterImplMembersInjector,
      Provider<CategoryRepository> repositoryProvider) {
    assert categoryListPresenterImplMembersInjector != null;
    this.categoryListPresenterImplMembersInjector = categoryListPresenterImplMembersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CategoryListPresenterImpl get() {
    // The constructor runs first and the members injector second. Each call builds a new presenter
    // and asks the repository provider again.
    return MembersInjectors.injectMembers(
        categoryListPresenterImplMembersInjector,
        new CategoryListPresenterImpl(repositoryProvider.get()));
  }

  public static Factory<CategoryListPresenterImpl> create(
      MembersInjector<CategoryListPresenterImpl> categoryListPresenterImplMembersInjector,
      Provider<CategoryRepository> repositoryProvider) {
    return new CategoryListPresenterImpl_Factory(
        categoryListPresenterImplMembersInjector, repositoryProvider);
  }
}
