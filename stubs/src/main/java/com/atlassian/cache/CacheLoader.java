// Stand-in for Atlassian Cache's CacheLoader (the plug-in hands none).
package com.atlassian.cache;

public interface CacheLoader<K, V> {
}
