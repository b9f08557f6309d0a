package jp.pelrirel.ticketcamp.util;

/**
 * Cache keys that carry their own lifetime: the key changes when the interval rolls over, so an
 * entry stored under the old key is no longer found.
 */
public class CacheKey {
    private static final long ONE_HOUR = 3600L;

    private CacheKey() {}

    /**
     * e.g. "/site/stats#123456" where 123456 is the number of whole intervals since the epoch.
     */
    public static String cacheKeyByInterval(String base, long intervalSeconds) {
        long nowSeconds = Clock.getInstance().getDate().getTime() / 1000L;
        return base + "#" + (nowSeconds / intervalSeconds);
    }

    public static String hourlyCacheKey(String base) {
        return cacheKeyByInterval(base, ONE_HOUR);
    }
}
