/*
 * Maps red packet status codes to constants; with no UNKNOWN entry, from returns NOT_RECEIVED (0)
 * for unmatched codes, so from(9) cannot be told apart from from(0).
 */
package app.redpacket.state;

public enum RedPacketStatus {

    NOT_RECEIVED(0),
    RECEIVED(1),
    EXPIRED(2),
    COLLECTED(3),
    ;

    public static RedPacketStatus from(int value) {
        RedPacketStatus status = NOT_RECEIVED;
        for (RedPacketStatus item : values()) {
            if (value == item.getValue()) {
                return item;
            }
        }

        return status;
    }

    private final int value;

    RedPacketStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
