/*
 * Dagger-generated factory that calls ExperimentModule.providesExperimentManager on each get() and
 * rejects null with a NullPointerException. The single instance promised by @Singleton comes from
 * the component caching this factory's result, since the module method builds a new manager on
 * every call.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.pelrirel.ticketcamp.content.ExperimentManager;

public final class ExperimentModule_ProvidesExperimentManagerFactory implements Factory<ExperimentManager> {
  private final ExperimentModule module;

  public ExperimentModule_ProvidesExperimentManagerFactory(ExperimentModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ExperimentManager get() {  
    return Preconditions.checkNotNull(
        module.providesExperimentManager(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExperimentManager> create(ExperimentModule module) {  
    return new ExperimentModule_ProvidesExperimentManagerFactory(module);
  }
}
