/*
 * Assembles the application-wide Dagger object graph. The Builder collects the modules or supplies
 * defaults, the constructor turns them into a chain of Provider objects, and the public methods
 * either hand out instances from those providers or inject them into activities, fragments and
 * managers. Providers wrapped in DoubleCheck keep one instance for the life of this component; the
 * others go back to their factory on every get(). Two inner components, one for presenters and one
 * for repositories, build their own providers on top of the outer API-service, parser, cache and
 * tracker providers, so everything they make shares those outer singletons. A provider must exist
 * before anything that takes it as an argument, which fixes the order of steps in each initialize
 * method.
 */
package jp.pelrirel.ticketcamp.di.components;

import android.util.LruCache;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.MainActivity_MembersInjector;
import jp.pelrirel.ticketcamp.content.ExperimentManager;
import jp.pelrirel.ticketcamp.di.modules.AccountTicketListPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.AccountTicketListPresenterModule_ProvidesAccountTicketListPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.CacheModule;
import jp.pelrirel.ticketcamp.di.modules.CacheModule_ProvidesApiResponseCacheFactory;
import jp.pelrirel.ticketcamp.di.modules.CategoryListPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.CategoryListPresenterModule_ProvidesCategoryListPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.CreditCardListPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.CreditCardListPresenterModule_ProvidesCreditCardListPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.EventCountPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.EventCountPresenterModule_ProvidesEventCountPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.EventListPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.EventListPresenterModule_ProvidesEventListPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.ExperimentModule;
import jp.pelrirel.ticketcamp.di.modules.ExperimentModule_ProvidesExperimentManagerFactory;
import jp.pelrirel.ticketcamp.di.modules.HomePresenterModule;
import jp.pelrirel.ticketcamp.di.modules.HomePresenterModule_ProvidesHomePresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.HomePresenterModule_ProvidesSiteNotificationPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.HomePresenterModule_ProvidesUserNotificationPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.HomePresenterModule_ProvidesWatchListPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.NodeCategoryListPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.NodeCategoryListPresenterModule_ProvidesNodeCategoryListPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.NotificationSettingPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.NotificationSettingPresenterModule_ProvidesNotificationSettingPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.OrderPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.OrderPresenterModule_ProvidesOrderPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.OrderPresenterModule_ProvidesPaymentPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.PaymentHistoryListPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.PaymentHistoryListPresenterModule_ProvidesPaymentHistoryListPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.PointPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.PointPresenterModule_ProvidesPointExpirationPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.PointPresenterModule_ProvidesPointHistoryPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.PointPresenterModule_ProvidesPointSummaryPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.RegularPriceTicketSearchModule;
import jp.pelrirel.ticketcamp.di.modules.RegularPriceTicketSearchModule_ProvidesRegularPriceTicketSearchPresenterImplFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesAccountRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesAuthenticationRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesCampaignsRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesCategoryRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesContactRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesEventRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesListingRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesMatchingRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesOrderRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesPlaceRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesProfileRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesSearchRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesSectionRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesSiteRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesTicketRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RepositoryModule_ProvidesWatchListRepositoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesAccountAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesAuthenticationAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesCampaignsAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesCategoryAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesContactAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesEventAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesFileDownloadServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesListingAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesOrderAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesPlaceAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesPointAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesProfileAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesSearchAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesSearchResultResponseParserFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesSectionAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesSiteAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesTaskAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesTicketAPIServiceFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesTicketCampServiceFactoryFactory;
import jp.pelrirel.ticketcamp.di.modules.RestModule_ProvidesTicketListResponseParserFactory;
import jp.pelrirel.ticketcamp.di.modules.RxBusModule;
import jp.pelrirel.ticketcamp.di.modules.RxBusModule_ProvidesRxBusFactory;
import jp.pelrirel.ticketcamp.di.modules.SearchPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.SearchPresenterModule_ProvidesSearchPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.TicketDetailPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.TicketDetailPresenterModule_ProvidesOfferPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.TicketDetailPresenterModule_ProvidesTicketDetailPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.TicketHistoryPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.TicketHistoryPresenterModule_ProvidesTicketHistoryPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.TicketListPresenterModule;
import jp.pelrirel.ticketcamp.di.modules.TicketListPresenterModule_ProvidesTicketListPresenterFactory;
import jp.pelrirel.ticketcamp.di.modules.TrackerModule;
import jp.pelrirel.ticketcamp.di.modules.TrackerModule_ProvidesCompositeTrackerFactory;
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
import jp.pelrirel.ticketcamp.presenter.SearchPresenter;
import jp.pelrirel.ticketcamp.presenter.SiteNotificationPresenter;
import jp.pelrirel.ticketcamp.presenter.TicketDetailPresenter;
import jp.pelrirel.ticketcamp.presenter.TicketHistoryPresenter;
import jp.pelrirel.ticketcamp.presenter.TicketListPresenter;
import jp.pelrirel.ticketcamp.presenter.UserNotificationPresenter;
import jp.pelrirel.ticketcamp.presenter.WatchListPresenter;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.repository.AuthenticationRepository;
import jp.pelrirel.ticketcamp.repository.CampaignsRepository;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.repository.ContactRepository;
import jp.pelrirel.ticketcamp.repository.EventRepository;
import jp.pelrirel.ticketcamp.repository.ListingRepository;
import jp.pelrirel.ticketcamp.repository.MatchingRepository;
import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.repository.PlaceRepository;
import jp.pelrirel.ticketcamp.repository.ProfileRepository;
import jp.pelrirel.ticketcamp.repository.SearchRepository;
import jp.pelrirel.ticketcamp.repository.SectionRepository;
import jp.pelrirel.ticketcamp.repository.SiteRepository;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.repository.WatchListRepository;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.AccountDataManager_MembersInjector;
import jp.pelrirel.ticketcamp.rest.AuthenticationAPIService;
import jp.pelrirel.ticketcamp.rest.CampaignsAPIService;
import jp.pelrirel.ticketcamp.rest.CategoryAPIService;
import jp.pelrirel.ticketcamp.rest.ContactAPIService;
import jp.pelrirel.ticketcamp.rest.EventAPIService;
import jp.pelrirel.ticketcamp.rest.FileDownloadService;
import jp.pelrirel.ticketcamp.rest.ListingAPIService;
import jp.pelrirel.ticketcamp.rest.OrderAPIService;
import jp.pelrirel.ticketcamp.rest.PlaceAPIService;
import jp.pelrirel.ticketcamp.rest.PointAPIService;
import jp.pelrirel.ticketcamp.rest.ProfileAPIService;
import jp.pelrirel.ticketcamp.rest.SearchAPIService;
import jp.pelrirel.ticketcamp.rest.SectionAPIService;
import jp.pelrirel.ticketcamp.rest.SiteAPIService;
import jp.pelrirel.ticketcamp.rest.TaskAPIService;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.parser.SearchResultResponseParser;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;
import jp.pelrirel.ticketcamp.util.CompositeTracker;
import jp.pelrirel.ticketcamp.view.filter.TicketHistoryFragment;
import jp.pelrirel.ticketcamp.view.filter.TicketHistoryFragment_MembersInjector;
import jp.pelrirel.ticketcamp.view.search.SearchResultFragment;
import jp.pelrirel.ticketcamp.view.search.SearchResultFragment_MembersInjector;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;

/**
 * Implements ApplicationComponent and is obtained through builder() or create(), never the private
 * constructor. Each instance caches its own DoubleCheck-wrapped objects. Two built components
 * therefore hold separate API services, caches and trackers unless the modules themselves return
 * shared objects.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Wrapped in DoubleCheck, so experimentManager() returns the same object on every call to this
   * component.
   */
  private Provider<ExperimentManager> providesExperimentManagerProvider;

  /**
   * Fills a MainActivity's injected members from the five providers passed to it in initialize;
   * the values are read at injection time, not when the injector is built.
   */
  private MembersInjector<MainActivity> mainActivityMembersInjector;

  /**
   * Supplies an AccountDataManager with the RxBus, the account API service and a watch-list
   * repository.
   */
  private MembersInjector<AccountDataManager> accountDataManagerMembersInjector;

  /**
   * DoubleCheck singleton shared by tracker() and by every account and authentication repository
   * factory, including those in the inner components.
   */
  private Provider<CompositeTracker> providesCompositeTrackerProvider;

  /**
   * Not wrapped in DoubleCheck. rxBus() and each injection ask the factory again, so whether
   * callers share one bus depends on RxBusModule.
   */
  private Provider<RxBus> providesRxBusProvider;

  /**
   * Unscoped and used only by the MainActivity injector. The inner components declare a field with
   * the same name and build their own provider from the same recipe.
   */
  private Provider<AccountRepository> providesAccountRepositoryProvider;

  /**
   * Unscoped site repository for MainActivity and the outer site-notification presenter, backed by
   * the shared response cache.
   */
  private Provider<SiteRepository> providesSiteRepositoryProvider;

  /**
   * Presenter provider used only for MainActivity injection. PresenterComponentImpl has its own
   * provider under the same name.
   */
  private Provider<SiteNotificationPresenter> providesSiteNotificationPresenterProvider;

  private Provider<EventRepository> providesEventRepositoryProvider;

  /**
   * Root of every API-service provider and also a direct input to the matching repository. Being a
   * DoubleCheck singleton, all services of one component come from one factory object.
   */
  private Provider<TicketCampServiceFactory> providesTicketCampServiceFactoryProvider;

  private Provider<AccountAPIService> providesAccountAPIServiceProvider;

  private Provider<SiteAPIService> providesSiteAPIServiceProvider;

  /**
   * One LruCache per component, shared by the site, event, category and matching repositories in
   * this component and in every inner component it creates. Keys are strings and values are
   * untyped.
   */
  private Provider<LruCache<String, Object>> providesApiResponseCacheProvider;

  private Provider<EventAPIService> providesEventAPIServiceProvider;

  /**
   * Injects TicketHistoryFragment with the ticket API service and ticket-list parser, both
   * singletons, so every fragment receives the same two objects.
   */
  private MembersInjector<TicketHistoryFragment> ticketHistoryFragmentMembersInjector;

  private Provider<TicketAPIService> providesTicketAPIServiceProvider;

  /**
   * DoubleCheck singleton used by the history fragment injector and by the ticket detail, ticket
   * list and ticket history presenters.
   */
  private Provider<TicketListResponseParser> providesTicketListResponseParserProvider;

  private Provider<ProfileAPIService> providesProfileAPIServiceProvider;

  private Provider<PointAPIService> providesPointAPIServiceProvider;

  /**
   * Unscoped, and needed only by the AccountDataManager injector here; the inner components
   * declare their own.
   */
  private Provider<WatchListRepository> providesWatchListRepositoryProvider;

  private Provider<CampaignsAPIService> providesCampaignsAPIServiceProvider;

  /**
   * Singleton parser that only the search presenter in PresenterComponentImpl consumes.
   */
  private Provider<SearchResultResponseParser> providesSearchResultResponseParserProvider;

  private Provider<SearchAPIService> providesSearchAPIServiceProvider;

  private Provider<TaskAPIService> providesTaskAPIServiceProvider;

  private Provider<FileDownloadService> providesFileDownloadServiceProvider;

  private Provider<ContactAPIService> providesContactAPIServiceProvider;

  private Provider<OrderAPIService> providesOrderAPIServiceProvider;

  private Provider<CategoryAPIService> providesCategoryAPIServiceProvider;

  private Provider<AuthenticationAPIService> providesAuthenticationAPIServiceProvider;

  private Provider<SectionAPIService> providesSectionAPIServiceProvider;

  private Provider<PlaceAPIService> providesPlaceAPIServiceProvider;

  private Provider<ListingAPIService> providesListingAPIServiceProvider;

  /**
   * These five modules are kept as fields, unlike the others, because the inner components read
   * them after construction has finished. The remaining modules are reachable only through the
   * providers built from them.
   */
  private final RepositoryModule repositoryModule;

  private final CreditCardListPresenterModule creditCardListPresenterModule;

  private final HomePresenterModule homePresenterModule;

  private final TicketHistoryPresenterModule ticketHistoryPresenterModule;

  private final PaymentHistoryListPresenterModule paymentHistoryListPresenterModule;

  /**
   * initialize takes its modules straight from the builder, so it can run before the module fields
   * below are assigned. Those fields are read only later, when presenterComponent() or
   * repositoryComponent() builds an inner component. The assert is checked only when JVM
   * assertions are enabled; build() is the only caller and always passes itself.
   */
  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
    this.repositoryModule = builder.repositoryModule;
    this.creditCardListPresenterModule = builder.creditCardListPresenterModule;
    this.homePresenterModule = builder.homePresenterModule;
    this.ticketHistoryPresenterModule = builder.ticketHistoryPresenterModule;
    this.paymentHistoryListPresenterModule = builder.paymentHistoryListPresenterModule;
  }

  /**
   * Returns a fresh Builder with every module null; build() fills in any module that was not set.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build(), so every module is default-constructed.
   */
  public static ApplicationComponent create() {
    return builder().build();
  }

  /**
   * Builds the outer providers in dependency order. Each argument must already hold its provider:
   * the account API service takes providesTicketCampServiceFactoryProvider, so moving it above
   * that assignment would pass null. Creating a provider does not build its object; DoubleCheck
   * providers build on the first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Plain factory with no caching at this level; see the field comment on how often a bus is
    // created.
    this.providesRxBusProvider = RxBusModule_ProvidesRxBusFactory.create(builder.rxBusModule);

    // Created first among the REST providers because every API-service provider below receives it.
    this.providesTicketCampServiceFactoryProvider =
        DoubleCheck.provider(
            RestModule_ProvidesTicketCampServiceFactoryFactory.create(builder.restModule));

    // Calls the service-factory provider only when the account service is first requested, then
    // keeps the result.
    this.providesAccountAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesAccountAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    this.providesCompositeTrackerProvider =
        DoubleCheck.provider(
            TrackerModule_ProvidesCompositeTrackerFactory.create(builder.trackerModule));

    // Not wrapped in DoubleCheck, so each get() returns whatever the module method builds from the
    // shared account service and tracker. Each MainActivity injection asks again.
    this.providesAccountRepositoryProvider =
        RepositoryModule_ProvidesAccountRepositoryFactory.create(
            builder.repositoryModule,
            providesAccountAPIServiceProvider,
            providesCompositeTrackerProvider);

    this.providesSiteAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesSiteAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    // Depends only on CacheModule. It is created before the site and event repositories because
    // both take it.
    this.providesApiResponseCacheProvider =
        DoubleCheck.provider(
            CacheModule_ProvidesApiResponseCacheFactory.create(builder.cacheModule));

    // Uses the site API service and the shared cache, both singletons, so repositories produced
    // here read and write the same LruCache.
    this.providesSiteRepositoryProvider =
        RepositoryModule_ProvidesSiteRepositoryFactory.create(
            builder.repositoryModule,
            providesSiteAPIServiceProvider,
            providesApiResponseCacheProvider);

    this.providesEventAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesEventAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    // Same pattern as the site repository: a singleton service plus the shared cache, with no
    // caching of the repository itself.
    this.providesEventRepositoryProvider =
        RepositoryModule_ProvidesEventRepositoryFactory.create(
            builder.repositoryModule, providesEventAPIServiceProvider, providesApiResponseCacheProvider);

    // Built from the unscoped site repository provider, so each presenter obtained here may hold a
    // different repository object while sharing the cache underneath.
    this.providesSiteNotificationPresenterProvider =
        HomePresenterModule_ProvidesSiteNotificationPresenterFactory.create(
            builder.homePresenterModule, providesSiteRepositoryProvider);

    // Every inject(MainActivity) call pulls all five values again. A second activity gets the same
    // bus only if RxBusModule returns one, and fresh repository and presenter results over the
    // same cached API services.
    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(
            providesRxBusProvider,
            providesAccountRepositoryProvider,
            providesSiteRepositoryProvider,
            providesEventRepositoryProvider,
            providesSiteNotificationPresenterProvider);

    // Ticket API service singleton. It feeds the history fragment injector here, and the ticket,
    // watch-list and regular-price providers in the inner components.
    this.providesTicketAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesTicketAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    // Needs only the REST module and no service factory.
    this.providesTicketListResponseParserProvider =
        DoubleCheck.provider(
            RestModule_ProvidesTicketListResponseParserFactory.create(builder.restModule));

    // Must come after the ticket service and parser providers above, since it captures both
    // references.
    this.ticketHistoryFragmentMembersInjector =
        TicketHistoryFragment_MembersInjector.create(
            providesTicketAPIServiceProvider, providesTicketListResponseParserProvider);

    // Combines the account and ticket API services, so both must already be assigned at this
    // point.
    this.providesWatchListRepositoryProvider =
        RepositoryModule_ProvidesWatchListRepositoryFactory.create(
            builder.repositoryModule,
            providesAccountAPIServiceProvider,
            providesTicketAPIServiceProvider);

    // Its third argument is the watch-list repository provider, which is why it follows that
    // assignment.
    this.accountDataManagerMembersInjector =
        AccountDataManager_MembersInjector.create(
            providesRxBusProvider, providesAccountAPIServiceProvider, providesWatchListRepositoryProvider);

    // Memoized, so the experiment manager is built once, on first use.
    this.providesExperimentManagerProvider =
        DoubleCheck.provider(
            ExperimentModule_ProvidesExperimentManagerFactory.create(
                builder.experimentModule));

    // The providers from here on are used only by the inner components, which read these outer
    // fields. They are built here so every inner component instance shares the same service
    // singletons.
    this.providesTaskAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesTaskAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    this.providesCategoryAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesCategoryAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    this.providesOrderAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesOrderAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    this.providesProfileAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesProfileAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    this.providesSearchAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesSearchAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    this.providesPointAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesPointAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    // Singleton parser that needs only the module, handed to the search presenter in
    // PresenterComponentImpl.
    this.providesSearchResultResponseParserProvider =
        DoubleCheck.provider(
            RestModule_ProvidesSearchResultResponseParserFactory.create(
                builder.restModule));

    this.providesAuthenticationAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesAuthenticationAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    this.providesContactAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesContactAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    this.providesListingAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesListingAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    this.providesPlaceAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesPlaceAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    this.providesCampaignsAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesCampaignsAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    this.providesSectionAPIServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesSectionAPIServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));

    // File download service, built from the shared service factory and consumed only by the
    // matching repository.
    this.providesFileDownloadServiceProvider =
        DoubleCheck.provider(
            RestModule_ProvidesFileDownloadServiceFactory.create(
                builder.restModule, providesTicketCampServiceFactoryProvider));
  }

  /**
   * Delegates to the injector built in initialize; this fails with a NullPointerException if
   * mainActivity is null.
   */
  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  /**
   * Uses the library's no-op injector, so the fragment's fields are left untouched. This component
   * supplies nothing to TicketListFragment.
   */
  @Override
  public void inject(TicketListFragment ticketListFragment) {
    MembersInjectors.<TicketListFragment>noOp().injectMembers(ticketListFragment);
  }

  /**
   * Sets the fragment's ticket service and parser from the two singleton providers.
   */
  @Override
  public void inject(TicketHistoryFragment f) {
    ticketHistoryFragmentMembersInjector.injectMembers(f);
  }

  /**
   * Supplies the manager with the bus, the account service and a watch-list repository taken from
   * the unscoped provider.
   */
  @Override
  public void inject(AccountDataManager manager) {
    accountDataManagerMembersInjector.injectMembers(manager);
  }

  /**
   * Returns the memoized instance; the first call builds it through ExperimentModule.
   */
  @Override
  public ExperimentManager experimentManager() {
    return providesExperimentManagerProvider.get();
  }

  /**
   * Asks the unscoped provider each time, so sharing depends on RxBusModule.
   */
  @Override
  public RxBus rxBus() {
    return providesRxBusProvider.get();
  }

  /**
   * Returns the DoubleCheck singleton tracker, the same object the account and authentication
   * repositories receive.
   */
  @Override
  public CompositeTracker tracker() {
    return providesCompositeTrackerProvider.get();
  }

  /**
   * Creates a new PresenterComponentImpl on every call, with fresh presenter modules and
   * providers. Its DoubleCheck presenters are cached per instance: two calls here give two
   * different TicketListPresenter objects, while repeated calls on one result give one.
   */
  @Override
  public PresenterComponent presenterComponent() {
    return new PresenterComponentImpl();
  }

  /**
   * Creates a new RepositoryComponentImpl on every call. Its providers are unscoped, so each
   * repository accessor goes to its factory regardless of which instance is used.
   */
  @Override
  public RepositoryComponent repositoryComponent() {
    return new RepositoryComponentImpl();
  }

  /**
   * Collects optional modules before build(). Each setter rejects null through
   * Preconditions.checkNotNull, and calling a setter twice keeps the last value. The builder is
   * not cleared by build(), so building twice yields two components that share the same module
   * objects but hold separate cached singletons.
   */
  public static final class Builder {
    private RestModule restModule;

    private ExperimentModule experimentModule;

    private RxBusModule rxBusModule;

    private CacheModule cacheModule;

    private RepositoryModule repositoryModule;

    private CreditCardListPresenterModule creditCardListPresenterModule;

    private TrackerModule trackerModule;

    private HomePresenterModule homePresenterModule;

    private TicketHistoryPresenterModule ticketHistoryPresenterModule;

    private PaymentHistoryListPresenterModule paymentHistoryListPresenterModule;

    private Builder() {}

    /**
     * Default-constructs every module left null, then hands this builder to the private
     * constructor. Presenter modules outside this list are always default-constructed inside
     * PresenterComponentImpl.
     */
    public ApplicationComponent build() {
      if (restModule == null) {
        this.restModule = new RestModule();
      }
      if (experimentModule == null) {
        this.experimentModule = new ExperimentModule();
      }
      if (rxBusModule == null) {
        this.rxBusModule = new RxBusModule();
      }
      if (cacheModule == null) {
        this.cacheModule = new CacheModule();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (creditCardListPresenterModule == null) {
        this.creditCardListPresenterModule = new CreditCardListPresenterModule();
      }
      if (trackerModule == null) {
        this.trackerModule = new TrackerModule();
      }
      if (homePresenterModule == null) {
        this.homePresenterModule = new HomePresenterModule();
      }
      if (ticketHistoryPresenterModule == null) {
        this.ticketHistoryPresenterModule = new TicketHistoryPresenterModule();
      }
      if (paymentHistoryListPresenterModule == null) {
        this.paymentHistoryListPresenterModule = new PaymentHistoryListPresenterModule();
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * The REST module given here drives the service factory, every API service and both parsers.
     */
    public Builder restModule(RestModule restModule) {
      this.restModule = Preconditions.checkNotNull(restModule);
      return this;
    }

    /**
     * Replaces the module behind experimentManager().
     */
    public Builder experimentModule(ExperimentModule experimentModule) {
      this.experimentModule = Preconditions.checkNotNull(experimentModule);
      return this;
    }

    /**
     * Replaces the module behind rxBus() and the bus injected into MainActivity and
     * AccountDataManager.
     */
    public Builder rxBusModule(RxBusModule rxBusModule) {
      this.rxBusModule = Preconditions.checkNotNull(rxBusModule);
      return this;
    }

    /**
     * Replaces the module that supplies the shared response LruCache.
     */
    public Builder cacheModule(CacheModule cacheModule) {
      this.cacheModule = Preconditions.checkNotNull(cacheModule);
      return this;
    }

    /**
     * Stored on the component and used by every repository factory, both in the outer component
     * and in both inner components.
     */
    public Builder repositoryModule(RepositoryModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    /**
     * Read only by PresenterComponentImpl, through the outer field, when building the credit card
     * list presenter.
     */
    public Builder creditCardListPresenterModule(CreditCardListPresenterModule creditCardListPresenterModule) {
      this.creditCardListPresenterModule = Preconditions.checkNotNull(creditCardListPresenterModule);
      return this;
    }

    /**
     * Replaces the module behind the tracker singleton.
     */
    public Builder trackerModule(TrackerModule trackerModule) {
      this.trackerModule = Preconditions.checkNotNull(trackerModule);
      return this;
    }

    /**
     * Used by the outer site-notification provider for MainActivity and by PresenterComponentImpl
     * for its home, site-notification, user-notification and watch-list presenters.
     */
    public Builder homePresenterModule(HomePresenterModule homePresenterModule) {
      this.homePresenterModule = Preconditions.checkNotNull(homePresenterModule);
      return this;
    }

    /**
     * Read by PresenterComponentImpl through the outer field when building the ticket history
     * presenter.
     */
    public Builder ticketHistoryPresenterModule(TicketHistoryPresenterModule ticketHistoryPresenterModule) {
      this.ticketHistoryPresenterModule = Preconditions.checkNotNull(ticketHistoryPresenterModule);
      return this;
    }

    /**
     * Read by PresenterComponentImpl through the outer field when building the payment history
     * list presenter.
     */
    public Builder paymentHistoryListPresenterModule(PaymentHistoryListPresenterModule paymentHistoryListPresenterModule) {
      this.paymentHistoryListPresenterModule = Preconditions.checkNotNull(paymentHistoryListPresenterModule);
      return this;
    }
  }

  /**
   * Non-static inner component. Names not declared here, such as providesAccountAPIServiceProvider
   * or homePresenterModule, resolve to the outer component's fields. Fields declared here with an
   * outer name, such as providesAccountRepositoryProvider, shadow the outer ones, so presenters
   * are built from this component's own repository providers.
   */
  private final class PresenterComponentImpl implements PresenterComponent {
    /**
     * The modules from here to searchPresenterModule are created fresh in the constructor for each
     * instance and cannot be replaced through the Builder.
     */
    private final AccountTicketListPresenterModule accountTicketListPresenterModule;

    private final TicketDetailPresenterModule ticketDetailPresenterModule;

    private final TicketListPresenterModule ticketListPresenterModule;

    private final EventListPresenterModule eventListPresenterModule;

    private final EventCountPresenterModule eventCountPresenterModule;

    private final CategoryListPresenterModule categoryListPresenterModule;

    private final NotificationSettingPresenterModule notificationSettingPresenterModule;

    private final RegularPriceTicketSearchModule regularPriceTicketSearchModule;

    private final NodeCategoryListPresenterModule nodeCategoryListPresenterModule;

    private final OrderPresenterModule orderPresenterModule;

    private final PointPresenterModule pointPresenterModule;

    private final SearchPresenterModule searchPresenterModule;

    /**
     * Shadows the outer field of the same name; this inner provider is the one given to the
     * presenters below.
     */
    private Provider<AccountRepository> providesAccountRepositoryProvider;

    private Provider<AccountTicketListPresenter> providesAccountTicketListPresenterProvider;

    private Provider<CategoryRepository> providesCategoryRepositoryProvider;

    private Provider<OrderRepository> providesOrderRepositoryProvider;

    private Provider<ProfileRepository> providesProfileRepositoryProvider;

    private Provider<TicketDetailPresenter> providesTicketDetailPresenterProvider;

    private Provider<TicketRepository> providesTicketRepositoryProvider;

    private Provider<EventRepository> providesEventRepositoryProvider;

    /**
     * Holds a DoubleCheck provider, so one ticket list presenter exists per PresenterComponentImpl
     * instance.
     */
    private Provider<TicketListPresenter> providesTicketListPresenterProvider;

    private Provider<TicketHistoryPresenter> providesTicketHistoryPresenterProvider;

    private Provider<EventListPresenter> providesEventListPresenterProvider;

    private Provider<EventCountPresenter> providesEventCountPresenterProvider;

    private Provider<CategoryListPresenter> providesCategoryListPresenterProvider;

    private Provider<NotificationSettingPresenter> providesNotificationSettingPresenterProvider;

    private Provider<RegularPriceTicketSearchPresenter> providesRegularPriceTicketSearchPresenterImplProvider;

    private Provider<CreditCardListPresenter> providesCreditCardListPresenterProvider;

    private Provider<PaymentHistoryListPresenter> providesPaymentHistoryListPresenterProvider;

    private Provider<NodeCategoryListPresenter> providesNodeCategoryListPresenterProvider;

    private Provider<HomePresenter> providesHomePresenterProvider;

    private Provider<SiteRepository> providesSiteRepositoryProvider;

    private Provider<OfferPresenter> providesOfferPresenterProvider;

    private Provider<OrderPresenter> providesOrderPresenterProvider;

    private Provider<PaymentPresenter> providesPaymentPresenterProvider;

    private Provider<PointHistoryPresenter> providesPointHistoryPresenterProvider;

    private Provider<PointExpirationPresenter> providesPointExpirationPresenterProvider;

    private Provider<PointSummaryPresenter> providesPointSummaryPresenterProvider;

    private Provider<UserNotificationPresenter> providesUserNotificationPresenterProvider;

    /**
     * Shadows the outer provider; siteNotificationPresenter() reads this one, which is built from
     * this component's own site repository provider.
     */
    private Provider<SiteNotificationPresenter> providesSiteNotificationPresenterProvider;

    private Provider<WatchListRepository> providesWatchListRepositoryProvider;

    private Provider<WatchListPresenter> providesWatchListPresenterProvider;

    private Provider<SearchRepository> providesSearchRepositoryProvider;

    private Provider<SearchPresenter> providesSearchPresenterProvider;

    /**
     * Supplies the search presenter to SearchResultFragment; it exists only in this inner
     * component.
     */
    private MembersInjector<SearchResultFragment> searchResultFragmentMembersInjector;

    /**
     * The modules must be assigned before initialize runs, because the factories take the module
     * references when they are created; reading the final fields earlier would pass null.
     */
    private PresenterComponentImpl() {
      this.accountTicketListPresenterModule = new AccountTicketListPresenterModule();
      this.ticketDetailPresenterModule = new TicketDetailPresenterModule();
      this.ticketListPresenterModule = new TicketListPresenterModule();
      this.eventListPresenterModule = new EventListPresenterModule();
      this.eventCountPresenterModule = new EventCountPresenterModule();
      this.categoryListPresenterModule = new CategoryListPresenterModule();
      this.notificationSettingPresenterModule = new NotificationSettingPresenterModule();
      this.regularPriceTicketSearchModule = new RegularPriceTicketSearchModule();
      this.nodeCategoryListPresenterModule = new NodeCategoryListPresenterModule();
      this.orderPresenterModule = new OrderPresenterModule();
      this.pointPresenterModule = new PointPresenterModule();
      this.searchPresenterModule = new SearchPresenterModule();
      initialize();
    }

    /**
     * Builds this component's providers in dependency order, mixing its own modules with outer
     * ones. For example, the ticket repository provider must be set before the ticket detail,
     * ticket list, offer and order presenters that take it.
     */
    @SuppressWarnings("unchecked")
    private void initialize() {

      // Same recipe as the outer account repository, with the outer account service and tracker,
      // stored in this component's own field.
      this.providesAccountRepositoryProvider =
          RepositoryModule_ProvidesAccountRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule,
              providesAccountAPIServiceProvider,
              providesCompositeTrackerProvider);

      // Unscoped, so each accountTicketListPresenter() call goes back to the factory.
      this.providesAccountTicketListPresenterProvider =
          AccountTicketListPresenterModule_ProvidesAccountTicketListPresenterFactory.create(
              accountTicketListPresenterModule, providesAccountRepositoryProvider);

      // Combines the outer ticket and task API services; many presenters below depend on this
      // provider.
      this.providesTicketRepositoryProvider =
          RepositoryModule_ProvidesTicketRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesTicketAPIServiceProvider, providesTaskAPIServiceProvider);

      // Uses the outer shared cache, so category data cached here is visible to category
      // repositories in other inner components of the same outer component.
      this.providesCategoryRepositoryProvider =
          RepositoryModule_ProvidesCategoryRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesCategoryAPIServiceProvider, providesApiResponseCacheProvider);

      // Takes three outer services: order, account and task.
      this.providesOrderRepositoryProvider =
          RepositoryModule_ProvidesOrderRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesOrderAPIServiceProvider, providesAccountAPIServiceProvider, providesTaskAPIServiceProvider);

      this.providesProfileRepositoryProvider =
          RepositoryModule_ProvidesProfileRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesProfileAPIServiceProvider);

      // Takes six inputs, all assigned above. It is unscoped, so each ticketDetailPresenter() call
      // asks the factory again.
      this.providesTicketDetailPresenterProvider =
          TicketDetailPresenterModule_ProvidesTicketDetailPresenterFactory.create(
              ticketDetailPresenterModule,
              providesTicketListResponseParserProvider,
              providesTicketRepositoryProvider,
              providesAccountRepositoryProvider,
              providesCategoryRepositoryProvider,
              providesOrderRepositoryProvider,
              providesProfileRepositoryProvider);

      // Declared here rather than reusing the outer event repository provider; it is built from
      // the same outer event service and shared cache.
      this.providesEventRepositoryProvider =
          RepositoryModule_ProvidesEventRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesEventAPIServiceProvider, providesApiResponseCacheProvider);

      // DoubleCheck caches the result for this PresenterComponentImpl. Two calls to
      // ticketListPresenter() on one instance return one object, while instances from separate
      // presenterComponent() calls each build their own.
      this.providesTicketListPresenterProvider =
          DoubleCheck.provider(
              TicketListPresenterModule_ProvidesTicketListPresenterFactory.create(
                  ticketListPresenterModule,
                  providesTicketListResponseParserProvider,
                  providesTicketRepositoryProvider,
                  providesEventRepositoryProvider,
                  providesCategoryRepositoryProvider));

      // The unqualified ticketHistoryPresenterModule here is the outer field, since this class has
      // none of that name.
      this.providesTicketHistoryPresenterProvider =
          DoubleCheck.provider(
              TicketHistoryPresenterModule_ProvidesTicketHistoryPresenterFactory.create(
                  ticketHistoryPresenterModule, providesTicketAPIServiceProvider, providesTicketListResponseParserProvider));

      // Cached per instance, like the ticket list presenter.
      this.providesEventListPresenterProvider =
          DoubleCheck.provider(
              EventListPresenterModule_ProvidesEventListPresenterFactory.create(
                  eventListPresenterModule, providesEventRepositoryProvider, providesCategoryRepositoryProvider));

      // Cached per instance, and given the event API service directly rather than an event
      // repository.
      this.providesEventCountPresenterProvider =
          DoubleCheck.provider(
              EventCountPresenterModule_ProvidesEventCountPresenterFactory.create(
                  eventCountPresenterModule, providesEventAPIServiceProvider));

      // Unscoped; each categoryListPresenter() call goes back to the factory.
      this.providesCategoryListPresenterProvider =
          CategoryListPresenterModule_ProvidesCategoryListPresenterFactory.create(
              categoryListPresenterModule, providesCategoryRepositoryProvider);

      // Cached per instance and built from the outer account API service.
      this.providesNotificationSettingPresenterProvider =
          DoubleCheck.provider(
              NotificationSettingPresenterModule_ProvidesNotificationSettingPresenterFactory.create(
                  notificationSettingPresenterModule, providesAccountAPIServiceProvider));

      // Unscoped; combines the search and ticket API services.
      this.providesRegularPriceTicketSearchPresenterImplProvider =
          RegularPriceTicketSearchModule_ProvidesRegularPriceTicketSearchPresenterImplFactory.create(
              regularPriceTicketSearchModule, providesSearchAPIServiceProvider, providesTicketAPIServiceProvider);

      // Qualifies the outer module explicitly, because this class declares no module of that type.
      this.providesCreditCardListPresenterProvider =
          CreditCardListPresenterModule_ProvidesCreditCardListPresenterFactory.create(
              DaggerApplicationComponent.this.creditCardListPresenterModule, providesAccountAPIServiceProvider);

      // The unqualified paymentHistoryListPresenterModule resolves to the outer field, as with the
      // ticket history module.
      this.providesPaymentHistoryListPresenterProvider =
          PaymentHistoryListPresenterModule_ProvidesPaymentHistoryListPresenterFactory.create(
              paymentHistoryListPresenterModule, providesAccountAPIServiceProvider);

      this.providesNodeCategoryListPresenterProvider =
          NodeCategoryListPresenterModule_ProvidesNodeCategoryListPresenterFactory.create(
              nodeCategoryListPresenterModule, providesCategoryRepositoryProvider);

      // The inner site repository provider, feeding the home and site-notification presenters
      // here.
      this.providesSiteRepositoryProvider =
          RepositoryModule_ProvidesSiteRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesSiteAPIServiceProvider, providesApiResponseCacheProvider);

      // Uses the outer home module together with this component's site repository provider.
      this.providesHomePresenterProvider =
          HomePresenterModule_ProvidesHomePresenterFactory.create(
              DaggerApplicationComponent.this.homePresenterModule, providesSiteRepositoryProvider);

      // Shares ticketDetailPresenterModule with the ticket detail presenter and takes only the
      // ticket repository.
      this.providesOfferPresenterProvider =
          TicketDetailPresenterModule_ProvidesOfferPresenterFactory.create(
              ticketDetailPresenterModule, providesTicketRepositoryProvider);

      // Needs both the order and the ticket repository providers, so it follows both assignments.
      this.providesOrderPresenterProvider =
          OrderPresenterModule_ProvidesOrderPresenterFactory.create(
              orderPresenterModule, providesOrderRepositoryProvider, providesTicketRepositoryProvider);

      // Same order module as the order presenter, but takes only the order repository.
      this.providesPaymentPresenterProvider =
          OrderPresenterModule_ProvidesPaymentPresenterFactory.create(
              orderPresenterModule, providesOrderRepositoryProvider);

      // The three point presenters share pointPresenterModule and the outer point API singleton,
      // and none is cached here.
      this.providesPointHistoryPresenterProvider =
          PointPresenterModule_ProvidesPointHistoryPresenterFactory.create(
              pointPresenterModule, providesPointAPIServiceProvider);

      this.providesPointExpirationPresenterProvider =
          PointPresenterModule_ProvidesPointExpirationPresenterFactory.create(
              pointPresenterModule, providesPointAPIServiceProvider);

      this.providesPointSummaryPresenterProvider =
          PointPresenterModule_ProvidesPointSummaryPresenterFactory.create(
              pointPresenterModule, providesPointAPIServiceProvider);

      // Unqualified homePresenterModule resolves to the outer module; it also combines the account
      // and point API services.
      this.providesUserNotificationPresenterProvider =
          HomePresenterModule_ProvidesUserNotificationPresenterFactory.create(
              homePresenterModule, providesAccountAPIServiceProvider, providesPointAPIServiceProvider);

      // Assigns the inner field, not the outer one, so MainActivity injection is unaffected by
      // anything done here.
      this.providesSiteNotificationPresenterProvider =
          HomePresenterModule_ProvidesSiteNotificationPresenterFactory.create(
              homePresenterModule, providesSiteRepositoryProvider);

      // Same recipe as the outer watch-list repository, kept in this component's own field.
      this.providesWatchListRepositoryProvider =
          RepositoryModule_ProvidesWatchListRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesAccountAPIServiceProvider, providesTicketAPIServiceProvider);

      // Must follow the watch-list repository assignment just above, since it takes that provider.
      this.providesWatchListPresenterProvider =
          HomePresenterModule_ProvidesWatchListPresenterFactory.create(
              homePresenterModule, providesWatchListRepositoryProvider);

      // Built from the outer search API singleton.
      this.providesSearchRepositoryProvider =
          RepositoryModule_ProvidesSearchRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesSearchAPIServiceProvider);

      // Combines the inner search repository with the outer parser singleton and is not cached.
      this.providesSearchPresenterProvider =
          SearchPresenterModule_ProvidesSearchPresenterFactory.create(
              searchPresenterModule, providesSearchRepositoryProvider, providesSearchResultResponseParserProvider);

      // Captures the unscoped search presenter provider, so each injected SearchResultFragment
      // receives the result of a separate get().
      this.searchResultFragmentMembersInjector =
          SearchResultFragment_MembersInjector.create(
              providesSearchPresenterProvider);
    }

    @Override
    public AccountTicketListPresenter accountTicketListPresenter() {
      // Returns the factory result each time, with no caching in this component.
      return providesAccountTicketListPresenterProvider.get();
    }

    @Override
    public TicketDetailPresenter ticketDetailPresenter() {
      // Unscoped; each call asks the six-input factory again.
      return providesTicketDetailPresenterProvider.get();
    }

    @Override
    public TicketListPresenter ticketListPresenter() {
      // Returns the instance cached for this PresenterComponentImpl.
      return providesTicketListPresenterProvider.get();
    }

    @Override
    public TicketHistoryPresenter ticketHistoryPresenter() {
      // Returns the instance cached for this PresenterComponentImpl.
      return providesTicketHistoryPresenterProvider.get();
    }

    @Override
    public EventListPresenter eventListPresenter() {
      // Returns the instance cached for this PresenterComponentImpl.
      return providesEventListPresenterProvider.get();
    }

    @Override
    public EventCountPresenter eventCountPresenter() {
      // Returns the instance cached for this PresenterComponentImpl.
      return providesEventCountPresenterProvider.get();
    }

    @Override
    public CategoryListPresenter categoryListPresenter() {
      return providesCategoryListPresenterProvider.get();
    }

    @Override
    public NotificationSettingPresenter notificationSettingPresenter() {
      // Returns the instance cached for this PresenterComponentImpl.
      return providesNotificationSettingPresenterProvider.get();
    }

    @Override
    public RegularPriceTicketSearchPresenter regularPriceTicketSearchPresenter() {
      // Backed by the provider named for the implementation module method, but typed as the
      // RegularPriceTicketSearchPresenter interface.
      return providesRegularPriceTicketSearchPresenterImplProvider.get();
    }

    @Override
    public CreditCardListPresenter creditCardListPresenter() {
      // Unscoped; built from the outer credit card module and the account service.
      return providesCreditCardListPresenterProvider.get();
    }

    @Override
    public PaymentHistoryListPresenter paymentHistoryListPresenter() {
      return providesPaymentHistoryListPresenterProvider.get();
    }

    @Override
    public NodeCategoryListPresenter nodeCategoryListPresenter() {
      return providesNodeCategoryListPresenterProvider.get();
    }

    @Override
    public HomePresenter homePresenter() {
      // Unscoped; built from the inner site repository provider.
      return providesHomePresenterProvider.get();
    }

    @Override
    public OfferPresenter offerPresenter() {
      return providesOfferPresenterProvider.get();
    }

    @Override
    public OrderPresenter orderPresenter() {
      return providesOrderPresenterProvider.get();
    }

    @Override
    public PaymentPresenter paymentPresenter() {
      return providesPaymentPresenterProvider.get();
    }

    @Override
    public PointHistoryPresenter pointHistoryPresenter() {
      return providesPointHistoryPresenterProvider.get();
    }

    @Override
    public PointExpirationPresenter pointExpirationPresenter() {
      return providesPointExpirationPresenterProvider.get();
    }

    @Override
    public PointSummaryPresenter pointSummaryPresenter() {
      return providesPointSummaryPresenterProvider.get();
    }

    @Override
    public UserNotificationPresenter userNotificationPresenter() {
      return providesUserNotificationPresenterProvider.get();
    }

    @Override
    public SiteNotificationPresenter siteNotificationPresenter() {
      // Reads this component's own provider, not the outer one used for MainActivity.
      return providesSiteNotificationPresenterProvider.get();
    }

    @Override
    public WatchListPresenter watchListPresenter() {
      return providesWatchListPresenterProvider.get();
    }

    @Override
    public void inject(SearchResultFragment f) {
      // Delegates to the injector built in initialize, which pulls a search presenter at injection
      // time.
      searchResultFragmentMembersInjector.injectMembers(f);
    }
  }

  /**
   * Non-static inner component with no modules of its own. Every repository comes from the outer
   * repositoryModule and outer service, cache and tracker providers. None of its providers is
   * wrapped in DoubleCheck, so each accessor call goes back to the factory.
   */
  private final class RepositoryComponentImpl implements RepositoryComponent {
    private Provider<AccountRepository> providesAccountRepositoryProvider;

    private Provider<AuthenticationRepository> providesAuthenticationRepositoryProvider;

    private Provider<CategoryRepository> providesCategoryRepositoryProvider;

    private Provider<ContactRepository> providesContactRepositoryProvider;

    private Provider<EventRepository> providesEventRepositoryProvider;

    private Provider<OrderRepository> providesOrderRepositoryProvider;

    private Provider<SiteRepository> providesSiteRepositoryProvider;

    private Provider<WatchListRepository> providesWatchListRepositoryProvider;

    private Provider<TicketRepository> providesTicketRepositoryProvider;

    private Provider<ListingRepository> providesListingRepositoryProvider;

    private Provider<ProfileRepository> providesProfileRepositoryProvider;

    private Provider<PlaceRepository> providesPlaceRepositoryProvider;

    private Provider<SearchRepository> providesSearchRepositoryProvider;

    private Provider<CampaignsRepository> providesCampaignsRepositoryProvider;

    private Provider<SectionRepository> providesSectionRepositoryProvider;

    private Provider<MatchingRepository> providesMatchingRepositoryProvider;

    /**
     * Only builds providers; no state is shared with other instances except through the outer
     * singletons.
     */
    private RepositoryComponentImpl() {
      initialize();
    }

    /**
     * Each assignment here depends only on outer providers, so, unlike the other two initialize
     * methods, the order within this method does not matter.
     */
    @SuppressWarnings("unchecked")
    private void initialize() {

      // Same recipe as the outer and presenter account repositories, kept in a separate field.
      this.providesAccountRepositoryProvider =
          RepositoryModule_ProvidesAccountRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule,
              providesAccountAPIServiceProvider,
              providesCompositeTrackerProvider);

      // Authentication is built only in this component, from the outer authentication API service
      // and tracker.
      this.providesAuthenticationRepositoryProvider =
          RepositoryModule_ProvidesAuthenticationRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule,
              providesAuthenticationAPIServiceProvider,
              providesCompositeTrackerProvider);

      // The qualified DaggerApplicationComponent.this.providesApiResponseCacheProvider and the
      // unqualified name used below refer to the same outer field.
      this.providesCategoryRepositoryProvider =
          RepositoryModule_ProvidesCategoryRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesCategoryAPIServiceProvider, DaggerApplicationComponent.this.providesApiResponseCacheProvider);

      // Contact repository from the outer contact API service alone; it exists only in this
      // component.
      this.providesContactRepositoryProvider =
          RepositoryModule_ProvidesContactRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesContactAPIServiceProvider);

      this.providesEventRepositoryProvider =
          RepositoryModule_ProvidesEventRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesEventAPIServiceProvider, DaggerApplicationComponent.this.providesApiResponseCacheProvider);

      // Same three services as the order repository in PresenterComponentImpl.
      this.providesOrderRepositoryProvider =
          RepositoryModule_ProvidesOrderRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesOrderAPIServiceProvider, providesAccountAPIServiceProvider, providesTaskAPIServiceProvider);

      this.providesSiteRepositoryProvider =
          RepositoryModule_ProvidesSiteRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesSiteAPIServiceProvider, providesApiResponseCacheProvider);

      this.providesWatchListRepositoryProvider =
          RepositoryModule_ProvidesWatchListRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesAccountAPIServiceProvider, providesTicketAPIServiceProvider);

      this.providesTicketRepositoryProvider =
          RepositoryModule_ProvidesTicketRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesTicketAPIServiceProvider, providesTaskAPIServiceProvider);

      // The listing, place, campaigns and section repositories appear only in this component, each
      // built from a single outer API service.
      this.providesListingRepositoryProvider =
          RepositoryModule_ProvidesListingRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesListingAPIServiceProvider);

      this.providesProfileRepositoryProvider =
          RepositoryModule_ProvidesProfileRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesProfileAPIServiceProvider);

      this.providesPlaceRepositoryProvider =
          RepositoryModule_ProvidesPlaceRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesPlaceAPIServiceProvider);

      this.providesSearchRepositoryProvider =
          RepositoryModule_ProvidesSearchRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesSearchAPIServiceProvider);

      this.providesCampaignsRepositoryProvider =
          RepositoryModule_ProvidesCampaignsRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesCampaignsAPIServiceProvider);

      this.providesSectionRepositoryProvider =
          RepositoryModule_ProvidesSectionRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule, providesSectionAPIServiceProvider);

      // Unlike the other repositories, this one takes the service factory itself plus the file
      // download service and the shared cache, rather than one API service.
      this.providesMatchingRepositoryProvider =
          RepositoryModule_ProvidesMatchingRepositoryFactory.create(
              DaggerApplicationComponent.this.repositoryModule,
              providesTicketCampServiceFactoryProvider,
              providesFileDownloadServiceProvider,
              providesApiResponseCacheProvider);
    }

    @Override
    public AccountRepository accountRepository() {
      // Each call returns the factory's result afresh; nothing is cached in this component.
      return providesAccountRepositoryProvider.get();
    }

    @Override
    public AuthenticationRepository authenticationRepository() {
      // Fresh factory call each time, over the shared authentication service and tracker.
      return providesAuthenticationRepositoryProvider.get();
    }

    @Override
    public CategoryRepository categoryRepository() {
      // Repositories returned here share the outer LruCache with every other category, event, site
      // and matching repository.
      return providesCategoryRepositoryProvider.get();
    }

    @Override
    public ContactRepository contactRepository() {
      return providesContactRepositoryProvider.get();
    }

    @Override
    public EventRepository eventRepository() {
      return providesEventRepositoryProvider.get();
    }

    @Override
    public OrderRepository orderRepository() {
      return providesOrderRepositoryProvider.get();
    }

    @Override
    public SiteRepository siteRepository() {
      return providesSiteRepositoryProvider.get();
    }

    @Override
    public WatchListRepository watchListRepository() {
      return providesWatchListRepositoryProvider.get();
    }

    @Override
    public TicketRepository ticketRepository() {
      return providesTicketRepositoryProvider.get();
    }

    @Override
    public ListingRepository listingRepository() {
      return providesListingRepositoryProvider.get();
    }

    @Override
    public ProfileRepository profileRepository() {
      return providesProfileRepositoryProvider.get();
    }

    @Override
    public PlaceRepository placeRepository() {
      return providesPlaceRepositoryProvider.get();
    }

    @Override
    public SearchRepository searchRepository() {
      return providesSearchRepositoryProvider.get();
    }

    @Override
    public CampaignsRepository campaignsRepository() {
      return providesCampaignsRepositoryProvider.get();
    }

    @Override
    public SectionRepository sectionRepository() {
      return providesSectionRepositoryProvider.get();
    }

    @Override
    public MatchingRepository matchingRepository() {
      // Each call asks the factory again, over the shared service factory, download service and
      // cache.
      return providesMatchingRepositoryProvider.get();
    }
  }
}
