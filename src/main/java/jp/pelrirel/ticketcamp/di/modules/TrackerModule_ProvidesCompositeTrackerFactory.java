/*
 * Creates a CompositeTracker through TrackerModule.providesCompositeTracker, failing with
 * NullPointerException if that returns null.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.pelrirel.ticketcamp.util.CompositeTracker;

public final class TrackerModule_ProvidesCompositeTrackerFactory
    implements Factory<CompositeTracker> {
  private final TrackerModule module;

  public TrackerModule_ProvidesCompositeTrackerFactory(TrackerModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * The factory keeps no instance and each get() builds a new tracker, so this factory alone does
   * not give the singleton behaviour.
   */
  @Override
  public CompositeTracker get() {
    return
        Preconditions.checkNotNull(
            module.providesCompositeTracker(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompositeTracker> create(TrackerModule module) {
    return new TrackerModule_ProvidesCompositeTrackerFactory(module);
  }
}
