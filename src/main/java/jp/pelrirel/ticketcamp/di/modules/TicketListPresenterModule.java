/*
 * Binds TicketListPresenter to a TicketListPresenterImpl built from the list parser and the
 * ticket, event and category repositories, in that constructor order. The provider method is
 * unscoped, so nothing here reuses a presenter between requests.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Provides;

import javax.inject.Singleton;

import jp.pelrirel.ticketcamp.presenter.TicketListPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.TicketListPresenterImpl;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.repository.EventRepository;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;

@dagger.Module
@Singleton
public class TicketListPresenterModule {

  @Provides
  TicketListPresenter providesTicketListPresenter(TicketListResponseParser parser, TicketRepository ticketRepository, EventRepository eventRepository, CategoryRepository categoryRepository) {
    return new TicketListPresenterImpl(parser, ticketRepository, eventRepository, categoryRepository);
  }
}
