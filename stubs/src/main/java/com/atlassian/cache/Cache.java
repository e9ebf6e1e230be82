// Stand-in for Atlassian Cache's Cache: the calls the plug-in makes.
package com.atlassian.cache;

public interface Cache<K, V> {
    boolean containsKey(K key);

    V get(K key);

    void put(K key, V value);

    void removeAll();
}
