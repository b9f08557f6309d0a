/*
 * Declares a Dagger child graph that hands out presenters for screens, built from presenter
 * modules plus RepositoryModule so presenters can receive repositories. It is created through
 * ApplicationComponent.presenterComponent() and can also draw on that parent's bindings, such as
 * the API services that CreditCardListPresenterModule and EventCountPresenterModule take as
 * parameters. The provider methods shown in those modules carry no scope annotation, so for them
 * each accessor call builds a new presenter. The graph also fills the @Inject members of
 * SearchResultFragment.
 */
package jp.pelrirel.ticketcamp.di.components;

import dagger.Subcomponent;

import jp.pelrirel.ticketcamp.di.modules.AccountTicketListPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.CategoryListPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.CreditCardListPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.EventCountPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.EventListPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.HomePresenterModule;
import jp.pelrirel.ticketcamp.di.modules.NodeCategoryListPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.NotificationSettingPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.OrderPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.PaymentHistoryListPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.PointPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.RegularPriceTicketSearchModule;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule;
import jp.pelrirel.ticketcamp.di.modules.SearchPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.TicketDetailPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.TicketHistoryPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.TicketListPresenterModule;
import jp.pelrirel.ticketcamp.presenter.AccountTicketListPresenter;
import jp.pelrirel.ticketcamp.presenter.CategoryListPresenter;
import jp.pelrirel.ticketcamp.presenter.CreditCardListPresenter;
import jp.pelrirel.ticketcamp.presenter.EventCountPresenter;
import jp.pelrirel.ticketcamp.presenter.EventListPresenter;
import jp.pelrirel.ticketcamp.presenter.HomePresenter;
import jp.pelrirel.ticketcamp.presenter.NodeCategoryListPresenter;
import jp.pelrirel.ticketcamp.presenter.NotificationSettingPresenter;
import jp.pelrirel.ticketcamp.presenter.OfferPresenter;
import jp.pelrirel.ticketcamp.presenter.OrderPresenter;
import jp.pelrirel.ticketcamp.presenter.PaymentHistoryListPresenter;
import jp.pelrirel.ticketcamp.presenter.PaymentPresenter;
import jp.pelrirel.ticketcamp.presenter.PointExpirationPresenter;
import jp.pelrirel.ticketcamp.presenter.PointHistoryPresenter;
import jp.pelrirel.ticketcamp.presenter.PointSummaryPresenter;
import jp.pelrirel.ticketcamp.presenter.RegularPriceTicketSearchPresenter;
import jp.pelrirel.ticketcamp.presenter.SiteNotificationPresenter;
import jp.pelrirel.ticketcamp.presenter.TicketDetailPresenter;
import jp.pelrirel.ticketcamp.presenter.TicketHistoryPresenter;
import jp.pelrirel.ticketcamp.presenter.TicketListPresenter;
import jp.pelrirel.ticketcamp.presenter.UserNotificationPresenter;
import jp.pelrirel.ticketcamp.presenter.WatchListPresenter;
import jp.pelrirel.ticketcamp.view.search.SearchResultFragment;

/**
 * Several of these modules, such as CreditCardListPresenterModule and HomePresenterModule, are
 * also listed on ApplicationComponent, so the same bindings are declared for both graphs.
 */
@Subcomponent(
        modules = {
                RepositoryModule.class,
                AccountTicketListPresenterModule.class,
                TicketDetailPresenterModule.class,
                TicketListPresenterModule.class,
                TicketHistoryPresenterModule.class,
                EventListPresenterModule.class,
                EventCountPresenterModule.class,
                CategoryListPresenterModule.class,
                NotificationSettingPresenterModule.class,
                RegularPriceTicketSearchModule.class,
                CreditCardListPresenterModule.class,
                PaymentHistoryListPresenterModule.class,
                NodeCategoryListPresenterModule.class,
                HomePresenterModule.class,
                OrderPresenterModule.class,
                PointPresenterModule.class,
                SearchPresenterModule.class
        }
)
public interface PresenterComponent {
    // Dagger resolves each accessor's return type from the installed modules, the parent graph or
    // an @Inject constructor, and the build fails if no binding exists for that type.
    HomePresenter homePresenter();
    AccountTicketListPresenter accountTicketListPresenter();
    TicketDetailPresenter ticketDetailPresenter();
    SiteNotificationPresenter siteNotificationPresenter();
    UserNotificationPresenter userNotificationPresenter();
    TicketListPresenter ticketListPresenter();
    EventListPresenter eventListPresenter();
    EventCountPresenter eventCountPresenter();
    PointSummaryPresenter pointSummaryPresenter();
    PointHistoryPresenter pointHistoryPresenter();
    PointExpirationPresenter pointExpirationPresenter();
    NotificationSettingPresenter notificationSettingPresenter();
    CategoryListPresenter categoryListPresenter();
    TicketHistoryPresenter ticketHistoryPresenter();
    CreditCardListPresenter creditCardListPresenter();
    OrderPresenter orderPresenter();
    PaymentHistoryListPresenter paymentHistoryListPresenter();
    NodeCategoryListPresenter nodeCategoryListPresenter();
    OfferPresenter offerPresenter();
    PaymentPresenter paymentPresenter();
    WatchListPresenter watchListPresenter();
    RegularPriceTicketSearchPresenter regularPriceTicketSearchPresenter();
    // Fills a SearchResultFragment's @Inject members from this graph and its parent, including
    // bindings that no accessor above exposes.
    void inject(SearchResultFragment fragment);
}
