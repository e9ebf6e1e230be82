// Stand-in for Atlassian Cache's CacheSettings: how long an entry lives after it is written.
package com.atlassian.cache;

public final class CacheSettings {
    private final Long expireAfterWriteMillis;

    CacheSettings(Long expireAfterWriteMillis) {
        this.expireAfterWriteMillis = expireAfterWriteMillis;
    }

    public Long getExpireAfterWrite() {
        return expireAfterWriteMillis;
    }
}
