/*
 * Dagger members injector that fills the RxBus field of a BasePasswordResetFragment from a
 * provider.
 */
package jp.pelrirel.ticketcamp.view.password;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.pubsub.RxBus;

public final class BasePasswordResetFragment_MembersInjector implements MembersInjector<BasePasswordResetFragment> {
  private final Provider<RxBus> mBusProvider;

  /**
   * The assert only runs when assertions are enabled, so otherwise a null provider fails later, in
   * injectMembers.
   */
  public BasePasswordResetFragment_MembersInjector(Provider<RxBus> mBusProvider) {  
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<BasePasswordResetFragment> create(Provider<RxBus> mBusProvider) {  
      return new BasePasswordResetFragment_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(BasePasswordResetFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() once per injection; whether it gives a shared bus depends on the provider's
    // binding.
    instance.mBus = mBusProvider.get();
  }

  /**
   * Static helper doing the same assignment, without the null-instance check.
   */
  public static void injectMBus(BasePasswordResetFragment instance, Provider<RxBus> mBusProvider) {  
    instance.mBus = mBusProvider.get();
  }
}
