/*
 * Dagger factory for NodeCategoryListPresenterImpl. It keeps a members injector and a
 * CategoryRepository provider. Each get() builds a new presenter from a freshly provided
 * repository and then applies member injection to it before returning it. create() is a static
 * shortcut to the constructor.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.CategoryRepository;

public final class NodeCategoryListPresenterImpl_Factory
    implements Factory<NodeCategoryListPresenterImpl> {
  private final MembersInjector<NodeCategoryListPresenterImpl>
      nodeCategoryListPresenterImplMembersInjector;

  private final Provider<CategoryRepository> repositoryProvider;

  public NodeCategoryListPresenterImpl_Factory(
      MembersInjector<NodeCategoryListPresenterImpl> nodeCategoryListPresenterImplMembersInjector,
      Provider<CategoryRepository> repositoryProvider) {
    // These checks apply only with JVM assertions enabled; without them, null arguments are
    // accepted and fail later, in get().
    assert nodeCategoryListPresenterImplMembersInjector != null;
    this.nodeCategoryListPresenterImplMembersInjector = nodeCategoryListPresenterImplMembersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NodeCategoryListPresenterImpl get() {
    // The order matters: the constructor receives the repository first, and member injection then
    // runs on the finished instance.
    return MembersInjectors.injectMembers(
        nodeCategoryListPresenterImplMembersInjector,
        new NodeCategoryListPresenterImpl(repositoryProvider.get()));
  }

  public static Factory<NodeCategoryListPresenterImpl> create(
      MembersInjector<NodeCategoryListPresenterImpl> nodeCategoryListPresenterImplMembersInjector,
      Provider<CategoryRepository> repositoryProvider) {
    return new NodeCategoryListPresenterImpl_Factory(
        nodeCategoryListPresenterImplMembersInjector, repositoryProvider);
  }
}
