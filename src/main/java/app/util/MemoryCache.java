/*
 * Holds one shared instance that stores CacheEntry values by string key in a LimitedCache
 * constructed with 20; a null key makes get return null and put do nothing.
 */
package app.util;

import cache.LimitedCache;
import model.CacheEntry;

public class MemoryCache {

    private static final MemoryCache instance = new MemoryCache();
    private final LimitedCache cache;

    MemoryCache() {
        cache = new LimitedCache(20);
    }


    public static MemoryCache getInstance() {
        return instance;
    }

    public CacheEntry get(final String key) {
        if (key == null) {
            return null;
        }
        return (CacheEntry) cache.get(key);
    }

    public void put(final String key, final CacheEntry entity) {
        if (key == null) {
            return;
        }
        cache.put(key, entity);
    }

}
