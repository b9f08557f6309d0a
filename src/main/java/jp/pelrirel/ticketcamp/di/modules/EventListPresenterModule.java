/*
 * Provides EventListPresenter as an EventListPresenterImpl that combines an EventRepository and a
 * CategoryRepository from the graph, passed in that order. The provider is package-private and has
 * no scope annotation, so every request yields a separate presenter.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import jp.pelrirel.ticketcamp.presenter.EventListPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.EventListPresenterImpl;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.repository.EventRepository;

@Module
@Singleton
public class EventListPresenterModule {
    @Provides
    EventListPresenter providesEventListPresenter(
            EventRepository eventRepository,
            CategoryRepository categoryRepository) {
        return new EventListPresenterImpl(eventRepository, categoryRepository);
    }
}
