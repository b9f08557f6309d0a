/*
 * Dagger-generated factory that builds event list presenters by resolving two repository providers
 * and handing both to EventListPresenterModule. create() returns it as a Factory for the
 * component, and get() runs the module method once per request. The static proxy calls the
 * package-private module method for callers that already hold both repositories.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.EventListPresenter;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.repository.EventRepository;

public final class EventListPresenterModule_ProvidesEventListPresenterFactory implements Factory<EventListPresenter> {
  private final EventListPresenterModule module;
  private final Provider<EventRepository> eventRepositoryProvider;
  private final Provider<CategoryRepository> categoryRepositoryProvider;

  /**
   * The argument order follows the module method's parameters; swapping the two providers would
   * not compile, because their generic types differ.
   */
  public EventListPresenterModule_ProvidesEventListPresenterFactory(EventListPresenterModule module, Provider<EventRepository> eventRepositoryProvider, Provider<CategoryRepository> categoryRepositoryProvider) {  
    assert module != null;
    this.module = module;
    assert eventRepositoryProvider != null;
    this.eventRepositoryProvider = eventRepositoryProvider;
    assert categoryRepositoryProvider != null;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
  }

  @Override
  public EventListPresenter get() {  
    // Arguments evaluate left to right, so the event repository is resolved before the category
    // repository and both exist before the module runs; a null presenter throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.providesEventListPresenter(eventRepositoryProvider.get(), categoryRepositoryProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventListPresenter> create(EventListPresenterModule module, Provider<EventRepository> eventRepositoryProvider, Provider<CategoryRepository> categoryRepositoryProvider) {  
    return new EventListPresenterModule_ProvidesEventListPresenterFactory(module, eventRepositoryProvider, categoryRepositoryProvider);
  }

  public static EventListPresenter proxyProvidesEventListPresenter(EventListPresenterModule instance, EventRepository eventRepository, CategoryRepository categoryRepository) {  
    return instance.providesEventListPresenter(eventRepository, categoryRepository);
  }
}
