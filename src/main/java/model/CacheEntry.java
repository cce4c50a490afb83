package model;

/**
 * A value held by app.util.MemoryCache.
 */
public class CacheEntry {
}
