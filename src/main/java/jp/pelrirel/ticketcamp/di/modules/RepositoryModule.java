/*
 * Maps each repository interface to an implementation in the repository.internal package and
 * declares what each implementation is built from: REST API services, a CompositeTracker, or the
 * LruCache bound under the name apiResponseCache. No method carries a scope annotation and each
 * body calls new, so every call yields a separate repository object. The Category, Event, Site and
 * Matching repositories receive that named cache, so they share one cache only when the graph's
 * binding for that name returns the same instance each time. The per-binding factory classes call
 * these methods and supply their arguments.
 */
package jp.pelrirel.ticketcamp.di.modules;

import android.util.LruCache;

import dagger.Provides;

import javax.inject.Named;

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
import jp.pelrirel.ticketcamp.repository.internal.AccountRepositoryImpl;
import jp.pelrirel.ticketcamp.repository.internal.AuthenticationRepositoryImpl;
import jp.pelrirel.ticketcamp.repository.internal.CampaignsRepositoryImpl;
import jp.pelrirel.ticketcamp.repository.internal.CategoryRepositoryImpl;
import jp.pelrirel.ticketcamp.repository.internal.ContactRepositoryImpl;
import jp.pelrirel.ticketcamp.repository.internal.EventRepositoryImpl;
import jp.pelrirel.ticketcamp.repository.internal.ListingRepositoryImpl;
import jp.pelrirel.ticketcamp.repository.internal.MatchingRepositoryImpl;
import jp.pelrirel.ticketcamp.repository.internal.OrderRepositoryImpl;
import jp.pelrirel.ticketcamp.repository.internal.PlaceRepositoryImpl;
import jp.pelrirel.ticketcamp.repository.internal.ProfileRepositoryImpl;
import jp.pelrirel.ticketcamp.repository.internal.SearchRepositoryImpl;
import jp.pelrirel.ticketcamp.repository.internal.SectionRepositoryImpl;
import jp.pelrirel.ticketcamp.repository.internal.SiteRepositoryImpl;
import jp.pelrirel.ticketcamp.repository.internal.TicketRepositoryImpl;
import jp.pelrirel.ticketcamp.repository.internal.WatchListRepositoryImpl;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.AuthenticationAPIService;
import jp.pelrirel.ticketcamp.rest.CampaignsAPIService;
import jp.pelrirel.ticketcamp.rest.CategoryAPIService;
import jp.pelrirel.ticketcamp.rest.ContactAPIService;
import jp.pelrirel.ticketcamp.rest.EventAPIService;
import jp.pelrirel.ticketcamp.rest.FileDownloadService;
import jp.pelrirel.ticketcamp.rest.ListingAPIService;
import jp.pelrirel.ticketcamp.rest.OrderAPIService;
import jp.pelrirel.ticketcamp.rest.PlaceAPIService;
import jp.pelrirel.ticketcamp.rest.ProfileAPIService;
import jp.pelrirel.ticketcamp.rest.SearchAPIService;
import jp.pelrirel.ticketcamp.rest.SectionAPIService;
import jp.pelrirel.ticketcamp.rest.SiteAPIService;
import jp.pelrirel.ticketcamp.rest.TaskAPIService;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.util.CompositeTracker;

@dagger.Module
public class RepositoryModule {

  /**
   * Public like providesOrderRepository, so code outside this package may call it; it and the
   * authentication binding are the only ones here that take the CompositeTracker.
   */
  @Provides
  public AccountRepository providesAccountRepository(AccountAPIService service, CompositeTracker tracker) {
    return new AccountRepositoryImpl(service, tracker);
  }

  @Provides
  AuthenticationRepository providesAuthenticationRepository(AuthenticationAPIService service, CompositeTracker tracker) {
    return new AuthenticationRepositoryImpl(service, tracker);
  }

  @Provides
  CategoryRepository providesCategoryRepository(CategoryAPIService service, @Named("apiResponseCache") LruCache<String, Object> cache) {
    return new CategoryRepositoryImpl(service, cache);
  }

  @Provides
  ContactRepository providesContactRepository(ContactAPIService service) {
    return new ContactRepositoryImpl(service);
  }

  /**
   * Receives the same qualified cache binding as categories, so cached events and categories land
   * in one LruCache when that binding yields a single instance.
   */
  @Provides
  EventRepository providesEventRepository(EventAPIService service, @Named("apiResponseCache") LruCache<String, Object> cache) {
    return new EventRepositoryImpl(service, cache);
  }

  /**
   * The order repository depends on three services, including the account and task APIs, so
   * changing either of those bindings also changes what orders are built with.
   */
  @Provides
  public OrderRepository providesOrderRepository(OrderAPIService orderService, AccountAPIService accountService, TaskAPIService taskService) {
    return new OrderRepositoryImpl(orderService, accountService, taskService);
  }

  /**
   * Same named cache as the category and event bindings.
   */
  @Provides
  SiteRepository providesSiteRepository(SiteAPIService service,@Named("apiResponseCache") LruCache<String, Object> cache) {
    return new SiteRepositoryImpl(service, cache);
  }

  /**
   * Built from the account and ticket services rather than from a dedicated watch-list service.
   */
  @Provides
  WatchListRepository providesWatchListRepository(AccountAPIService accountService, TicketAPIService ticketService) {
    return new WatchListRepositoryImpl(accountService, ticketService);
  }

  /**
   * Also takes the task API service, a dependency it has in common with the order repository.
   */
  @Provides
  TicketRepository providesTicketRepository(TicketAPIService service, TaskAPIService taskService) {
    return new TicketRepositoryImpl(service, taskService);
  }

  /**
   * Repositories from here through the section binding each wrap a single API service and take no
   * cache or tracker.
   */
  @Provides
  ListingRepository providesListingRepository(ListingAPIService listingAPIService) {
    return new ListingRepositoryImpl(listingAPIService);
  }

  @Provides
  ProfileRepository providesProfileRepository(ProfileAPIService service) {
    return new ProfileRepositoryImpl(service);
  }

  @Provides
  PlaceRepository providesPlaceRepository(PlaceAPIService service) {
    return new PlaceRepositoryImpl(service);
  }

  @Provides
  SearchRepository providesSearchRepository(SearchAPIService service) {
    return new SearchRepositoryImpl(service);
  }

  @Provides
  CampaignsRepository providesCampaignsRepository(CampaignsAPIService service) {
    return new CampaignsRepositoryImpl(service);
  }

  @Provides
  SectionRepository providesSectionRepository(SectionAPIService service) {
    return new SectionRepositoryImpl(service);
  }

  /**
   * Unlike the others, it receives the service factory itself instead of one API service, plus a
   * file download service and the named response cache.
   */
  @Provides
  MatchingRepository providesMatchingRepository(TicketCampServiceFactory factory, FileDownloadService fileService, @Named("apiResponseCache") LruCache<String, Object> cache) {
    return new MatchingRepositoryImpl(factory, fileService, cache);
  }

}
