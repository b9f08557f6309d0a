/*
 * Dagger-generated factory that pairs CategoryListPresenterModule with a CategoryRepository
 * provider so the component can build category list presenters on demand. The component reaches it
 * through create(), while proxyProvidesCategoryListPresenter skips the factory and calls the
 * protected module method with a repository the caller already holds.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.CategoryListPresenter;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;

public final class CategoryListPresenterModule_ProvidesCategoryListPresenterFactory implements Factory<CategoryListPresenter> {
  private final CategoryListPresenterModule module;
  private final Provider<CategoryRepository> repositoryProvider;

  public CategoryListPresenterModule_ProvidesCategoryListPresenterFactory(CategoryListPresenterModule module, Provider<CategoryRepository> repositoryProvider) {  
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CategoryListPresenter get() {  
    // The repository is resolved first and the presenter built second; if the module returns null,
    // checkNotNull throws NullPointerException rather than handing null to the caller.
    return Preconditions.checkNotNull(
        module.providesCategoryListPresenter(repositoryProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CategoryListPresenter> create(CategoryListPresenterModule module, Provider<CategoryRepository> repositoryProvider) {  
    return new CategoryListPresenterModule_ProvidesCategoryListPresenterFactory(module, repositoryProvider);
  }

  public static CategoryListPresenter proxyProvidesCategoryListPresenter(CategoryListPresenterModule instance, CategoryRepository repository) {  
    return instance.providesCategoryListPresenter(repository);
  }
}
