/*
 * Holds a group's update time, count, limit and PrivateMessageContent settings with a timestamp
 * kept by TimestampHolder. It carries the same data as GroupDetail without the sequence number.
 * Values are assigned only in the constructor.
 */
package app.chat.detail;

import app.media.timestamp.TimestampHolder;
import app.model.message.media.content.PrivateMessageContent;

public class GroupSummary extends TimestampHolder {

    private long updateTime;
    private int count;
    private int limit;
    private PrivateMessageContent settings;

    public GroupSummary(long timestamp, long updateTime, int count, int limit, PrivateMessageContent settings) {
        super(timestamp);
        this.updateTime = updateTime;
        this.count = count;
        this.limit = limit;
        this.settings = settings;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getLimit() {
        return limit;
    }

    public int getCount() {
        return count;
    }

    public PrivateMessageContent getSettings() {
        return settings;
    }
}
