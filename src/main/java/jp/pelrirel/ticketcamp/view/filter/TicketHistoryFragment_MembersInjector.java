/*
 * Implements Dagger's MembersInjector to fill TicketHistoryFragment's API service and response
 * parser fields from two providers. The constructor and create only store the providers. Each
 * injectMembers call asks each provider for a value, while the static inject methods set a single
 * field.
 */
package jp.pelrirel.ticketcamp.view.filter;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.TicketAPIService;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;

public final class TicketHistoryFragment_MembersInjector implements MembersInjector<TicketHistoryFragment> {
  private final Provider<TicketAPIService> mServiceProvider;
  private final Provider<TicketListResponseParser> mParserProvider;

  public TicketHistoryFragment_MembersInjector(Provider<TicketAPIService> mServiceProvider, Provider<TicketListResponseParser> mParserProvider) {  
    // These asserts run only when assertions are enabled.
    assert mServiceProvider != null;
    this.mServiceProvider = mServiceProvider;
    assert mParserProvider != null;
    this.mParserProvider = mParserProvider;
  }

  public static MembersInjector<TicketHistoryFragment> create(Provider<TicketAPIService> mServiceProvider, Provider<TicketListResponseParser> mParserProvider) {  
    return new TicketHistoryFragment_MembersInjector(mServiceProvider, mParserProvider);
  }

  @Override
  public void injectMembers(TicketHistoryFragment instance) {  
    // A null target fails with an explicit message instead of a bare field access.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mService = mServiceProvider.get();
    instance.mParser = mParserProvider.get();
  }

  /**
   * Unlike injectMembers, these static setters do no null check on the instance.
   */
  public static void injectMService(TicketHistoryFragment instance, Provider<TicketAPIService> mServiceProvider) {
    instance.mService = mServiceProvider.get();
  }

  public static void injectMParser(TicketHistoryFragment instance, Provider<TicketListResponseParser> mParserProvider) {
    instance.mParser = mParserProvider.get();
  }
}
