package jp.pelrirel.ticketcamp.di.modules;

import android.util.LruCache;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * API response cache module.
 */
@dagger.Module
public class CacheModule {

    /**
     * One cache shared by all repositories. The size counts entries, not bytes; keys carry their
     * own lifetime (CacheKey).
     */
    @Provides @Singleton
    public LruCache<String, Object> providesApiResponseCache() {
        return new LruCache<>(100);
    }
}
