/*
 * Supplies CategoryListPresenter as a new CategoryListPresenterImpl wrapping the
 * CategoryRepository from the graph; the provider is unscoped, so every injection point gets its
 * own presenter.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Module;
import dagger.Provides;

import jp.pelrirel.ticketcamp.presenter.CategoryListPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.CategoryListPresenterImpl;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;

@Module
public class CategoryListPresenterModule {
    @Provides
    protected CategoryListPresenter providesCategoryListPresenter(CategoryRepository repository) {
        return new CategoryListPresenterImpl(repository);
    }
}
