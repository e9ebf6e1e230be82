// Stand-in for Atlassian Cache's CacheManager; standin.MapCacheManager gives map-backed caches.
package com.atlassian.cache;

public interface CacheManager {
    <K, V> Cache<K, V> getCache(String name, CacheLoader<K, V> loader, CacheSettings settings);
}
