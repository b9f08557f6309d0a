/*
 * Adapts NodeCategoryListPresenterModule's single provider method to a Dagger Factory. It keeps
 * the module instance and a CategoryRepository provider. Each get resolves a repository, asks the
 * module for a presenter and checks that it is not null.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.NodeCategoryListPresenter;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;

public final class NodeCategoryListPresenterModule_ProvidesNodeCategoryListPresenterFactory implements Factory<NodeCategoryListPresenter> {
  private final NodeCategoryListPresenterModule module;
  /**
   * Held as a Provider rather than a repository, so the repository is looked up at each get and
   * not when the factory is constructed.
   */
  private final Provider<CategoryRepository> repositoryProvider;

  public NodeCategoryListPresenterModule_ProvidesNodeCategoryListPresenterFactory(NodeCategoryListPresenterModule module, Provider<CategoryRepository> repositoryProvider) {
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NodeCategoryListPresenter get() {
    return Preconditions.checkNotNull(
        module.providesNodeCategoryListPresenter(repositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NodeCategoryListPresenter> create(NodeCategoryListPresenterModule module, Provider<CategoryRepository> repositoryProvider) {
    return new NodeCategoryListPresenterModule_ProvidesNodeCategoryListPresenterFactory(module, repositoryProvider);
  }

  /**
   * Returns the module's result as is, without the null check done in get.
   */
  public static NodeCategoryListPresenter proxyProvidesNodeCategoryListPresenter(NodeCategoryListPresenterModule instance, CategoryRepository repository) {
    return instance.providesNodeCategoryListPresenter(repository);
  }
}
