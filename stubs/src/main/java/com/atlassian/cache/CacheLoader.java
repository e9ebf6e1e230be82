// Stand-in for Atlassian Cache's CacheLoader: computes a missing value.
package com.atlassian.cache;

public interface CacheLoader<K, V> {
    V load(K key);
}
