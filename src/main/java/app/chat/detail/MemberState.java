/*
 * Records one member's join time, update time, role and status next to a timestamp passed to
 * TimestampHolder; nothing changes after construction.
 */
package app.chat.detail;

import app.media.timestamp.TimestampHolder;

public class MemberState extends TimestampHolder {

    private long joinTime;
    private long updateTime;
    private int role;
    private int status;

    /**
     * joinTime comes before timestamp here, unlike the sibling holders that take timestamp first;
     * only the second argument reaches the superclass.
     */
    public MemberState(long joinTime, long timestamp, long updateTime, int role, int status) {
        super(timestamp);
        this.joinTime = joinTime;
        this.updateTime = updateTime;
        this.role = role;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public int getRole() {
        return role;
    }
}
