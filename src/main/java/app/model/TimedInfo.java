package app.model;

import app.chat.ChatManager;

/**
 * <p>
 * 带时间的信息
 */
public final class TimedInfo {
    /**
     * Both fields are final. Equality is identity, since equals is not overridden.
     */
    private final long time;
    private final ChatManager info;

    public TimedInfo(long timeMillis, String key, String value, ChatManager tagInfo) {
        time = timeMillis;
        info = tagInfo;
    }

    public ChatManager getInfo() {
        return info;
    }

    public long getTime() {
        return time;
    }
}
