/*
 * Records, per string key, the wall-clock time of the last markTime call, so callers can read the
 * time since then or test it against a timeout. One shared instance keeps the map, and clear()
 * swaps in an empty one.
 */
package com.melnorix.talkmessage.login;

import java.util.HashMap;
import java.util.Map;

public class RequestTimeTracker {
    private static RequestTimeTracker instance = new RequestTimeTracker();
    Map<String, Long> lastTimes = new HashMap<String, Long>();

    public static RequestTimeTracker getInstance() {
        if (instance == null)
            instance = new RequestTimeTracker();
        return instance;
    }

    /**
     * Returns -1 for a null or never-marked key, otherwise milliseconds since the mark.
     */
    public long getElapsed(String key) {
        if (key == null)
            return -1;
        Long last = lastTimes.get(key);
        if (last == null)
            return -1;
        return System.currentTimeMillis() - last;
    }

    /**
     * A null or unmarked key counts as expired. The test is strictly greater, so with timeout 1000
     * a key marked exactly 1000 ms ago is not yet expired.
     */
    public boolean isExpired(String key, long timeout) {
        if (key == null)
            return true;
        Long last = lastTimes.get(key);
        if (last == null)
            return true;
        if (System.currentTimeMillis() - last > timeout)
            return true;
        else
            return false;
    }

    public void clear() {
        lastTimes = new HashMap<String, Long>();
    }

    public void markTime(String key) {
        if (key != null)
            lastTimes.put(key, System.currentTimeMillis());
    }
}
