/*
 * Supplies the category list presenter to the Dagger graph by wrapping whatever CategoryRepository
 * the graph binds in a NodeCategoryListPresenterImpl. The method has no scope, so each request
 * builds a new presenter.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Module;
import dagger.Provides;

import jp.pelrirel.ticketcamp.presenter.NodeCategoryListPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.NodeCategoryListPresenterImpl;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;

@Module
public class NodeCategoryListPresenterModule {


    @Provides
    protected NodeCategoryListPresenter providesNodeCategoryListPresenter(final CategoryRepository repository) {
        return new NodeCategoryListPresenterImpl(repository);
    }
}
