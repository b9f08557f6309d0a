/*
 * Provides one CompositeTracker, built with its no-argument constructor and marked @Singleton so
 * the component can reuse it.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Provides;

import javax.inject.Singleton;

import jp.pelrirel.ticketcamp.util.CompositeTracker;

/**
 * Tracker module.
 *
 */
@dagger.Module
@Singleton
public class TrackerModule {

    @Provides @Singleton
    public CompositeTracker providesCompositeTracker() {
        return new CompositeTracker();
    }
}
