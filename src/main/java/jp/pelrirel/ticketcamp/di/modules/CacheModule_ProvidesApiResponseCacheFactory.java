/*
 * Dagger-generated factory that asks CacheModule for the API response cache, an LruCache keyed by
 * String that holds Object values. get() turns a null cache into a NullPointerException. Any
 * single-instance guarantee comes from how the component wraps this factory, not from the factory
 * itself.
 */
package jp.pelrirel.ticketcamp.di.modules;

import android.util.LruCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheModule_ProvidesApiResponseCacheFactory implements Factory<LruCache<String, Object>> {
  private final CacheModule module;

  public CacheModule_ProvidesApiResponseCacheFactory(CacheModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public LruCache<String, Object> get() {  
    return Preconditions.checkNotNull(
        module.providesApiResponseCache(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LruCache<String, Object>> create(CacheModule module) {  
    return new CacheModule_ProvidesApiResponseCacheFactory(module);
  }

  public static LruCache<String, Object> proxyProvidesApiResponseCache(CacheModule instance) {  
    return instance.providesApiResponseCache();
  }
}
