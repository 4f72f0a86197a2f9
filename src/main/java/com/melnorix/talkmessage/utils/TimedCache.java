/*
 * Keeps one process-wide map of values meant for a single pickup. put stores a value with its
 * creation time, and take removes and returns it. Entries ten seconds old or more are purged, but
 * only when the next put happens. Both public methods synchronize on the instance, which guards
 * the shared HashMap.
 */
package com.melnorix.talkmessage.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TimedCache {

    private static class TimedCacheHolder {

        public static final TimedCache instance = new TimedCache();
    }

    public static TimedCache getInstance() {
        return TimedCacheHolder.instance;
    }

    private final Map<String, TimedCacheEntry> entries = new HashMap<>();

    // 移除存放超过 10 秒的条目
    private void evictExpired() {
        long now = System.currentTimeMillis();

        Iterator<Map.Entry<String, TimedCacheEntry>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            // Uses wall-clock time. An entry stored at t=0 is dropped by the first put at or after
            // t=10000 ms, so a take at 12000 ms with no put in between still returns it.
            long delta = now - iterator.next().getValue().getTimestamp();
            if (delta >= 10000L) {
                iterator.remove();
            }
        }
    }

    public synchronized void put(String key, Object value) {
        evictExpired();
        // Putting an existing key replaces the entry and restarts its ten-second window.
        entries.put(key, new TimedCacheEntry(value));
    }

    public synchronized Object take(String key) {
        // Removal on read means a second take with the same key returns null. null also comes back
        // for a key never put, one already evicted, or a stored null value.
        TimedCacheEntry entry = entries.remove(key);
        if (entry != null) {
            return entry.getValue();
        }
        return null;
    }

    private static class TimedCacheEntry {

        private long timestamp;
        private Object value;

        public TimedCacheEntry(Object value) {
            this.timestamp = System.currentTimeMillis();
            this.value = value;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public Object getValue() {
            return value;
        }
    }

}
