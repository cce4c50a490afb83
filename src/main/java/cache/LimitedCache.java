/*
 * Any key and value types are allowed, and each entry counts as size 1 toward maxSize.
 */
package cache;

import androidx.collection.LruCache;

/**
 * Least-recently-used cache holding at most the given number of entries.
 */
public class LimitedCache extends LruCache<Object, Object> {

    public LimitedCache(int maxSize) {
        super(maxSize);
    }
}
