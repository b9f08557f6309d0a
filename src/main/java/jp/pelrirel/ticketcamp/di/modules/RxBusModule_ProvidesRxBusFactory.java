package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.pelrirel.ticketcamp.pubsub.RxBus;

/**
 * Each get() calls RxBusModule.providesRxBus again and throws NullPointerException on a null
 * result. The module itself hands out the RxBus_ singleton.
 */
public final class RxBusModule_ProvidesRxBusFactory implements Factory<RxBus> {
  private final RxBusModule module;

  public RxBusModule_ProvidesRxBusFactory(RxBusModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RxBus get() {
    return
        Preconditions.checkNotNull(
            module.providesRxBus(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxBus> create(RxBusModule module) {
    return new RxBusModule_ProvidesRxBusFactory(module);
  }
}
