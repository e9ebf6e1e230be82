// Stand-in for Atlassian Cache's CacheManager: one map-backed cache per name, entries expiring after write.
package standin;

import com.atlassian.cache.Cache;
import com.atlassian.cache.CacheLoader;
import com.atlassian.cache.CacheManager;
import com.atlassian.cache.CacheSettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapCacheManager implements CacheManager {
    private final Map<String, Cache<?, ?>> caches = new ConcurrentHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <K, V> Cache<K, V> getCache(String name, CacheLoader<K, V> loader, CacheSettings settings) {
        Long expireAfterWrite = settings != null ? settings.getExpireAfterWrite() : null;
        // The loader is ignored, so get returns null for a missing key, whereas an Atlassian cache
        // built with a loader fills the key by calling it.
        return (Cache<K, V>) caches.computeIfAbsent(name, n -> new MapCache<>(expireAfterWrite));
    }

    private static final class MapCache<K, V> implements Cache<K, V> {
        private final Map<K, V> values = new ConcurrentHashMap<>();
        private final Map<K, Long> writtenAt = new ConcurrentHashMap<>();
        private final Long expireAfterWrite;

        private MapCache(Long expireAfterWrite) {
            this.expireAfterWrite = expireAfterWrite;
        }

        @Override
        public boolean containsKey(K key) {
            Long written = writtenAt.get(key);
            if (written != null && expireAfterWrite != null && System.currentTimeMillis() - written > expireAfterWrite) {
                values.remove(key);
                writtenAt.remove(key);
            }
            return values.containsKey(key);
        }

        @Override
        public V get(K key) {
            return containsKey(key) ? values.get(key) : null;
        }

        @Override
        public void put(K key, V value) {
            values.put(key, value);
            writtenAt.put(key, System.currentTimeMillis());
        }

        @Override
        public void removeAll() {
            values.clear();
            writtenAt.clear();
        }
    }
}
