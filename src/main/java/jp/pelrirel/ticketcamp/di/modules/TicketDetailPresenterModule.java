/*
 * Binds the ticket-detail and offer presenter interfaces to their implementations.
 * TicketDetailPresenterImpl receives the list parser and five repositories in the order listed,
 * while OfferPresenterImpl takes only the ticket repository. Neither provider method is scoped, so
 * despite the @Singleton on the class each request constructs a fresh presenter.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Provides;

import javax.inject.Singleton;

import jp.pelrirel.ticketcamp.presenter.OfferPresenter;
import jp.pelrirel.ticketcamp.presenter.TicketDetailPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.OfferPresenterImpl;
import jp.pelrirel.ticketcamp.presenter.internal.TicketDetailPresenterImpl;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.repository.ProfileRepository;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;

/**
 * TicketDetail Presenter DI module.
 *
 */
@dagger.Module
@Singleton
public class TicketDetailPresenterModule {

    @Provides
    TicketDetailPresenter providesTicketDetailPresenter(final TicketListResponseParser parser, final TicketRepository ticketRepository, final AccountRepository accountRepository, final CategoryRepository categoryRepository, final OrderRepository orderRepository, final ProfileRepository profileRepository) {
        return new TicketDetailPresenterImpl(parser, ticketRepository, accountRepository, categoryRepository, orderRepository, profileRepository);
    }

    /**
     * The offer presenter shares a TicketRepository with the detail presenter only if the graph
     * hands both the same instance.
     */
    @Provides
    OfferPresenter providesOfferPresenter(final TicketRepository ticketRepository) {
        return new OfferPresenterImpl(ticketRepository);
    }
}
