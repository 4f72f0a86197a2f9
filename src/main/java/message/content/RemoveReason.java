/*
 * Lists the reasons a message was removed, each with an integer code.
 */
package message.content;

public enum RemoveReason {

    UNKNOWN(-1),

    REMOVE_BY_MYSELF(0),

    /** 消息撤销. */
    REVOKE(1),

    /** 被房管删除. */
    REMOVE_BY_SUPERVISOR(2);


    private final int value;

    RemoveReason(int value) {
        this.value = value;
    }

    /**
     * Starts from UNKNOWN and stops at the first matching code, so from(1) gives REVOKE and
     * from(3) stays UNKNOWN.
     */
    public static RemoveReason from(int value) {
        RemoveReason reason = UNKNOWN;
        for (RemoveReason r: RemoveReason.values()) {
            if (r.getValue() == value) {
                reason = r;
                break;
            }
        }
        return reason;
    }

    public int getValue() {
        return value;
    }
}
