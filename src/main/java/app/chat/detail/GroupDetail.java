/*
 * Holds a group's update time, count, limit, sequence number and PrivateMessageContent settings
 * next to a timestamp kept by TimestampHolder. Fields are assigned only in the constructor and
 * exposed only through getters, so an instance does not change after creation.
 */
package app.chat.detail;

import app.media.timestamp.TimestampHolder;
import app.model.message.media.content.PrivateMessageContent;

public class GroupDetail extends TimestampHolder {

    private long updateTime;
    private int count;
    private int limit;
    private long seq;
    private PrivateMessageContent settings;

    /**
     * Carries the same data as GroupSummary plus seq, with seq placed between limit and settings.
     */
    public GroupDetail(long timestamp, long updateTime, int count, int limit, long seq, PrivateMessageContent settings) {
        super(timestamp);
        this.updateTime = updateTime;
        this.count = count;
        this.limit = limit;
        this.seq = seq;
        this.settings = settings;
    }

    public PrivateMessageContent getSettings() {
        return settings;
    }

    public int getLimit() {
        return limit;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getSeq() {
        return seq;
    }

    public int getCount() {
        return count;
    }
}
