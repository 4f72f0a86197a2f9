/*
 * Immutable pairing of a millisecond timestamp with a PresenceSwitch, both set once in the
 * constructor and exposed through getters.
 */
package app.model;

import app.presence.PresenceSwitch;

/**
 * <p>
 * 带时间的信息
 */
public final class TimedInfo {
    private final long time;
    private final PresenceSwitch info;

    public TimedInfo(long timeMillis, String key, String value, PresenceSwitch tagInfo) {
        time = timeMillis;
        info = tagInfo;
    }

    public PresenceSwitch getInfo() {
        return info;
    }

    public long getTime() {
        return time;
    }
}
