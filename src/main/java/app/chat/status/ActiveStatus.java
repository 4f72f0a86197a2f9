/*
 * Carries a user's activity state: the user id, an ActiveTimeMode that says whether a last-active
 * time is needed, and an optional last-active time, next to a TimestampHolder timestamp. The
 * nested enum maps each mode to an int code through getValue.
 */
package app.chat.status;

import app.media.timestamp.TimestampHolder;

import com.google.common.base.Optional;

public final class ActiveStatus extends TimestampHolder {

    private final long userId;
    private final ActiveTimeMode activeType;
    /**
     * Boxed so that it can be null; getLastActiveTime turns null into absent.
     */
    private final Integer lastActiveTime;

    public ActiveStatus(long timestamp, long userId, ActiveTimeMode activeType, Integer lastActiveTime) {
        super(timestamp);
        this.userId = userId;
        this.activeType = activeType;
        this.lastActiveTime = lastActiveTime;
    }

    public Optional<Integer> getLastActiveTime() {
        return Optional.fromNullable(lastActiveTime);
    }

    public long getUserId() {
        return userId;
    }

    public ActiveTimeMode getActiveType() {
        return activeType;
    }


    /**
     * Each constant has a fixed int code (1 and 2) returned by getValue; no lookup from code back
     * to constant is defined here.
     */
    public enum ActiveTimeMode {
        NOT_NEED_LAST_ACTIVE_TIME(1),
        NEED_LAST_ACTIVE_TIME(2);

        private final int value;

        ActiveTimeMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
