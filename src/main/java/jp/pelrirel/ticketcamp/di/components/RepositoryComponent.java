/*
 * Declares a Dagger child graph, created through ApplicationComponent.repositoryComponent(), that
 * exposes the app's repositories with one accessor per repository type. Its only module,
 * RepositoryModule, is also installed on ApplicationComponent and PresenterComponent, so the same
 * repository bindings are declared in all three graphs.
 */
package jp.pelrirel.ticketcamp.di.components;

import dagger.Subcomponent;

import jp.pelrirel.ticketcamp.di.modules.RepositoryModule;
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

@Subcomponent(
        modules = {
                RepositoryModule.class
        }
)
public interface RepositoryComponent {
    // Dagger resolves each accessor when it is called; whether two calls return one shared
    // instance depends on any scope on RepositoryModule's providers, which this interface does not
    // set.
    TicketRepository ticketRepository();
    AccountRepository accountRepository();
    EventRepository eventRepository();
    AuthenticationRepository authenticationRepository();
    ProfileRepository profileRepository();
    ContactRepository contactRepository();
    CategoryRepository categoryRepository();
    ListingRepository listingRepository();
    OrderRepository orderRepository();
    MatchingRepository matchingRepository();
    SearchRepository searchRepository();
    CampaignsRepository campaignsRepository();
    WatchListRepository watchListRepository();
    SectionRepository sectionRepository();
    PlaceRepository placeRepository();
    SiteRepository siteRepository();
}
