/*
 * Supplies the order and payment presenters to the Dagger graph. Both depend on the
 * OrderRepository binding, and the order presenter also takes a TicketRepository. Neither method
 * is scoped, so every injection gets a new presenter.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Module;
import dagger.Provides;

import jp.pelrirel.ticketcamp.presenter.OrderPresenter;
import jp.pelrirel.ticketcamp.presenter.PaymentPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.OrderPresenterImpl;
import jp.pelrirel.ticketcamp.presenter.internal.PaymentPresenterImpl;
import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.repository.TicketRepository;

@Module
public class OrderPresenterModule {

    @Provides
    OrderPresenter providesOrderPresenter(final OrderRepository orderRepository,
                                          final TicketRepository ticketRepository) {
        return new OrderPresenterImpl(orderRepository, ticketRepository);
    }

    /**
     * Uses only the order repository; no ticket repository is passed to this presenter.
     */
    @Provides
    PaymentPresenter providesPaymentPresenter(final OrderRepository repository) {
        return new PaymentPresenterImpl(repository);
    }
}
