/*
 * Supplies the ExperimentManager as an ExperimentManagerImpl; @Singleton on the provider makes a
 * component keep one instance for its whole lifetime.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import jp.pelrirel.ticketcamp.content.ExperimentManager;
import jp.pelrirel.ticketcamp.content.internal.ExperimentManagerImpl;

@Module
@Singleton
public class ExperimentModule {
    @Provides
    @Singleton
    public ExperimentManager providesExperimentManager() {
        return new ExperimentManagerImpl();
    }
}
