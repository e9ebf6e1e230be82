// Stand-in for Atlassian Cache's CacheSettingsBuilder.
package com.atlassian.cache;

import java.util.concurrent.TimeUnit;

public class CacheSettingsBuilder {
    private Long expireAfterWriteMillis;

    public CacheSettingsBuilder expireAfterWrite(long expireAfter, TimeUnit timeUnit) {
        long millis = timeUnit.toMillis(expireAfter);
        this.expireAfterWriteMillis = millis;
        return this;
    }

    public CacheSettings build() {
        return new CacheSettings(expireAfterWriteMillis);
    }
}
