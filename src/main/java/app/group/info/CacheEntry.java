/*
 * Holds two strings and a millisecond timestamp, and reports whether that timestamp is more than
 * one day behind the server clock.
 */
package app.group.info;

import app.util2.UrlUtils;

import java.util.concurrent.TimeUnit;

public final class CacheEntry {
    private final String value;
    private final String cachedAt;
    private final long key;

    public CacheEntry(String value, String cachedAt, long key) {
        this.value = value;
        this.cachedAt = cachedAt;
        this.key = key;
    }

    /**
     * Returns the second constructor argument. getKey returns the first argument and getCachedAt
     * the third.
     */
    public String getValue() {
        return cachedAt;
    }

    public long getCachedAt() {
        return key;
    }

    public String getKey() {
        return value;
    }

    /**
     * Compares the third constructor argument with UrlUtils.serverTime(). An entry 90,000,000 ms
     * old exceeds 86,400,000 ms and is stale, while one exactly a day old is not.
     */
    public boolean isStale() {
        return UrlUtils.serverTime() - key > TimeUnit.DAYS.toMillis(1);
    }
}
